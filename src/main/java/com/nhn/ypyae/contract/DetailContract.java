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
         * The map is keyed by integer, with a TransactionItem for each key.
         */
        void showTransaction(Transaction transaction, List<Transaction> relatedLessons, HashMap<Integer, TransactionItem> transactionItemIDs);
        void showMovie(Resource resName, String ImgName);
        void downloadMovie(LocalData resource);
        void showNoInterNetConnection();
        void showNoMovie() ;

    }
    public interface Presenter extends BasePresenter {

        /**
         * NonNull on a primitive int has no effect; only userID can actually be null.
         */
        void loadTransaction(@NonNull int transactionId, @NonNull final String userID);

        void downloadMovie(int resID);
        void downloadedMovie(int resID);
        void getLocalTag(int resID);
        void playMovie(int resID);


    }
}
