/*
 * Runs the main screen: a toolbar and navigation drawer whose items reset the main fragment, hand
 * navigation to a transaction presenter, or open the settings and about screens. Creation builds
 * the views, starts the sync service and sets up the main fragment with a presenter bound to it.
 * Every resume compares the installed version code with a downloaded one. When a newer APK file
 * exists and the reminder file is old enough, a dialog appears; its OK button checks the storage
 * permission, copies the APK to external storage and launches an installer intent chosen by
 * Android version.
 */
package com.nhn.ypyae.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nhn.ypyae.App;
import com.nhn.ypyae.FileUtil;
import com.nhn.ypyae.R;
import com.nhn.ypyae.SyncService;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.fragment.MainFragment;
import com.nhn.ypyae.presenter.TransactionPresenter;
import com.nhn.ypyae.util.ActivityUtils;
import com.nhn.ypyae.util.Injection;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
    private DrawerLayout drawer;
    String title;
    private RelativeLayout relative_main;
    private ImageView img_page_start;
    public static Handler handler;
    private TransactionContract.Presenter transactionPresenter;
    public WebView webView;
    public ProgressBar progressBar;
    protected boolean enabled = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the upgrade dialog can return each time the screen comes back
        // until the version or reminder-file condition no longer holds.
        checkApplicationUpdate();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Only the settings and about branches use this intent; the other items act through the
        // presenter or the fragment.
        Intent intent = new Intent();
        switch (item.getItemId()) {
            case R.id.nav_home:
                resetMainFragment();
                break;
            case R.id.nav_subject:
                transactionPresenter.openSubjects();
                break;
            case R.id.nav_teacher:
                transactionPresenter.openTeachers();
                break;
            case R.id.nav_download:
                transactionPresenter.openDownload();
                break;
            case R.id.nav_settings:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_about:
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                break;
        }

        // The drawer closes whatever item was picked. Returning false tells NavigationView not to
        // mark the item as selected.
        drawer.closeDrawers();
        return false;
    }

    @Override
    public void onClick(View v) {
        System.out.print("test");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated shows an options menu with no items.
        return true;
    }

    /**
     * Widget initialization
     * */
    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        drawer = findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's home icon; syncState sets the icon to match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list leaves the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        LinearLayout nav_header = navigationView.getHeaderView(0).findViewById(R.id.nav_header);
        nav_header.setOnClickListener(this);

        relative_main = findViewById(R.id.relative_main);
        img_page_start = findViewById(R.id.img_page_start);

        // Called on each activity creation, so the sync service is started again after any
        // recreation.
        startService(new Intent(this, SyncService.class));

        initMainFragment();
    }

    private void initMainFragment() {
        Fragment mainFragment = getSupportFragmentManager().findFragmentById(R.id.contentFrame);
        MainFragment fragment = MainFragment.newInstance();
        // After recreation the fragment manager already holds a restored fragment, so a new one is
        // added only when the container is empty.
        if (mainFragment == null) {
            ActivityUtils.addFragmentToActivity(getSupportFragmentManager(), fragment, null, "", R.id.contentFrame);
        }
        transactionPresenter = new TransactionPresenter(Injection.provideTransactionRepository(getApplicationContext()), fragment);
    }

    public void resetMainFragment() {
        MainFragment mainFragment = MainFragment.newInstance();
        // The transaction string is read from the current presenter before that presenter is
        // replaced below; it is passed into the fragment replacement.
        String strTransactions = transactionPresenter.getTransactionsString();
        ActivityUtils.replaceFragmentToActivity(getSupportFragmentManager(), mainFragment, null, strTransactions,
                R.id.contentFrame);
        transactionPresenter = new TransactionPresenter(Injection.provideTransactionRepository(getApplicationContext()), mainFragment);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity inflates any views, so Calligraphy can
        // apply its fonts to everything inflated later.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    protected void updateProcess() {
        if (needsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The value 102 is the request code for this permission request. The install proceeds
            // here only when no request is needed.
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 102);
        } else {
            updateApplication();
        }
    }

    private boolean needsPermission(String permission) {
        // Below Android 6.0 permissions are granted at install time, so this returns false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED;
    }

    private void updateApplication() {
        try {
            File internalApkFile = App.getApp().getApkFile();
            File externalApkFile = App.getApp().getExternalApkFile();

            // Make sure that the external directory exists.
            App.getApp().getExternalDir().mkdirs();
            // The APK is copied out of internal storage first, because every install branch below
            // hands the external copy to another app.
            FileUtil.copyFile(internalApkFile, externalApkFile);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateNVersion(externalApkFile);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                updateLatestVersion(externalApkFile);
            }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                updateNewVersion(externalApkFile);
            }else if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {  // >= Android 4.0
                updateMiddleVersion(externalApkFile);
            }else {  // < Android 4.0
                updateLowestVersion(externalApkFile);
            }

        } catch(Exception e) {
            Log.i("mainActivity", "reallyUpgrade(): " + e);
        }
    }

    private void updateLowestVersion(File externalApkFile) {
        // Used below Android 4.0: a plain view intent with a file URI and the package-archive MIME
        // type.
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(externalApkFile), "application/vnd.android.package-archive")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void updateMiddleVersion(File externalApkFile) {
        // ACTION_INSTALL_PACKAGE is only available from Android 4.0.
        startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setDataAndType(Uri.fromFile(externalApkFile), "application/vnd.android.package-archive")
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void updateNewVersion(File externalApkFile) {
        startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setData(Uri.fromFile(externalApkFile))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void updateLatestVersion(File externalApkFile) {
        // Grants no URI permission and uses the fixed authority "com.nhn.ypyae", unlike the
        // provider authority in updateNVersion.
        startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE)
                .setData(FileProvider.getUriForFile(this, "com.nhn.ypyae", externalApkFile))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void updateNVersion(File externalApkFile) {
        // From Android 7.0 a file URI cannot be shared with another app, so the APK is exposed
        // through a FileProvider whose authority is the package name plus ".provider".
        Uri apkFileUri = FileProvider.getUriForFile(getBaseContext(), getApplicationContext().getPackageName() + ".provider", externalApkFile);

        Intent intent = new Intent(Intent.ACTION_VIEW, apkFileUri);
        // Marks the APK as not coming from an unknown source for the installer.
        intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
        intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Without the read grant the installer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    private void checkApplicationUpdate() {
        int versionCode = App.getApp().getVersionCode();
        int downloadedVersion = App.getApp().getDownloadedVersion();
        Log.i("payPlus.MainActivity", "checkAndUpgrade(): " + versionCode + "/" + downloadedVersion);

        // Both conditions must hold: the downloaded version must be newer and its APK must still
        // exist. For example, installed 5 and downloaded 6 with the file present passes;
        // downloaded 5 does not.
        if(versionCode < downloadedVersion && App.getApp().getApkFile().exists()) {
            File noticeFile = new File(new File(getFilesDir(), "download"), "askmelater");
            // App.fileLife is used as a number of days: with 3, the cutoff is 3 × 86,400,000 =
            // 259,200,000 ms before now. If the reminder file does not exist, lastModified returns
            // 0, so the dialog is shown.
            if(noticeFile.lastModified() <= System.currentTimeMillis() - (App.fileLife * 86400000L)) {
                AlertDialog.Builder altbuilder = new AlertDialog.Builder(this);
                // The dialog cannot be dismissed by back or outside touches; it offers only the OK
                // button.
                altbuilder.setCancelable(false);
                altbuilder.setTitle(R.string.dialog_upgrade);
                altbuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        updateProcess();
                        dialog.cancel();
                    }
                });
                AlertDialog alertDialog = altbuilder.create();
                alertDialog.show();
            }
        }
    }
}
