package com.nhn.ypyae.activity;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nhn.ypyae.App;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.R;
import com.nhn.ypyae.adapter.LocalDataAdapter;
import com.nhn.ypyae.contract.DownloadContract;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.UriChapter;
import com.nhn.ypyae.presenter.DownloadPresenter;
import com.nhn.ypyae.service.DownloadService;
import com.nhn.ypyae.util.Injection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Display's all the saved downloads.
 */
public class DownloadActivity extends BaseActivity implements DownloadContract.View {

    private ListView listView;
    private LocalDataAdapter localDataAdapter;
    private RelativeLayout relativeLayout;
    private int currentDownloadIndex;
    private boolean mReceiversRegistered;
    private LocalData localData;

    DownloadContract.Presenter downloadPresenter;

    /**
     * Listen to item click events
     */
    LocalDataItemListener localDataItemListener = new LocalDataItemListener() {

        @Override
        public void onPlayClick(LocalData clickedLocalData) {
            if (clickedLocalData != null) {
                Resource resource = new Resource(clickedLocalData.getLnk(), "");
                UriChapter chapter = new UriChapter(resource.getUri(), null, resource.getAdTagUri(),
                        String.valueOf(clickedLocalData.getDtId()), clickedLocalData.getTeacher() + " " + clickedLocalData.getContent());
                Intent intent = chapter.buildIntent(DownloadActivity.this);
                startActivity(intent);
            } else {
                showMessage(getString(R.string.title_no_movie));
            }
        }

        @Override
        public void onPauseClick(LocalData clickedLocalData) {
            if(DownloadService.class != null){
                Service mContext = (Service) DownloadService.mContext;
                mContext.stopSelf();
            }
        }

        @Override
        public void onDeleteClick(LocalData clickedLocalData) {
            // Only the item being downloaded stops the service; another item's download goes on.
            if (DownloadService.mContext != null
                    && ((DownloadService) DownloadService.mContext).getVideoId() == clickedLocalData.getDtId()) {
                Intent intent = new Intent(DownloadActivity.this, DownloadService.class);
                stopService(intent);
            }
            final File tempFolder = ((App)getApplication()).getDownloadFile(String.valueOf(clickedLocalData.getDtId()));
            tempFolder.delete();
            downloadPresenter.deleteLocalData(clickedLocalData);
        }



        @Override
        public void onDownloadClick(LocalData clickedLocalData) {
            localData = clickedLocalData;
            startDownload(clickedLocalData);
        }

    };

    /**
     * Download activity Callback to get the messages from the DownloadService regarding the progress of
     * a download.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int progress = intent.getIntExtra(getString(R.string.local_data_process), 0);
            int videoId = intent.getIntExtra(getString(R.string.video_id), 0);
            showDownloadProgress(progress, videoId);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        Toolbar toolbar = findViewById(R.id.download_toolbar);
        toolbar.setTitle(R.string.title_download);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.download_layout);
        listView = findViewById(R.id.download_list);
        localDataAdapter = new LocalDataAdapter(new ArrayList<LocalData>(0), localDataItemListener, this);
        listView.setAdapter(localDataAdapter);

        downloadPresenter = new DownloadPresenter(Injection.provideLocalDataRepository(getApplicationContext()), this);

        Intent intent = getIntent();
        if (intent.hasExtra(getString(R.string.local_data))) {
            localData = intent.getParcelableExtra(getString(R.string.local_data));
            downloadPresenter.downloadMovie(localData);
        } else {
            downloadPresenter.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A pause without a stop keeps the receiver, so it is registered once.
        if (!mReceiversRegistered) {
            registerReceiver(broadcastReceiver, new IntentFilter(DownloadService.PROGRESS_ACTION));
            mReceiversRegistered = true;
        }
    }


    @Override
    protected void onStop() {
        unregisterReceiver(broadcastReceiver);
        mReceiversRegistered = false;
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setPresenter(DownloadContract.Presenter downloadPresenter) {
        this.downloadPresenter = downloadPresenter;
    }

    @Override
    public void showDownload(List<LocalData> downloadList, LocalData data, boolean isNew) {
        localDataAdapter.replaceData(downloadList, data == null ? 0 : data.getDtId());
        if (data != null && isNew) {
            startDownload(data);
        }
        if (downloadList.size() > 0 && data != null) {
            setDownloadIndex(downloadList, data);
        }
    }

    @Override
    public void showNoDownload() {
        localDataAdapter.replaceData(new ArrayList<LocalData>(0), 0);
        showMessage(getString(R.string.title_no_download));
    }

    @Override
    public void showDeleteData() {
        showMessage(getString(R.string.delete_data_successfully));
    }

    /**
     * Start download of movies
     * @param data The Local data model to be downloaded
     */
    private void startDownload(LocalData data) {
        if (!AppUtil.isDownloadServiceRunning(DownloadService.class)) {
            Intent downloadServiceIntent = new Intent(DownloadActivity.this, DownloadService.class);
            downloadServiceIntent.putExtra(getString(R.string.local_data), data);
            startService(downloadServiceIntent);
        }
    }

    /**
     * Display the relevant message from the presenter/server
     * @param msg The message to be displayed
     */
    private void showMessage(String msg) {
        Snackbar.make(relativeLayout, msg, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Sets the current download pointer to the index of the given data, so that the next item
     * can be started once the current download completes.
     * @param dataList Holds the list of all the local data objects
     * @param data Local data model from which the index needs to be determined
     */
    private void setDownloadIndex(List<LocalData> dataList, LocalData data) {
        for (int i = 0; i < dataList.size(); i++) {
            if (data.getDtId() == dataList.get(i).getDtId()) {
                currentDownloadIndex = i;
                break;
            }
        }
    }

    /**
     * Takes in the update of the download process and updates the UI with the correct data.
     * @param progress The progress of the download
     * @param localDataId The Id of the local data
     */
    private void showDownloadProgress(int progress, int localDataId) {
        LocalData data = localDataAdapter.getItemData(localDataId);
        if (data != null) {
            LocalData localData = new LocalData(data.getId(), data.getDtId(), data.getLnk(), data.getContent(),
                    data.getTeacher(), progress);
            downloadPresenter.updateLocalData(localData);
        }
        if (progress == 100) {
            if (localDataAdapter.getCount() > (currentDownloadIndex + 1) && localDataAdapter.getItem(currentDownloadIndex + 1) != null) {
                startDownload(localDataAdapter.getItem(currentDownloadIndex + 1));
            }
        }
    }

    /**
     * Used to send click events from the adapter(View) to the view
     */
    public interface LocalDataItemListener {

        void onPlayClick(LocalData clickedLocalData);

        void onPauseClick(LocalData clickedLocalData);

        void onDeleteClick(LocalData clickedLocalData);

        void onDownloadClick(LocalData clickedLocalData);
    }
}
