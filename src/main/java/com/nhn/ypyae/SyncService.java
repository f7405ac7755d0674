/*
 * Runs background maintenance each time an intent is handled: it deletes files older than
 * App.cacheDays from the cache and recents directories, then checks whether a newer APK is
 * published and downloads it. A download is kept only if its package name and signatures match the
 * installed app, and only then is the version file written beside it. An exception in pruning or
 * updating is logged by pruneFile and skips the remaining steps.
 */
package com.nhn.ypyae;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Arrays;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
        // Redelivery asks the system to restart the service with the same intent if the process
        // dies before onHandleIntent returns.
        setIntentRedelivery(true);
    }

    public SyncService(String name) {
        super(name);
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        // IntentService calls this on its worker thread, one intent at a time, so the network
        // calls in makeUpdate run off the main thread.
        pruneFile();
    }

    private void pruneFile() {
        try {
            pruneCaches(getApplicationContext(), App.cacheDays);
            pruneRecent(getApplicationContext(), App.cacheDays);
            makeUpdate();
        } catch (Exception ex) {
            AppLog.log("yarpyae.SyncService", "run(): " + ex);
        }
    }

    /** prune files older than daysOld in cacheDir */
    static void pruneCaches(Context context, int daysOld) {
        int count = clearCacheFolder(context.getCacheDir(), daysOld);
        AppLog.log("yarpyae.SyncService", String.format("Cache dir pruning completed, %d files deleted", count));
    }

    /** prune files older than daysOld in the recents dir */
    static void pruneRecent(Context context, int daysOld) {
        int count = clearCacheFolder(new File(context.getFilesDir(), "recents"), daysOld);
        AppLog.log("yarpyae.SyncService", String.format("Recents dir pruning completed, %d files deleted", count));
    }

    static int clearCacheFolder(File dir, int daysOld) {
        int deletedFiles = 0;
        // A null or non-directory argument deletes nothing and returns 0.
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles can return null for an unreadable directory; the resulting exception
                // is caught below, and the count so far is returned.
                for (File child : dir.listFiles()) {
                    //first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, daysOld);
                    }

                    //then delete the files and subdirectories in this dir
                    //only empty directories can be deleted, so subdirs have been done first
                    if (child.lastModified() < System.currentTimeMillis() - (daysOld * 24L * 60L * 60L * 1000L)) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
            catch(Exception ex) {
                AppLog.log("yarpyae.SyncService", "clearCacheFolder(): " + ex);
            }
        }
        return deletedFiles;
    }

    void makeUpdate(){
        final App app = App.getApp();
        int remoteVer = app.getRemoteVersion();
        final int versionCode = app.getVersionCode();
        final int currVersionCode = app.getDownloadedVersion();
        // Compares against the newer of the installed and already downloaded versions: with
        // installed 5, downloaded 7 and remote 7 nothing is fetched, while remote 8 triggers a
        // download. A failed remote lookup gives 0, so no download happens while currVer is 0 or
        // more.
        int currVer = Math.max(versionCode, currVersionCode);
        if(remoteVer > currVer) {
            File toFile = app.getApkVersionFile();
            // The old version file is deleted first, so if the download or check fails no version
            // file is left and getDownloadedVersion reads 0.
            toFile.delete();
            toFile = app.getApkFile();
            toFile.delete();
            String downloadUrl = App.strGetVer() + "ver/download/YarPyae.apk";
            // downloadFile swallows errors, so the file may be missing or partial; the signature
            // check decides whether it is kept.
            FileUtil.downloadFile(downloadUrl, toFile);
            if (!hasInstalledSignature(toFile)) {
                toFile.delete();
                AppLog.log("yarpyae.SyncService", "checkAndDownloadApk() downloaded apk not usable");
                return;
            }
            // Written only after the check passes, recording the remote version so that a later
            // run skips an equal remote version.
            FileUtil.writeFile(app.getApkVersionFile(), String.valueOf(remoteVer));
            AppLog.log("yarpyae.SyncService", "checkAndDownloadApk() download done");
        }
    }

    private boolean hasInstalledSignature(File apk) {
        try {
            if (apk == null || !apk.isFile()) return false;
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Requires the archive to parse, to carry this app's package name and at least one
            // signature, and to have a signature array equal element by element to the installed
            // one; any exception, such as a failed package lookup, gives false.
            return archive != null && getPackageName().equals(archive.packageName)
                    && archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception ex) {
            AppLog.log("yarpyae.SyncService", "hasInstalledSignature(): " + ex);
            return false;
        }
    }
}
