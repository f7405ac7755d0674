/*
 * Serves as the Application subclass and the shared access point for the rest of the code. The
 * constructor stores the single instance behind getApp, and a static block loads the native
 * library that supplies strings such as the update URL prefix and the HTTP user agent. It creates
 * the internal directories, builds ExoPlayer data source factories, and resolves the fixed paths
 * of the downloaded APK and its version file. Its version helpers read the installed, downloaded
 * and remote version numbers, which SyncService compares to decide whether to fetch an update.
 */
package com.nhn.ypyae;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.widget.Toast;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.nhn.ypyae.util.KeyUtil;

import java.io.File;
import java.net.URL;

public class App extends Application  {

    static {
        // Runs when the class is first loaded, before any native method below can be called; a
        // missing library throws UnsatisfiedLinkError here.
        System.loadLibrary("yarpyae2");
    }

    private boolean initialized = false;
    public static int retryLimit = 3;
    /**
     * Read by SyncService as the age limit for pruning cache and recents files; 14 days is
     * 1,209,600,000 ms.
     */
    public static int cacheDays = 14;
    public static int fileLife = 3;
    private static App instance;

    private String versionName =null;

    protected String userAgent;
    public static App getApp(){
        return instance;
    }
    public static String getPostUrl() {
        return strInit();
    }

    public static native String getAppCode();
   public static native String getPlayerCode();
    public static native String getULink(String key);
    public static native String setULink(String key);
    public static native String imgPath();
    public static native String strInit();
    public static native String strGetVer();

    public native String strGetTransaction();

    public App() {
        // The framework constructs the Application once per process, so getApp returns this object
        // from then on and null before it.
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mkdirs returns false when the directories already exist, and that result is ignored;
        // recents is pruned and download is filled by SyncService.
        makeFileDirectory("recents").mkdirs();
        makeFileDirectory("download").mkdirs();

        initApp();
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing here, before onCreate, makes classes from secondary dex files loadable for
        // the rest of startup.
        MultiDex.install(this);
    }

    public boolean isInitialized(){
        return initialized;
    }

    public static String encrypt(String seed, String cleartext) throws Exception {
        return KeyUtil.encrypt(seed, cleartext);
    }

    public static String decrypt(String seed, String encrypted) throws Exception {
        return KeyUtil.decrypt(seed, encrypted);
    }

    public void initApp(){
        if(!initialized) {
            try {

                initialized = true;
            }catch (Throwable ex) {
                AppLog.log("yarpyae.App", "init(): " + ex);
                Toast.makeText(this, "Can't load vodapp: " + ex, Toast.LENGTH_LONG).show();
                System.exit(1);
            }
        }
    }

    private void testEnc(){

    }


    public HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> listener) {
        // The user agent is fetched from native code on every call and also stored in the
        // userAgent field.
        userAgent= getAppCode();
        return new DefaultHttpDataSourceFactory(userAgent, listener);
    }

    public DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> listener) {
        // The default factory routes http and https URIs to the HTTP factory built above and local
        // schemes such as file, asset and content to local sources.
        return new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
    }

    /**
     * Returns whether extension renderers should be used.
     */
    public boolean useExtensionRenderers() {
        return BuildConfig.FLAVOR.equals("withExtensions");
    }

    public File makeFileDirectory(String directory){
        return new File(getFilesDir(), directory);
    }

    public File getApkFile(){
        return new File(makeFileDirectory("download"), "YarPyae.apk");
    }

    public File getApkVersionFile(){
        // The version file sits beside the APK with .ver appended and holds the version number
        // SyncService writes after a verified download.
        return new File(makeFileDirectory("download"), "YarPyae.apk" + ".ver");
    }

    public File getDownloadFile(String file){
        return new File(makeFileDirectory("download"), file);
    }

    public File getExternalDir(){
        return new File(Environment.getExternalStorageDirectory(), "ypyae");
    }

    public File getExternalApkFile(){
        return new File(getExternalDir(), "YarPyae.apk");
    }

    public String getUserAgentVersion(){
        if(versionName ==null) {
            try {
                // For a versionName of 1.2 this yields Vodx/1.2; the result is cached, so the
                // lookup runs once, and a failed lookup caches the Vodx/1.0 fallback instead.
                versionName = "Vodx/" + this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception ex) {
                versionName = "Vodx/1.0";
            }
        }
        return versionName;
    }

    public int getVersionCode(){
        int versionCode=0;
        try {
            // A result of 0 means the lookup failed, which makes any positive remote version look
            // newer in SyncService.makeUpdate.
            versionCode = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    public int readVersion(File verFile){
        int verD =0;
        // A missing or empty file makes readFile return null and parseInt throw, so the result is
        // 0; content 12 with a trailing newline is trimmed by readAll and parses to 12.
        try { verD = Integer.parseInt(FileUtil.readFile(verFile));} catch (Exception ignored) {}

        return verD;
    }

    public int getDownloadedVersion(){
        return readVersion(getApkVersionFile());
    }

    public int getRemoteVersion(){
        int remoteVer =0;
        try {
            String uri = strGetVer();
            // The native string is used as the prefix of the version file URL; this reads from the
            // network, so it belongs off the main thread, and any failure, including null content,
            // yields 0.
            remoteVer = Integer.parseInt(FileUtil.readUrl(new URL(uri+"ver/YarPyae.apk.ver")));
        } catch (Exception ignore) {}
        return remoteVer;
    }

    public Typeface getSystemFont(){
        // A new Typeface is created from the asset on every call; a missing asset throws at
        // runtime.
        Typeface mmFont = Typeface.createFromAsset(getAssets(), "Zawgyi-One.ttf");
        return mmFont;
    }

}
