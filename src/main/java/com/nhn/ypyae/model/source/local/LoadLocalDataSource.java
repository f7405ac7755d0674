/*
 * Runs LocalData database work off the caller's thread: each operation wraps a LocalDataDao call
 * in a Runnable queued on the disk executor. Reads then post a second Runnable to the main-thread
 * executor, so their callbacks are delivered through it, and there they choose between
 * onDataLoaded and onDataNotAvailable. Writes have no callback, so callers cannot learn when or
 * whether they finished. One shared instance is created lazily with double-checked locking on the
 * class.
 */
package com.nhn.ypyae.model.source.local;

import android.support.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.source.LocalDataSource;
import com.nhn.ypyae.util.AppExecutors;

import java.util.List;

public class LoadLocalDataSource implements LocalDataSource {

    private LocalDataDao localDataDao;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile LoadLocalDataSource INSTANCE;
    private AppExecutors appExecutors;

    public LoadLocalDataSource(LocalDataDao localDataDao, AppExecutors appExecutors) {
        this.localDataDao = localDataDao;
        this.appExecutors = appExecutors;
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances; later calls ignore their arguments.
     */
    public static LoadLocalDataSource getInstance(@NonNull LocalDataDao localDataDao, AppExecutors appExecutors) {
        if (INSTANCE == null) {
            synchronized (LoadLocalDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoadLocalDataSource(localDataDao, appExecutors);
                }
            }
        }

        return INSTANCE;
    }


    @Override
    public void getDataList(@NonNull final LoadDataCallback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs on the disk executor; the list is held in a final local so the main-thread
                // Runnable can read it.
                final List<LocalData> localDataList = localDataDao.getData();

                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        // An empty table is reported as not available rather than as an empty
                        // list, so onDataLoaded never receives a zero-length list.
                        if (localDataList.isEmpty()) {
                            callback.onDataNotAvailable();
                        } else {
                            callback.onDataLoaded(localDataList);
                        }
                    }
                });
            }
        };

        appExecutors.diskIO().execute(runnable);
    }

    @Override
    public void getData(@NonNull final int id, @NonNull final GetDataCallback callback) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final LocalData localData = localDataDao.getLocalDataById(id);

                appExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The DAO returns null when no row has this dtId, and that becomes
                        // onDataNotAvailable.
                        if (localData != null) {
                            callback.onDataLoaded(localData);
                        } else {
                            callback.onDataNotAvailable();
                        }
                    }
                });
            }
        };

        appExecutors.diskIO().execute(runnable);
    }

    @Override
    public void saveData(@NonNull final LocalData localData) {
        Preconditions.checkNotNull(localData);

        final Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                // An existing row that conflicts with this one is replaced, per the DAO's REPLACE
                // strategy.
                localDataDao.insertData(localData);
            }
        };

        appExecutors.diskIO().execute(saveRunnable);
    }


    @Override
    public void updateData(@NonNull final LocalData localData) {
        Preconditions.checkNotNull(localData);
        final Runnable saveRunnable = new Runnable() {
            @Override
            public void run() {
                localDataDao.updateData(localData);
            }
        };

        appExecutors.diskIO().execute(saveRunnable);
    }

    @Override
    public void deleteData(@NonNull final int id) {
        final Runnable deleteRunnable = new Runnable() {
            @Override
            public void run() {
                localDataDao.deleteDataById(id);
            }
        };

        appExecutors.diskIO().execute(deleteRunnable);
    }
}
