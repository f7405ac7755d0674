/*
 * Robolectric tests of the downloads screen, opened through the main activity's navigation drawer.
 * Each test saves lecture records straight into the local repository and opens the screen. It
 * waits until the list adapter shows them, then drives rows by clicking their buttons or by
 * sending the "progress_update" broadcast. The checks read back which DownloadService intents the
 * screen started and stopped, and the row text, tags and snackbar that result.
 */
package com.nhn.ypyae.activity;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.nhn.ypyae.App;
import com.nhn.ypyae.R;
import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.source.LocalDataRepository;
import com.nhn.ypyae.service.DownloadService;
import com.nhn.ypyae.util.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadsScreenTest {

    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        app = RuntimeEnvironment.getApplication();
        main = TestSupport.launchMain();
    }

    /**
     * Saves one LocalData per id, with a URL under the test server's hls path. The test below
     * expects rows in storing order, so row 0 is 1004 and row 1 is 1005.
     */
    private void store(int... dtIds) {
        LocalDataRepository repository = Injection.provideLocalDataRepository(app);
        for (int dtId : dtIds) {
            repository.saveData(new LocalData(dtId, TestSupport.serverUrl() + "hls/" + dtId + "/index.m3u8",
                    "Chapter 1-Motion day " + dtId, "Daw Hla Physics", 0));
        }
    }

    /**
     * The drawer click only records an intent. The screen is then built by Robolectric from the
     * intent TestSupport.started returns, so its setup runs on the test thread.
     */
    private DownloadActivity openDownloads() {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_download, 0);
        return Robolectric.buildActivity(DownloadActivity.class, TestSupport.started(main, DownloadActivity.class)).setup().get();
    }

    private static View row(ListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    /**
     * Reads the LocalData parcelled under "localdata" in a service intent; getDtId fails if that
     * extra is absent.
     */
    private static int dtIdOf(Intent service) {
        return ((LocalData) service.getParcelableExtra("localdata")).getDtId();
    }

    @Test
    public void rowsPauseStartAgainAndDelete() {
        store(1004, 1005);
        DownloadActivity downloads = openDownloads();
        ListView list = downloads.findViewById(R.id.download_list);
        // The list fills asynchronously, so rows are read only once both stored records are in the
        // adapter.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);

        ImageView button = row(list, 0).findViewById(R.id.play_download);
        // A row that has not started downloading is expected to carry tag 1.
        assertEquals(1, button.getTag());
        button.performClick();
        Intent started = TestSupport.startedService(DownloadService.class);
        assertEquals(1004, dtIdOf(started));
        // The service is created but not started, so the next click can be checked for a stopSelf
        // on this instance.
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();

        // A second click on the same row pauses it: the running service stops itself and the tag
        // goes back to 1.
        button.performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(1, button.getTag());
        button.performClick();
        Intent again = TestSupport.startedService(DownloadService.class);
        assertEquals(1004, dtIdOf(again));
        // Delivers the restart with start id 2 so the first row's download runs to 100 percent.
        service.onStartCommand(again, 0, 2);
        TestSupport.waitUntil(() -> "100".equals(TestSupport.text(row(list, 0), R.id.download_percent_no)));

        // Creates the second row's download folder on disk so the delete can be seen to remove it.
        File folder = ((App) app).getDownloadFile("1005");
        folder.mkdirs();
        row(list, 1).findViewById(R.id.delete_download).performClick();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertFalse(folder.exists());
        assertEquals("The download was deleted.", TestSupport.snackbar(downloads));
        // Deleting a row that is not downloading must not stop the service.
        assertNull(shadowOf(app).getNextStoppedService());

        // Deleting the last row, the one just downloaded, stops DownloadService and leaves an
        // empty list with the "No downloads yet." message.
        row(list, 0).findViewById(R.id.delete_download).performClick();
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        TestSupport.waitUntil(() -> "No downloads yet.".equals(TestSupport.snackbar(downloads)));
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aFinishedDownloadStartsTheNextRow() {
        store(1004, 1005, 1006);
        DownloadActivity downloads = openDownloads();
        ListView list = downloads.findViewById(R.id.download_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 3);

        // The broadcast carries progress under "local_data_process" and the record id under
        // "video_id". 50 percent for 1005 updates the middle row, and its tag becomes 2.
        app.sendBroadcast(new Intent("progress_update").putExtra("local_data_process", 50).putExtra("video_id", 1005));
        TestSupport.waitUntil(() -> "50".equals(TestSupport.text(row(list, 1), R.id.download_percent_no)));
        assertEquals(2, row(list, 1).findViewById(R.id.play_download).getTag());
        // Reads off one started DownloadService intent so that the check after the 100 percent
        // update looks at the following start.
        TestSupport.startedService(DownloadService.class);

        app.sendBroadcast(new Intent("progress_update").putExtra("local_data_process", 100).putExtra("video_id", 1005));
        TestSupport.waitUntil(() -> "100".equals(TestSupport.text(row(list, 1), R.id.download_percent_no)));
        // Reaching 100 for 1005 starts the download of 1006, the row after it.
        assertEquals(1006, dtIdOf(TestSupport.startedService(DownloadService.class)));
    }
}
