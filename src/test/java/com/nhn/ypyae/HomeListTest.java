/*
 * Exercises the home lesson list against the stub server, starting each test as a returning user
 * whose MainActivity list has already filled. Rows are read through TestSupport.rows, which
 * renders each adapter view into a "subject | chapter | chapter name | teachers" string. The tests
 * drive refresh, search, the drawer and the font preference. Several tests point the
 * yarpyae.server property at an address where nothing listens, so setUp captures the URL and
 * tearDown puts it back for later tests.
 */
package com.nhn.ypyae;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kyawhtut.FontUtil;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.fragment.MainFragment;
import com.sun.net.httpserver.HttpContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    private MainActivity activity;
    private ListView list;
    /**
     * The server URL in force before the test, restored in tearDown because some tests redirect
     * the app to an unreachable address.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built: it starts the server, resets the singletons and
        // writes the English and Unicode preferences that the screen reads at launch.
        TestSupport.returningUser();
        server = TestSupport.serverUrl();
        // launchMain returns only once the list has at least one row, so the tests can read rows
        // at once.
        activity = TestSupport.launchMain();
        list = activity.findViewById(R.id.transaction_list);
    }

    @After
    public void tearDown() {
        // Undoes any redirect to the dead port, so the next test's launch reaches the stub server
        // again.
        System.setProperty("yarpyae.server", server);
    }

    @Test
    public void showsEveryLessonWithItsChapterTeachersAndImage() {
        // The six rows come in server order. A lesson with several teachers joins them with a
        // comma, and a lesson without a chapter shows an empty field, hence the double space
        // between bars.
        assertEquals(Arrays.asList(
                "Physics | Chapter 1 | Motion | U Aung, Daw Hla",
                "Physics | Chapter 1 | Motion | Daw Hla",
                "Physics | Chapter 2 | Force | U Aung",
                "Chemistry |  | Atoms | U Kyaw",
                "Chemistry | Unit 2 | Bonds | U Kyaw, ဒေါ်မြ",
                "မြန်မာစာ | Chapter 1 | ကဗျာ | ဒေါ်မြ"), TestSupport.rows(list));
        ImageView image = list.getChildAt(0).findViewById(R.id.img_main_card);
        // The card image arrives asynchronously, so the test waits for the first row's image view
        // to get a drawable rather than checking at once.
        TestSupport.waitUntil(() -> image.getDrawable() != null);
    }

    @Test
    public void pullToRefreshShowsWhatTheServerAddedSinceTheCache() throws Exception {
        // Edits the stub's working copy of the data; startServer copies transactions.json back
        // from the original in the next setUp, so the added lesson does not leak into other tests.
        Path data = TestSupport.dataDir.resolve("transactions.json");
        JsonArray lessons = JsonParser.parseString(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getAsJsonArray();
        // A deep copy of the third lesson with transactionId 7 grows the server's list from six
        // entries to seven.
        JsonObject added = lessons.get(2).getAsJsonObject().deepCopy();
        added.addProperty("transactionId", 7);
        lessons.add(added);
        Files.write(data, lessons.toString().getBytes(StandardCharsets.UTF_8));

        MainActivity again = TestSupport.launchMain();
        ListView againList = again.findViewById(R.id.transaction_list);
        // A new launch still shows six rows: the lesson added on the server stays off screen until
        // a refresh.
        assertEquals(6, againList.getAdapter().getCount());

        TestSupport.pullToRefresh(again);
        // After the pull, the list grows to the server's seven lessons.
        TestSupport.waitUntil(() -> againList.getAdapter().getCount() == 7);
        SwipeRefreshLayout spinner = again.findViewById(R.id.refresh_layout);
        // The spinner must also stop, so a refresh that fetched data but left the indicator
        // running would fail here.
        TestSupport.waitUntil(() -> !spinner.isRefreshing());
    }

    @Test
    public void refreshWithoutNetworkOrServerTellsWhy() throws Exception {
        // Makes /api/transactions answer 500 with no body (length -1); the finally block removes
        // the context so later steps and tests get normal data.
        HttpContext failing = TestSupport.server().createContext("/api/transactions", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        try {
            TestSupport.pullToRefresh(activity);
            TestSupport.waitUntil(() -> "Error when loading initial data.".equals(TestSupport.snackbar(activity)));
            // A failed refresh keeps the six rows already shown instead of clearing the list.
            assertEquals(6, list.getAdapter().getCount());
        } finally {
            TestSupport.server().removeContext(failing);
        }

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network the refresh reports the missing connection; the test needs only
        // the looper idle that snackbar runs, not the bounded wait. The saved NetworkInfo is
        // restored afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TestSupport.pullToRefresh(activity);
        assertEquals("No internet connection.", TestSupport.snackbar(activity));
        SwipeRefreshLayout spinner = activity.findViewById(R.id.refresh_layout);
        TestSupport.waitUntil(() -> !spinner.isRefreshing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Port 1 on loopback has nothing listening, so the request fails to connect while the
        // network still counts as up; tearDown restores the real URL.
        System.setProperty("yarpyae.server", "http://127.0.0.1:1/");
        TestSupport.pullToRefresh(activity);
        TestSupport.waitUntil(() -> "Error when loading initial data.".equals(TestSupport.snackbar(activity)));
    }

    @Test
    public void searchShowsTheMatchingLessonsOnce() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        // The search view is the action view of the toolbar's search menu item.
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();

        // Matching ignores case: "PHYS" finds the three Physics rows.
        search.setQuery("PHYS", true);
        assertEquals(3, list.getAdapter().getCount());

        // Teacher names are searched too. The second Chemistry row has two teachers, yet it
        // appears only once.
        search.setQuery("u kyaw", true);
        assertEquals(Arrays.asList("Chemistry |  | Atoms | U Kyaw", "Chemistry | Unit 2 | Bonds | U Kyaw, ဒေါ်မြ"),
                TestSupport.rows(list));

        // A query typed in Zawgyi encoding still finds rows whose teacher is stored in Unicode.
        search.setQuery(new FontUtil().unicode2zawgyi("ဒေါ်မြ"), true);
        assertEquals(Arrays.asList("Chemistry | Unit 2 | Bonds | U Kyaw, ဒေါ်မြ", "မြန်မာစာ | Chapter 1 | ကဗျာ | ဒေါ်မြ"),
                TestSupport.rows(list));

        search.setQuery("xyz", true);
        // No match leaves an empty list and also shows an explanatory snackbar.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("No lesson matches your search.", TestSupport.snackbar(activity));
    }

    @Test
    public void drawerHomeShowsTheHeldListWithoutTheServer() {
        // With the server unreachable, the drawer's Home can only show data already held, not a
        // fresh download.
        System.setProperty("yarpyae.server", "http://127.0.0.1:1/");
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_home, 0);

        TestSupport.waitUntil(() -> {
            ListView shown = activity.findViewById(R.id.transaction_list);
            // The identity check makes sure a new fragment view replaced the list from setUp,
            // rather than passing on the old list's six rows.
            return shown != list && shown.getAdapter().getCount() == 6;
        });

        MainFragment empty = MainFragment.newInstance();
        Bundle nothingHeld = new Bundle();
        // An empty strTransactions argument gives a list with zero rows instead of an error.
        nothingHeld.putString("strTransactions", "");
        empty.setArguments(nothingHeld);
        // commitNow runs the replacement synchronously, so getView is available on the next line.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.contentFrame, empty).commitNow();
        assertEquals(0, ((ListView) empty.getView().findViewById(R.id.transaction_list)).getAdapter().getCount());
    }

    @Test
    public void zawgyiPreferenceShowsMyanmarNamesInZawgyi() {
        // commit writes the preference at once. rows() inflates fresh views, so they pick up the
        // Zawgyi setting without relaunching.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("mm_font_change", "Myanmar Zawgyi").commit();
        FontUtil fontUtil = new FontUtil();
        String zawgyiSubject = fontUtil.unicode2zawgyi("မြန်မာစာ");
        // Guards the test: if the conversion left the text unchanged, the assertions below could
        // not tell the fonts apart.
        assertNotEquals("မြန်မာစာ", zawgyiSubject);

        assertEquals(zawgyiSubject + " | Chapter 1 | " + fontUtil.unicode2zawgyi("ကဗျာ") + " | " + fontUtil.unicode2zawgyi("ဒေါ်မြ"),
                TestSupport.rows(list).get(5));
        // Latin text is untouched by the Zawgyi setting.
        assertEquals("Physics | Chapter 1 | Motion | U Aung, Daw Hla", TestSupport.rows(list).get(0));
        // The Myanmar teacher name in the fifth row is no longer shown in its Unicode form.
        assertFalse(TestSupport.rows(list).get(4).contains("ဒေါ်မြ"));
    }
}
