package com.nhn.ypyae;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhn.ypyae.activity.DetailActivity;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.source.LocalDataRepository;
import com.nhn.ypyae.model.source.TransactionRepository;
import com.nhn.ypyae.model.source.local.LoadLocalDataSource;
import com.nhn.ypyae.model.source.local.YarpyaeDatabase;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared set-up: the stub server on a copy of its data, a returning user, fresh singletons, and a
 * bounded wait that runs the main looper.
 */
public final class TestSupport {

    public static final Path ORIGINAL_DATA = Paths.get("stubs/server/data");
    public static Path dataDir;
    private static HttpServer server;

    /** Starts the stub server once, points the app at it and restores its data. */
    public static void startServer() throws IOException {
        if (server == null) {
            dataDir = Files.createTempDirectory("stub-data");
            try (Stream<Path> files = Files.walk(ORIGINAL_DATA)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path copy = dataDir.resolve(ORIGINAL_DATA.relativize(file).toString());
                    if (Files.isDirectory(file)) Files.createDirectories(copy);
                    else Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            server = StubServer.start(0, dataDir);
            System.setProperty("yarpyae.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
        Files.copy(ORIGINAL_DATA.resolve("transactions.json"), dataDir.resolve("transactions.json"),
                StandardCopyOption.REPLACE_EXISTING);
    }

    /** The lessons the stub server sends, as JSON. */
    public static String lessonsJson() throws IOException {
        return new String(Files.readAllBytes(ORIGINAL_DATA.resolve("transactions.json")), StandardCharsets.UTF_8);
    }

    public static List<Transaction> lessons() throws IOException {
        return new Gson().fromJson(lessonsJson(), new TypeToken<List<Transaction>>() {}.getType());
    }

    public static String serverUrl() {
        return System.getProperty("yarpyae.server");
    }

    /** The server, fresh singletons, and a user past the first run: phone state granted, English, Unicode. */
    public static void returningUser() throws Exception {
        startServer();
        resetSingletons();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-42");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("language_change", "English")
                .putString("mm_font_change", "Myanmar Unicode")
                .putString("user_id", "device-42")
                .commit();
    }

    public static void resetSingletons() throws Exception {
        TransactionRepository.destroyInstance();
        LocalDataRepository.destroyInstance();
        setStatic(YarpyaeDatabase.class, "INSTANCE", null);
        setStatic(LoadLocalDataSource.class, "INSTANCE", null);
    }

    public static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Each row as the list shows it: subject | chapter | chapter name | teachers. */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(text(row, R.id.main_card_subject_name) + " | " + text(row, R.id.main_card_chapter_no) + " | "
                    + text(row, R.id.main_card_chapter_name) + " | " + text(row, R.id.main_card_teacher));
        }
        return rows;
    }

    /** Launches the app and waits for the home list to fill. */
    public static MainActivity launchMain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.transaction_list);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return activity;
    }

    /** Clicks the row of the home list and opens the detail screen it asks for. */
    public static DetailActivity openDetail(MainActivity main, int row) {
        ListView list = main.findViewById(R.id.transaction_list);
        list.getAdapter().getView(row, null, list).performClick();
        return Robolectric.buildActivity(DetailActivity.class, started(main, DetailActivity.class)).setup().get();
    }

    /** Waits for the activity to start another, of the given class, and returns its intent. */
    public static Intent started(Activity activity, Class<? extends Activity> type) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The latest start of a service of this class, or null. */
    public static Intent startedService(Class<?> type) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (next.getComponent().getClassName().equals(type.getName())) found = next;
        }
        return found;
    }

    public static HttpServer server() {
        return server;
    }

    /** Pulls the home list down, as a user's swipe does once it is released. */
    public static void pullToRefresh(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.refresh_layout);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** The text of the snackbar on screen, or null. */
    public static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The last dialog of this type that was shown. */
    public static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog)) found = type.cast(dialog);
        }
        return found;
    }

    /** True when a text view under the root shows exactly this text. */
    public static boolean hasText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
