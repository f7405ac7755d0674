/*
 * Pairs the downloads screen with its presenter, which deletes, updates and downloads LocalData
 * entries and reports the list back.
 */
package com.nhn.ypyae.contract;

import com.nhn.ypyae.BasePresenter;
import com.nhn.ypyae.BaseView;
import com.nhn.ypyae.model.LocalData;

import java.util.List;

public class DownloadContract {
    public interface View extends BaseView<Presenter> {

        /**
         * playDownload comes with the single data entry alongside the full list.
         */
        void showDownload(List<LocalData> datas, LocalData data, boolean playDownload);

        void showDeleteData();

        void showNoDownload();
    }

    public interface Presenter extends BasePresenter {

        void deleteLocalData(LocalData localData);

        void updateLocalData(LocalData localData);

        void downloadMovie(LocalData localData);

    }
}
