/*
 * Presenter for the downloads screen, backed by a LocalDataRepository. Each save, update or delete
 * is followed by reloading the whole list and passing it to the view with the entry concerned and
 * a flag saying whether it is new. An empty list or a failed load shows the no-download state. A
 * download first rewrites the link and then either updates the stored entry or saves a new one,
 * and a delete also removes the item's cached media folder.
 */
package com.nhn.ypyae.presenter;

import android.support.annotation.NonNull;

import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.common.base.Preconditions;
import com.nhn.ypyae.App;
import com.nhn.ypyae.contract.DownloadContract;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.source.LocalDataRepository;
import com.nhn.ypyae.model.source.LocalDataSource;

import java.io.File;
import java.util.List;

public class DownloadPresenter implements DownloadContract.Presenter {

    private final LocalDataRepository localDataRepository;
    private final DownloadContract.View downloadView;

    public DownloadPresenter(@NonNull LocalDataRepository localDataRepository, @NonNull DownloadContract.View downloadView) {

        // checkNotNull throws NullPointerException with the given message if either argument is
        // null.
        this.localDataRepository = Preconditions.checkNotNull(localDataRepository, "download repository cannot be null");
        this.downloadView = Preconditions.checkNotNull(downloadView, "download view cannot be null");

        this.downloadView.setPresenter(this);
    }

    @Override
    public void start() {
        // The first load has no entry to point out and nothing is new.
        loadLocalData(null, false);
    }

    @Override
    public void downloadMovie(LocalData data) {

        // The link passes through App.setULink, and the other fields are copied into a new record.
        String lnk = App.setULink(data.getLnk());
        LocalData localData = new LocalData(data.getDtId(), lnk, data.getContent(), data.getTeacher(), data.getPercentage());

        saveProcess(localData);
    }

    @Override
    public void updateLocalData(LocalData data) {
        localDataRepository.updateData(data);
        loadLocalData(data, false);
    }




    @Override
    public void deleteLocalData(LocalData localData) {
        localDataRepository.deleteData(localData.getDtId());

        // The cache folder is named after the dtId, e.g. dtId 15 uses folder "15".
        File tempFolder = App.getApp().getDownloadFile(String.valueOf(localData.getDtId()));
        // The cache is opened over the folder only to remove the entry under the player key; it is
        // released before the folder's files are deleted.
        SimpleCache simpleCache = new SimpleCache(tempFolder, new NoOpCacheEvictor());
        CacheUtil.remove(simpleCache, App.getPlayerCode());
        simpleCache.release();
        loadLocalData(null, false);
        deleteRecursive(tempFolder);
        downloadView.showDeleteData();
    }

    private void deleteRecursive(File fileOrDirectory) {
        // Children are deleted first, because File.delete does not remove a directory that still
        // has files in it.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        fileOrDirectory.delete();
    }

    private void loadLocalData(final LocalData data, final boolean isNew) {

        localDataRepository.getDataList(new LocalDataSource.LoadDataCallback() {
            @Override
            public void onDataLoaded(List<LocalData> dataList) {

                showDownloads(dataList, data, isNew);
            }

            @Override
            public void onDataNotAvailable() {
                downloadView.showNoDownload();
            }
        });

    }

    private void showDownloads(List<LocalData> dataList, LocalData data, boolean isNew) {
        // An empty list leads to the same view state as a failed load.
        if (dataList.isEmpty()) {

            downloadView.showNoDownload();

        } else {

            downloadView.showDownload(dataList, data, isNew);
        }
    }

    private void saveProcess(final LocalData data) {
        localDataRepository.getData(data.getDtId(), new LocalDataSource.GetDataCallback() {
            @Override
            public void onDataLoaded(LocalData localData) {
                // If the dtId is already stored, the stored entry (not the new one with the
                // rewritten link) is updated and reloaded as not new; otherwise the new entry is
                // saved and flagged new.
                if (localData != null) {
                    localDataRepository.updateData(localData);
                    loadLocalData(localData, false);
                }else{
                    localDataRepository.saveData(data);
                    loadLocalData(data, true);
                }

            }

            @Override
            public void onDataNotAvailable() {
                // A failed lookup is treated as absent, so the entry is saved as new.
                localDataRepository.saveData(data);
                loadLocalData(data, true);
            }
        });
    }
}
