/*
 * Covers the background sync and the in-app upgrade. SyncService prunes old files from the cache
 * and recents folders, and downloads a newer APK only if its signature matches the installed app
 * and its version is above the downloaded one. MainActivity offers a downloaded upgrade and hands
 * it to the installer through a content URI. runSync takes the SyncService intent that
 * MainActivity started and runs onHandleIntent on the test thread. tearDown restores the server
 * URL and the stub's version file.
 */
package com.nhn.ypyae;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.nhn.ypyae.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncUpdateTest {

    /**
     * One day in milliseconds, used to backdate file modification times.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private App app;
    private String server;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        app = (App) RuntimeEnvironment.getApplication();
        server = TestSupport.serverUrl();
    }

    @After
    public void tearDown() throws IOException {
        System.setProperty("yarpyae.server", server);
        // One test overwrites the stub's version file, and startServer restores only
        // transactions.json, so the file is copied back here.
        Files.copy(TestSupport.ORIGINAL_DATA.resolve("ver/YarPyae.apk.ver"),
                TestSupport.dataDir.resolve("ver/YarPyae.apk.ver"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Creates a file whose content is its own name, then backdates its modification time by age
     * milliseconds; pruning goes by that time.
     */
    private static File file(File dir, String name, long age) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    /** Runs the sync the main screen starts, as the system would hand it its intent. */
    private void runSync() {
        TestSupport.launchMain();
        Intent start = TestSupport.startedService(SyncService.class);
        // create() attaches the service; calling onHandleIntent directly makes the work finish
        // before the assertions run.
        Robolectric.buildService(SyncService.class, start).create().get().onHandleIntent(start);
    }

    /** Signs the installed app, and the archive at the APK's place with these signatures. */
    private void sign(String archiveSignature) {
        PackageManager pm = app.getPackageManager();
        // Gives the installed package a known signature that the downloaded archive is compared
        // against.
        shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("cafe01")};
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = new Signature[]{new Signature(archiveSignature)};
        // The archive info is registered at the APK file's path, which is where the sync inspects
        // the download.
        shadowOf(pm).setPackageArchiveInfo(app.getApkFile().getAbsolutePath(), archive);
    }

    @Test
    public void syncPrunesOldFilesAndKeepsAMatchingUpdate() throws Exception {
        // Cache files 15 days old and recents 20 days old are removed, while ones a day old or
        // newer are kept.
        File oldCache = file(app.getCacheDir(), "old", 15 * DAY);
        File newCache = file(app.getCacheDir(), "new", DAY);
        File oldRecent = file(app.makeFileDirectory("recents"), "old", 20 * DAY);
        File newRecent = file(app.makeFileDirectory("recents"), "new", 0);
        sign("cafe01");

        runSync();

        assertFalse(oldCache.exists());
        assertFalse(oldRecent.exists());
        assertTrue(newCache.exists() && newRecent.exists());
        assertTrue(app.getApkFile().exists());
        // The downloaded version recorded is the stub server's, 2.
        assertEquals(2, app.getDownloadedVersion());
    }

    @Test
    public void anUpdateThatIsNotTheInstalledAppsIsDeleted() {
        // A different signature means both the APK and its version file are deleted after the
        // sync.
        sign("beef02");
        runSync();
        assertFalse(app.getApkFile().exists());
        assertFalse(app.getApkVersionFile().exists());
    }

    @Test
    public void aServerDownOrWithoutANumberChangesNothing() throws Exception {
        sign("cafe01");
        // A version file without a number reads as 0 (see readVersion below), so no download
        // starts.
        Files.write(TestSupport.dataDir.resolve("ver/YarPyae.apk.ver"), "soon".getBytes(StandardCharsets.UTF_8));
        runSync();
        assertFalse(app.getApkFile().exists());

        // With the server unreachable, neither the APK nor its version file appears.
        System.setProperty("yarpyae.server", "http://127.0.0.1:1/");
        runSync();
        assertFalse(app.getApkFile().exists());
        assertFalse(app.getApkVersionFile().exists());
    }

    @Test
    public void aDownloadedUpgradeIsOfferedAndInstalledThroughTheFileProvider() throws Exception {
        // Three bytes and version 2 imitate a finished download without needing the server.
        Files.write(app.getApkFile().toPath(), new byte[]{1, 2, 3});
        FileUtil.writeFile(app.getApkVersionFile(), "2");
        // Granting external storage lets the APK be copied to the external location used for
        // installing.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = TestSupport.launchMain();
        AlertDialog upgrade = TestSupport.shown(AlertDialog.class);
        upgrade.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work so the install intent is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri apk = install.getData();
        assertEquals("content", apk.getScheme());
        // The APK is handed over as a content URI from the app's provider authority, not as a file
        // path.
        assertEquals("com.nhn.ypyae.provider", apk.getAuthority());
        // The external copy holds exactly the downloaded bytes.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(app.getExternalApkFile().toPath()));
    }

    @Test
    public void noUpgradeIsOfferedWithoutANewerApkOrTooSoonAfterAskMeLater() throws Exception {
        // A version file alone, with no APK present, offers nothing.
        FileUtil.writeFile(app.getApkVersionFile(), "2");
        TestSupport.launchMain();
        assertNull(TestSupport.shown(AlertDialog.class));

        Files.write(app.getApkFile().toPath(), new byte[]{1});
        // A fresh askmelater marker suppresses the offer even though the APK now exists.
        FileUtil.touchFile(new File(app.makeFileDirectory("download"), "askmelater"));
        TestSupport.launchMain();
        assertNull(TestSupport.shown(AlertDialog.class));

        // With the marker gone, version 1 is still not treated as an upgrade.
        FileUtil.writeFile(app.getApkVersionFile(), "1");
        new File(app.makeFileDirectory("download"), "askmelater").delete();
        TestSupport.launchMain();
        assertNull(TestSupport.shown(AlertDialog.class));
    }

    @Test
    public void versionRulesAndPruningOfSubfolders() throws Exception {
        File missing = new File(app.getCacheDir(), "none.ver");
        // readVersion gives 0 for a missing file or a non-number and trims whitespace, so " 7\n"
        // reads as 7.
        assertEquals(0, app.readVersion(missing));
        FileUtil.writeFile(missing, "x1");
        assertEquals(0, app.readVersion(missing));
        FileUtil.writeFile(missing, " 7\n");
        assertEquals(7, app.readVersion(missing));
        // A download that cannot start leaves the existing file untouched.
        FileUtil.downloadFile("no address", missing);
        assertEquals(7, app.readVersion(missing));

        sign("cafe01");
        FileUtil.writeFile(app.getApkVersionFile(), "2");
        runSync();
        // With the downloaded version already at 2, a server version of 2 is not higher, so
        // nothing is fetched.
        assertFalse("not above the downloaded version", app.getApkFile().exists());

        File root = new File(app.getCacheDir(), "prune");
        File oldDeep = file(new File(root, "sub"), "old", 30 * DAY);
        File newDeep = file(new File(root, "keep"), "new", 0);
        File oldEmpty = new File(root, "empty");
        oldEmpty.mkdirs();
        oldEmpty.setLastModified(System.currentTimeMillis() - 30 * DAY);
        // With a 14-day limit, two entries are removed: the 30-day file inside sub and the 30-day
        // empty folder; the new file under keep survives.
        assertEquals(2, SyncService.clearCacheFolder(root, 14));
        assertFalse(oldDeep.exists() || oldEmpty.exists());
        assertTrue(newDeep.exists());
    }
}
