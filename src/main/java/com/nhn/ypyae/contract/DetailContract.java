/*
 * Pairs the lesson detail screen with its presenter: the presenter loads a transaction by ID,
 * resolves items to movies or downloads, and drives the view through these callbacks.
 */
package com.nhn.ypyae.contract;

import android.support.annotation.NonNull;

import com.nhn.ypyae.BasePresenter;
import com.nhn.ypyae.BaseView;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;

import java.util.HashMap;
import java.util.List;

public class DetailContract {
    public interface View extends BaseView<Presenter> {

        /**
         * The map keys transaction items by integer ID along with the related lessons.
         */
        void showTransaction(Transaction transaction, List<Transaction> relatedLessons, HashMap<Integer, TransactionItem> transactionItemIDs);
        void showMovie(Resource resource, String currentChapter);
        void downloadMovie(LocalData localData);
        void showNoInternetConnection();
        void showNoMovie() ;

    }
    public interface Presenter extends BasePresenter {

        /**
         * NonNull on a primitive int has no effect; only transactions can actually be null.
         */
        void loadTransaction(@NonNull int transactionId, @NonNull final String transactions);

        /**
         * Each of these presenter calls identifies the target by transaction item ID rather than
         * by object.
         */
        void downloadMovie(int transactionItemId);
        void downloadedMovie(int transactionItemId);
        void getLocalTag(int transactionItemId);
        void playMovie(int transactionItemId);


    }
}
