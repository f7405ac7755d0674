/*
 * Caches the Transaction list and its string form in memory in front of another
 * TransactionDataSource. getTransactions serves a copy of the cached list unless nothing is cached
 * yet or the cache is marked dirty. In that case it fetches from the wrapped source, stores the
 * result through refreshCache and then answers. refreshTransactions only marks the cache dirty, so
 * the reload happens on the next getTransactions. Resource lookups are not cached and pass
 * straight through.
 */
package com.nhn.ypyae.model.source;

import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;

import java.util.ArrayList;
import java.util.List;

public class TransactionRepository implements TransactionDataSource {

    private static TransactionRepository INSTANCE = null;

    private final TransactionDataSource transactionDataSource;

    List<Transaction> mTransactionList;
    String mStrTransactions;
    Resource resource;

    /**
     * Set by refreshTransactions and cleared only by a successful load; a failed load leaves it
     * set, so the next call tries the wrapped source again.
     */
    boolean mCacheIsDirty = false;

    public TransactionRepository(@NonNull TransactionDataSource transactionDataSource) {
        this.transactionDataSource = Preconditions.checkNotNull(transactionDataSource);
    }

    /**
     * Only the first call's source is used; later arguments are ignored until destroyInstance
     * runs.
     */
    public static TransactionRepository getInstance(TransactionDataSource transactionDataSource) {
        if(INSTANCE == null) {
            INSTANCE = new TransactionRepository(transactionDataSource);
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void getTransactions(@NonNull final LoadTransactionCallback callback) {

        Preconditions.checkNotNull(callback);

        if(mTransactionList != null && !mCacheIsDirty) {
            // A fresh ArrayList each time lets callers add or remove items without changing the
            // cache, though the Transaction objects themselves are shared.
            callback.onTransactionLoad(new ArrayList<>(mTransactionList), mStrTransactions);
        } else {
            getTransactionsFromRemoteDataSource(callback);
        }
    }

    @Override
    public void getResourceByTransactionItemId(@NonNull int itemId, @NonNull LoadTransactionCallback callback) {
        transactionDataSource.getResourceByTransactionItemId(itemId, callback);
    }

    @Override
    public void refreshTransactions() {
        mCacheIsDirty = true;
    }

    private void refreshCache(List<Transaction> transactions, String strTransactions) {
        mTransactionList = transactions;
        mStrTransactions = strTransactions;
        mCacheIsDirty = false;
    }

    private void getTransactionsFromRemoteDataSource(final LoadTransactionCallback callback) {
        transactionDataSource.getTransactions(new LoadTransactionCallback() {
            @Override
            public void onTransactionLoad(List<Transaction> transactionList, String strTransactions) {
                refreshCache(transactionList, strTransactions);
                callback.onTransactionLoad(new ArrayList<>(mTransactionList), strTransactions);
            }

            @Override
            public void onResourceLoad(Resource resource) {
                callback.onResourceLoad(resource);
            }

            @Override
            public void onDataNotAvailable() {
                callback.onDataNotAvailable();
            }
        });
    }
}
