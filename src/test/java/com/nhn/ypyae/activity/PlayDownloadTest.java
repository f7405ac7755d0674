/*
 * Robolectric tests of playing and downloading lectures from the detail screen against the local
 * test HTTP server. Each test opens a detail page from the main activity and clicks lecture and
 * action views. It then inspects the intents started for PlayerActivity, DownloadActivity and
 * DownloadService, building the player or service from the recorded intent where bytes or progress
 * must be checked. Interstitial ads are swapped in by reflection for subclasses that count loads
 * or capture the listener, so ad callbacks can be fired by hand. The read helper pulls bytes
 * through the player's own data source factory to show what the player would receive.
 */
package com.nhn.ypyae.activity;

import android.app.Application;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.nhn.ypyae.App;
import com.nhn.ypyae.R;
import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.source.TransactionDataSource;
import com.nhn.ypyae.service.DownloadService;
import com.nhn.ypyae.util.Injection;
import com.sun.net.httpserver.HttpContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayDownloadTest {

    private MainActivity main;
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        main = TestSupport.launchMain();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the source on the whole URI and copies it in 4096-byte chunks until
     * RESULT_END_OF_INPUT. ISO-8859-1 maps each byte to one char, so the returned string's length
     * equals the byte count, which the 1024-byte segment check depends on.
     */
    static String read(DataSource.Factory factory, Uri uri) throws IOException {
        DataSource source = factory.createDataSource();
        source.open(new DataSpec(uri));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = source.read(buffer, 0, buffer.length)) != DataSource.RESULT_END_OF_INPUT) {
            out.write(buffer, 0, read);
        }
        source.close();
        return out.toString("ISO-8859-1");
    }

    @Test
    public void playAsksForTheDaysLectureWithTheUserIdAndOpensThePlayer() throws Exception {
        List<String> asked = new ArrayList<>();
        String lecture = TestSupport.serverUrl() + "hls/1001/index.m3u8";
        // Registers a handler for lecture 1001 and device id device-42 that records each request
        // path. It answers with JSON naming the lecture URI and an empty adTagUri. The finally
        // block removes it so it does not stay on the shared server.
        HttpContext recorder = TestSupport.server().createContext("/api/1001/device-42/show_lecture", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = ("{\"uri\": \"" + lecture + "\", \"adTagUri\": \"\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            DetailActivity detail = TestSupport.openDetail(main, 0);
            detail.findViewById(R.id.playdetail).performClick();
            Intent play = TestSupport.started(detail, PlayerActivity.class);

            // Exactly one request must reach the handler, so one play click asks the server once.
            assertEquals(1, asked.size());
            assertEquals(lecture, play.getData().toString());
            // The title extra reads subject, chapter and teacher names in that order.
            assertEquals("Physics Motion U Aung", play.getStringExtra("current_chapter"));

            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
            // Reading through the player's factory shows it can fetch the playlist, which begins
            // with the HLS header #EXTM3U.
            assertTrue(read(player.dataSourceFactory, player.playUri).startsWith("#EXTM3U"));

            View playerView = player.findViewById(R.id.player_view);
            boolean[] clicked = new boolean[1];
            playerView.setOnClickListener(v -> clicked[0] = true);
            long now = SystemClock.uptimeMillis();
            // A down event alone must not fire the click listener; only the matching up event
            // completes the click.
            playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            assertTrue(!clicked[0]);
            playerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            assertTrue(clicked[0]);
        } finally {
            TestSupport.server().removeContext(recorder);
        }
    }

    @Test
    public void aLectureWithAnAdTagPlaysAtOnceAndTheOthersGoThroughTheInterstitial() {
        DetailActivity detail = TestSupport.openDetail(main, 0);
        int[] loads = new int[1];
        // Replaces the activity's private interstitialAd field with a subclass that counts loadAd
        // calls but still loads normally.
        ReflectionHelpers.setField(detail, "interstitialAd", new InterstitialAd(detail) {
            @Override
            public void loadAd(AdRequest request) {
                loads[0]++;
                super.loadAd(request);
            }
        });
        // Lecture 1003 has an ad tag, so play must go straight to the player with ad_tag_uri set
        // and no interstitial loaded.
        detail.findViewById(1003).performClick();
        detail.findViewById(R.id.playdetail).performClick();
        Intent play = TestSupport.started(detail, PlayerActivity.class);
        assertEquals(0, loads[0]);
        assertEquals(TestSupport.serverUrl() + "hls/1003/index.m3u8", play.getData().toString());
        assertEquals("Physics Motion Daw Hla", play.getStringExtra("current_chapter"));
        assertEquals(TestSupport.serverUrl() + "ads/1003.xml", play.getStringExtra("ad_tag_uri"));

        // Lecture 1002 has an empty ad tag, so its play click loads the interstitial once before
        // the player starts.
        detail.findViewById(1002).performClick();
        detail.findViewById(R.id.playdetail).performClick();
        play = TestSupport.started(detail, PlayerActivity.class);
        assertEquals(1, loads[0]);
        assertEquals("", play.getStringExtra("ad_tag_uri"));
    }

    @Test
    public void anAdClickedAndThenClosedOpensThePlayerAndTheDownloadOnce() throws Exception {
        DetailActivity detail = TestSupport.openDetail(main, 0);
        AdListener[] shown = new AdListener[1];
        // This subclass loads nothing and keeps the listener the activity sets, so the test can
        // click and close the ad itself.
        ReflectionHelpers.setField(detail, "interstitialAd", new InterstitialAd(detail) {
            @Override
            public void loadAd(AdRequest request) {
            }

            @Override
            public void setAdListener(AdListener listener) {
                shown[0] = listener;
            }
        });
        detail.findViewById(R.id.playdetail).performClick();
        // The listener may be set only after the click returns, so the test waits for it.
        TestSupport.waitUntil(() -> shown[0] != null);
        // Clicking and then closing the ad must start the player once; the null check after it
        // would catch a second start.
        shown[0].onAdClicked();
        shown[0].onAdClosed();
        TestSupport.started(detail, PlayerActivity.class);
        assertNull(shadowOf(detail).getNextStartedActivity());

        // The same captured listener is reused for the download action, which must start
        // DownloadActivity once after click and close.
        detail.findViewById(R.id.download_detail).performClick();
        shown[0].onAdClicked();
        shown[0].onAdClosed();
        TestSupport.started(detail, DownloadActivity.class);
        // Sleeps, then drains the main looper so that any delayed second start is posted before
        // the null check.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void playWithoutLectureOrConnectionTellsWhy() {
        // Opens the sixth lesson, index 5. Its lecture 1013 has no lecture on the test server, so
        // play shows the not-available snackbar and starts nothing.
        DetailActivity detail = TestSupport.openDetail(main, 5);
        detail.findViewById(1013).performClick();
        detail.findViewById(R.id.playdetail).performClick();
        TestSupport.waitUntil(() -> "This video is temporarily not available.".equals(TestSupport.snackbar(detail)));
        assertNull(shadowOf(detail).getNextStartedActivity());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Clearing the active network makes the app report no connection, checked at once with no
        // wait. The old network info is put back so the last step can reach the server again.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        detail.findViewById(1012).performClick();
        detail.findViewById(R.id.playdetail).performClick();
        assertEquals("No internet connection.", TestSupport.snackbar(detail));
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Downloading the missing lecture fails with the same message as playing it.
        detail.findViewById(1013).performClick();
        detail.findViewById(R.id.download_detail).performClick();
        TestSupport.waitUntil(() -> "This video is temporarily not available.".equals(TestSupport.snackbar(detail)));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void downloadFetchesEverySegmentAndPlaysFromTheCacheOffline() throws Exception {
        DetailActivity detail = TestSupport.openDetail(main, 0);
        detail.findViewById(R.id.download_detail).performClick();
        Intent downloadIntent = TestSupport.started(detail, DownloadActivity.class);
        LocalData data = downloadIntent.getParcelableExtra("localdata");
        assertEquals(1001, data.getDtId());
        assertEquals("Chapter 1-Motion day 1", data.getContent());
        assertEquals("U Aung Physics", data.getTeacher());

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, downloadIntent).setup().get();
        ListView list = downloads.findViewById(R.id.download_list);
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);
        Intent serviceIntent = TestSupport.startedService(DownloadService.class);

        // Creates the service and delivers the intent with start id 1; once done, the service must
        // stop itself with that same id.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, serviceIntent)
                .create().startCommand(0, 1);
        TestSupport.waitUntil(() -> "100".equals(TestSupport.text(list.getAdapter().getView(0, null, list), R.id.download_percent_no)));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(100, ((ProgressBar) row.findViewById(R.id.pbTask)).getProgress());
        // A finished row is expected to carry tag 0, and no notification may remain.
        assertEquals(0, ((ImageView) row.findViewById(R.id.play_download)).getTag());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(service.get()).getStopSelfId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        String[] cached = ((App) app).getDownloadFile("1001").list();
        // The cache folder for 1001 holds four files, matching the playlist and the three segments
        // moved below.
        assertEquals(4, cached.length);

        // With the server's copy gone, the player still reads the playlist and a segment from the cache.
        Path served = TestSupport.dataDir.resolve("hls/1001");
        // The server's files are moved to a temp dir rather than deleted so the finally block can
        // restore them for the other tests.
        Path kept = Files.createTempDirectory("kept");
        for (String name : new String[]{"index.m3u8", "part0.ts", "part1.ts", "part2.ts"}) {
            Files.move(served.resolve(name), kept.resolve(name), StandardCopyOption.REPLACE_EXISTING);
        }
        try {
            row.findViewById(R.id.play_download).performClick();
            Intent play = TestSupport.started(downloads, PlayerActivity.class);
            // Playing a download passes the record id as local_extension while playUri stays the
            // server URL. With the server's files gone, the reads below can succeed only from the
            // cache.
            assertEquals("1001", play.getStringExtra("local_extension"));
            PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, play).setup().get();
            assertEquals(TestSupport.serverUrl() + "hls/1001/index.m3u8", player.playUri.toString());
            assertTrue(read(player.dataSourceFactory, player.playUri).contains("part2.ts"));
            // part0.ts is 1024 bytes, and the ISO-8859-1 string has one char per byte.
            assertEquals(1024, read(player.dataSourceFactory, Uri.parse(TestSupport.serverUrl() + "hls/1001/part0.ts")).length());
        } finally {
            for (String name : new String[]{"index.m3u8", "part0.ts", "part1.ts", "part2.ts"}) {
                Files.move(kept.resolve(name), served.resolve(name), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    @Test
    public void aFailedDownloadOrARestartWithoutIntentStopsTheService() {
        // Lecture 1013 is not on the server, so the download fails. The service must stop itself
        // with start id 1 and leave no notification.
        LocalData missing = new LocalData(1013, TestSupport.serverUrl() + "hls/1013/index.m3u8", "Chapter 1 day 2", "Daw Mya", 0);
        ServiceController<DownloadService> failing = Robolectric.buildService(DownloadService.class,
                new Intent(app, DownloadService.class).putExtra("localdata", missing)).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> shadowOf(failing.get()).isStoppedBySelf());
        assertEquals(1, shadowOf(failing.get()).getStopSelfId());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        // A restart with a null intent must return START_NOT_STICKY and stop with the start id it
        // was given, 3 here.
        DownloadService restarted = Robolectric.buildService(DownloadService.class).create().get();
        assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 3));
        assertEquals(3, shadowOf(restarted).getStopSelfId());
    }

    @Test
    public void repositoryHandsTheLoadedLectureToItsCaller() throws Exception {
        Resource[] loaded = new Resource[1];
        // Only onResourceLoad is expected for item 1002; the callback may arrive later, so the
        // test polls until it is set.
        Injection.provideTransactionRepository(app).getResourceByTransactionItemId(1002,
                new TransactionDataSource.LoadTransactionCallback() {
                    @Override
                    public void onTransactionLoad(List<Transaction> transactionList, String strTransactions) {
                    }

                    @Override
                    public void onResourceLoad(Resource resource) {
                        loaded[0] = resource;
                    }

                    @Override
                    public void onDataNotAvailable() {
                    }
                });
        TestSupport.waitUntil(() -> loaded[0] != null);
        assertEquals(TestSupport.serverUrl() + "hls/1002/index.m3u8", loaded[0].getUri());
    }
}
