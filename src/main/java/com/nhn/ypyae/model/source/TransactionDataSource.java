/*
 * Contract for loading a Transaction list with an accompanying string, and a Resource for one
 * transaction item; both report through LoadTransactionCallback, whose onDataNotAvailable covers
 * the no-result case, and refreshTransactions returns nothing.
 */
package com.nhn.ypyae.model.source;

import android.support.annotation.NonNull;

import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;

import java.util.List;

/**
 * TransactionDataSource Interface
 */
public interface TransactionDataSource {

    interface LoadTransactionCallback {
        void onTransactionLoad(List<Transaction> transactionList, String strTransactions);
        void onResourceLoad(Resource resource);
        void onDataNotAvailable();
    }

    void getTransactions(@NonNull LoadTransactionCallback callback);
    void getResourceByTransactionItemId(@NonNull int itemId, @NonNull LoadTransactionCallback callback);

    void refreshTransactions();
}
