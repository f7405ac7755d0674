/*
 * Wraps a LoadLocalDataSource behind the LocalDataSource interface, checking arguments for null
 * and passing each call straight through. Reads hand the wrapped source new callbacks that forward
 * onDataLoaded and onDataNotAvailable to the caller's callback, so results arrive on whatever
 * thread the wrapped source delivers them. A static INSTANCE holds one shared repository, and
 * destroyInstance clears it so that the next getInstance builds a new one.
 */
package com.nhn.ypyae.model.source;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.source.local.LoadLocalDataSource;

import java.util.List;

public class LocalDataRepository implements LocalDataSource {

    private final LoadLocalDataSource localDataSource;

    private static LocalDataRepository INSTANCE = null;

    public LocalDataRepository(@NonNull LoadLocalDataSource localDataSource) {
        // Fails with NullPointerException at construction rather than at the first data call.
        this.localDataSource = Preconditions.checkNotNull(localDataSource);
    }


    /**
     * Creates the repository on the first call only; later calls return that instance and ignore
     * their argument until destroyInstance runs.
     */
    public static LocalDataRepository getInstance(@NonNull LoadLocalDataSource localDataSource) {
        if (INSTANCE == null) {
            INSTANCE = new LocalDataRepository(localDataSource);

        }

        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getDataList(@NonNull final LoadDataCallback callback) {
        Preconditions.checkNotNull(callback);

        localDataSource.getDataList(new LoadDataCallback() {
            @Override
            public void onDataLoaded(List<LocalData> localDataList) {

                callback.onDataLoaded(localDataList);
            }

            @Override
            public void onDataNotAvailable() {

                callback.onDataNotAvailable();
            }
        });
    }

    @Override
    public void getData(@NonNull final int id, @NonNull final GetDataCallback callback) {
        Preconditions.checkNotNull(id);
        Preconditions.checkNotNull(callback);

        localDataSource.getData(id, new GetDataCallback() {
            @Override
            public void onDataLoaded(LocalData localData) {
                callback.onDataLoaded(localData);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }

        });
    }

    @Override
    public void saveData(@NonNull LocalData localData) {
        // Only the null check happens here; the write itself runs in the wrapped source, and no
        // result is reported back to the caller.
        Preconditions.checkNotNull(localData);
        localDataSource.saveData(localData);
    }

    @Override
    public void updateData(@NonNull LocalData localData) {
        localDataSource.updateData(localData);
    }


    @Override
    public void deleteData(@NonNull int id) {
        Preconditions.checkNotNull(id);
        localDataSource.deleteData(id);
    }
}
