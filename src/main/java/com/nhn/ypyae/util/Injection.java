/*
 * Factory methods that wire the repositories to their data sources, so callers ask here and don't
 * build the chain themselves.
 */
package com.nhn.ypyae.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.nhn.ypyae.model.source.LocalDataRepository;
import com.nhn.ypyae.model.source.TransactionRepository;
import com.nhn.ypyae.model.source.local.LoadLocalDataSource;
import com.nhn.ypyae.model.source.local.YarpyaeDatabase;
import com.nhn.ypyae.model.source.remote.TransactionRemoteDataSource;

public class Injection {

    /**
     * Builds the transaction repository over the remote data source alone; the context must still
     * be non-null.
     */
    public static TransactionRepository provideTransactionRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);

        return TransactionRepository.getInstance(TransactionRemoteDataSource.getInstance());

    }

    public static LocalDataRepository provideLocalDataRepository(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        // The local chain goes from the database to its local-data DAO, then to
        // LoadLocalDataSource with a new AppExecutors, then to LocalDataRepository.
        YarpyaeDatabase database = YarpyaeDatabase.getInstance(context);
        return LocalDataRepository.getInstance(LoadLocalDataSource.getInstance(database.localDataDao(), new AppExecutors()));
    }

}
