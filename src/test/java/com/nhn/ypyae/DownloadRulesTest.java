/*
 * Robolectric tests of the download rules at three layers: the Room table, the presenter that
 * decides whether a day is new, and the list adapter's row buttons. Each test starts from reset
 * singletons, so a database or repository from an earlier test does not carry over.
 */
package com.nhn.ypyae;

import android.app.Application;
import android.view.View;
import android.widget.ListView;

import com.nhn.ypyae.activity.DownloadActivity;
import com.nhn.ypyae.adapter.LocalDataAdapter;
import com.nhn.ypyae.contract.DownloadContract;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.source.local.LocalDataDao;
import com.nhn.ypyae.model.source.local.YarpyaeDatabase;
import com.nhn.ypyae.presenter.DownloadPresenter;
import com.nhn.ypyae.util.Injection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the downloads rest on: the table, the presenter's new and known rows, a row's states. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a row whose url and content derive from dtId; dtId 1001 gives a url ending in
     * "/hls/1001/index.m3u8".
     */
    private static LocalData row(String id, int dtId, int percentage) {
        return new LocalData(id, dtId, "http://127.0.0.1/hls/" + dtId + "/index.m3u8", "content " + dtId, "teacher", percentage);
    }

    @Test
    public void tableReplacesOnInsertUpdatesByIdAndFindsAndDeletesByDtId() throws Exception {
        // The body runs on another thread, and get() waits for it, rethrowing a failed assertion
        // as an ExecutionException so the test still fails.
        LocalDataDao dao = YarpyaeDatabase.getInstance(app).localDataDao();
        // Room keeps its queries off the main thread.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertData(row("a", 1001, 0));
            // Inserting the same id again replaces the row: one row remains, with percentage 40.
            dao.insertData(row("a", 1001, 40));
            assertEquals(1, dao.getData().size());
            assertEquals(40, dao.getLocalDataById(1001).getPercentage());

            // Update matches by id, not dtId: "a" changes one row, while "b" with the same dtId
            // 1001 changes none and leaves 90.
            assertEquals(1, dao.updateData(row("a", 1001, 90)));
            assertEquals(0, dao.updateData(row("b", 1001, 95)));
            assertEquals(90, dao.getLocalDataById(1001).getPercentage());
            // Lookup is by dtId; no row has 2002, so the result is null.
            assertNull(dao.getLocalDataById(2002));

            dao.insertData(row("c", 1002, 0));
            // Deleting by dtId 1001 removes only row "a", leaving the row with dtId 1002.
            assertEquals(1, dao.deleteDataById(1001));
            assertEquals(1, dao.getData().size());
            assertEquals(1002, dao.getData().get(0).getDtId());
            return null;
        }).get();
    }

    @Test
    public void presenterSavesANewDayOnceAndStartsOnlyTheNewOne() {
        List<Object[]> shown = new ArrayList<>();
        DownloadContract.View view = new DownloadContract.View() {
            @Override
            public void showDownload(List<LocalData> datas, LocalData data, boolean playDownload) {
                shown.add(new Object[]{datas.size(), playDownload});
            }

            @Override
            public void showDeleteData() {
            }

            @Override
            public void showNoDownload() {
            }

            @Override
            public void setPresenter(DownloadContract.Presenter presenter) {
            }
        };
        // Each downloadMovie call is followed by waitUntil on the next entry in shown before that
        // entry is read.
        DownloadPresenter presenter = new DownloadPresenter(Injection.provideLocalDataRepository(app), view);

        presenter.downloadMovie(new LocalData(1001, "http://127.0.0.1/a.m3u8", "day 1", "teacher", 0));
        TestSupport.waitUntil(() -> shown.size() == 1);
        assertEquals(Arrays.asList(1, true), Arrays.asList(shown.get(0)));

        // The same dtId a second time: the table still holds one row and playDownload is false, so
        // no second download starts.
        presenter.downloadMovie(new LocalData(1001, "http://127.0.0.1/a.m3u8", "day 1", "teacher", 0));
        TestSupport.waitUntil(() -> shown.size() == 2);
        assertEquals(Arrays.asList(1, false), Arrays.asList(shown.get(1)));
    }

    @Test
    public void rowOffersPlayWhenDonePauseWhileLoadingAndGetOtherwise() {
        List<String> clicks = new ArrayList<>();
        DownloadActivity.LocalDataItemListener listener = new DownloadActivity.LocalDataItemListener() {
            public void onPlayClick(LocalData data) { clicks.add("play " + data.getDtId()); }
            public void onPauseClick(LocalData data) { clicks.add("pause " + data.getDtId()); }
            public void onDeleteClick(LocalData data) { clicks.add("delete " + data.getDtId()); }
            public void onDownloadClick(LocalData data) { clicks.add("get " + data.getDtId()); }
        };
        LocalDataAdapter adapter = new LocalDataAdapter(new ArrayList<>(), listener, app);
        adapter.replaceData(Arrays.asList(row("a", 1, 100), row("b", 2, 30), row("c", 3, 0)), 2);
        ListView parent = new ListView(app);

        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View button = adapter.getView(i, null, parent).findViewById(R.id.play_download);
            tags.add(button.getTag());
            button.performClick();
            tags.add(button.getTag());
        }
        adapter.getView(2, null, parent).findViewById(R.id.delete_download).performClick();

        // Tags read before and after each click: the 100 percent row keeps 0 and calls play; the
        // 30 percent row goes from 2 to 1 and calls pause; the 0 percent row goes from 1 to 2 and
        // calls get.
        assertEquals(Arrays.asList(0, 0, 2, 1, 1, 2), tags);
        assertEquals(Arrays.asList("play 1", "pause 2", "get 3", "delete 3"), clicks);

        // Position 2 is drawn into the view made for position 0, checking that a reused view still
        // gets its progress bar shown.
        View recycled = adapter.getView(2, adapter.getView(0, null, parent), parent);
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.pbTask).getVisibility());
        // getItemData looks up by dtId, not position: position 2 holds dtId 3, yet asking for 2
        // returns dtId 2, and 9 matches no row.
        assertEquals(2, adapter.getItemData(2).getDtId());
        assertNull(adapter.getItemData(9));
    }
}
