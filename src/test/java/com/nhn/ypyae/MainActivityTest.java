/*
 * Builds MainActivity directly, instead of through launchMain, and checks that the home list fills
 * with the six stub-server lessons in server order.
 */
package com.nhn.ypyae;

import android.widget.ListView;

import com.nhn.ypyae.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
    }

    @Test
    public void startsToTheHomeListOfTheServersLessons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.transaction_list);

        // The list fills asynchronously; waiting for exactly six rows keeps the reads below from
        // racing the load.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 6);

        List<String> rows = TestSupport.rows(list);
        assertEquals("Physics | Chapter 1 | Motion | U Aung, Daw Hla", rows.get(0));
        // The fourth lesson has no chapter, so its second field is empty.
        assertEquals("Chemistry |  | Atoms | U Kyaw", rows.get(3));
        assertEquals("မြန်မာစာ | Chapter 1 | ကဗျာ | ဒေါ်မြ", rows.get(5));
    }
}
