/*
 * Contract for reading and writing LocalData records: the two reads report through callbacks,
 * using onDataNotAvailable when there is no result, while save, update and delete return nothing.
 */
package com.nhn.ypyae.model.source;

import android.support.annotation.NonNull;

import com.nhn.ypyae.model.LocalData;

import java.util.List;

public interface LocalDataSource {


    interface LoadDataCallback {

        void onDataLoaded(List<LocalData> localDataList);

        void onDataNotAvailable();
    }

    interface GetDataCallback {

        void onDataLoaded(LocalData localData);

        void onDataNotAvailable();
    }

    void getDataList(@NonNull LoadDataCallback callback);

    void getData(@NonNull int id, @NonNull GetDataCallback callback);

    void saveData(@NonNull LocalData localData);

    void updateData(@NonNull LocalData localData);

    void deleteData(@NonNull int id);
}
