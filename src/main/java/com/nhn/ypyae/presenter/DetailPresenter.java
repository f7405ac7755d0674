/*
 * Presenter for a transaction detail screen that gets the whole transaction list as a JSON string.
 * start parses that string into TransferTransaction objects, converts them into the
 * transactionList field, and then shows the chosen transaction together with the related ones.
 * playMovie, downloadMovie and downloadedMovie each request the resource for one item and then
 * look up its transaction and item in transactionList, so start must run before them. Titles and
 * LocalData records are built from chapter, subject and teacher names; the first two go to the
 * view, and downloadedMovie saves its record to the local repository.
 */
package com.nhn.ypyae.presenter;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhn.ypyae.App;
import com.nhn.ypyae.AppUtil;
import com.nhn.ypyae.activity.BaseActivity;
import com.nhn.ypyae.contract.DetailContract;
import com.nhn.ypyae.model.LocalData;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.model.TransferTransaction;
import com.nhn.ypyae.model.source.LocalDataSource;
import com.nhn.ypyae.service.TransactionService;
import com.nhn.ypyae.util.ApiUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPresenter implements DetailContract.Presenter {

    @NonNull
    private final DetailContract.View mDetailView;
    @NonNull
    private final int transactionId;
    @NonNull
    private final String strTransactions;
    /**
     * Filled by start; every lookup helper reads from it.
     */
    private List<Transaction> transactionList;
    private List<TransferTransaction> transferTransactions;
    /**
     * Holds the body of the last resource response, whichever request it came from.
     */
    private Resource resource;

    @NonNull
    private final LocalDataSource mLocalDataRepository;


    public DetailPresenter(@NonNull DetailContract.View detailView, @NonNull int transactionId, @NonNull String transactions, @NonNull LocalDataSource localDataRepository) {
        this.mDetailView = detailView;
        this.transactionId = transactionId;
        strTransactions = transactions;
        mLocalDataRepository = localDataRepository;

        // The view receives this presenter as soon as the presenter is built.
        this.mDetailView.setPresenter(this);
    }


    @Override
    public void start() {
        transactionList = new ArrayList<>();
        Type listType = new TypeToken<List<TransferTransaction>>(){}.getType();
        // The TypeToken keeps the generic element type, so each element becomes a
        // TransferTransaction rather than a generic map.
        transferTransactions = new Gson().fromJson(strTransactions, listType);
        changeToTransactions(transferTransactions);
        loadTransaction(transactionId, strTransactions);

    }


    @Override
    public void loadTransaction(@NonNull int transactionId, @NonNull String transactions) {

        // Sends the view the chosen transaction, its related transactions (each with items in
        // CHAPTERDAYNO_ORDER), and a map from item id to item across all of them.
        Transaction showTransaction = getTransaction(transactionId);
        List<Transaction> transactionsList = getRelatedTransactions(showTransaction);

        mDetailView.showTransaction(showTransaction, transactionsList, getTransactionMap(transactionsList));

    }

    @Override
    public void playMovie(final int transactionItemId) {


        // Without a connection no request is made and the view shows the no-connection state.
        if (AppUtil.isConnected()) {
            /* Call to server to retrieve the related resource */
            TransactionService transactionService = ApiUtils.getTransactionService();
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", App.getApp().getAppCode() );
            String userId = BaseActivity.getStringPreference("user_id");
            transactionService.getResourceById(headers, transactionItemId, userId).enqueue(new Callback<Resource>() {

                @Override
                public void onResponse(Call<Resource> call, Response<Resource> response) {

                    resource = response.body();
                    /*Show the movie*/
                    Transaction clickTransaction = getTransactionByItemId(transactionItemId);
                    // The map covers all of transactionList, not only related transactions, so any
                    // item loaded by start can be found.
                    HashMap<Integer, TransactionItem> itemMap = getTransactionMap(transactionList);
                    String teacher = itemMap.get(transactionItemId).getTeacher().getTeacherName();
                    mDetailView.showMovie(resource, clickTransaction.getChapter().getSubject().getSubjectName() + " " + clickTransaction.getChapter().getChapterName()
                            + " " + teacher);
                }

                @Override
                public void onFailure(Call<Resource> call, Throwable t) {
                    Log.d("transaction remote data", "error loading data from server");
                    mDetailView.showNoMovie();
                }
            });

        } else {
            mDetailView.showNoInternetConnection();
        }
    }

    /**
     * Does nothing.
     */
    @Override
    public void getLocalTag(int transactionItemId) {

    }


    @Override
    public void downloadMovie(final int transactionItemId) {

        if (AppUtil.isConnected()) {
            // The owning transaction is found before the request and captured for the callback.
            final Transaction transaction = getTransactionByItemId(transactionItemId);
            TransactionService transactionService = ApiUtils.getTransactionService();
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", App.getApp().getAppCode() );
            String userId = BaseActivity.getStringPreference("user_id");
            transactionService.getResourceById(headers, transactionItemId, userId).enqueue(new Callback<Resource>() {
                @Override
                public void onResponse(Call<Resource> call, Response<Resource> response) {

                    resource = response.body();
                    // An error status, such as a day without a lecture, comes without a body.
                    if (resource == null) {
                        mDetailView.showNoMovie();
                        return;
                    }

                    // Record fields: item id, resource uri, content "Chapter <no>-<name> day
                    // <day>", teacher plus subject name, and percentage 0; e.g. chapter 3
                    // "Forces", day 2 gives "Chapter 3-Forces day 2".
                    HashMap<Integer, TransactionItem> itemMap = getTransactionMap(transactionList);

                    /*Download the movie by get the file name and url*/
                    LocalData data = new LocalData(transactionItemId, resource.getUri(), "Chapter " + transaction.getChapter().getChapterNo() + "-" +
                            transaction.getChapter().getChapterName() + " day " + String.valueOf(itemMap.get(transactionItemId).getDay()),
                            itemMap.get(transactionItemId).getTeacher().getTeacherName() + " " + transaction.getChapter().getSubject().getSubjectName(), 0);
                    // The view receives the record and performs the download.
                    mDetailView.downloadMovie(data);
                }

                @Override
                public void onFailure(Call<Resource> call, Throwable t) {
                    Log.d("transaction remote data", "error loading data from server");
                    mDetailView.showNoMovie();
                }
            });

        } else {
            mDetailView.showNoInternetConnection();
        }
    }

    @Override
    public void downloadedMovie(final int transactionItemId) {

        // Unlike playMovie and downloadMovie, there is no connection check, and a failure is only
        // logged without telling the view.
        final Transaction transaction = getTransactionByItemId(transactionItemId);
        TransactionService transactionService = ApiUtils.getTransactionService();
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", App.getAppCode());
        String userId = BaseActivity.getStringPreference("user_id");
        transactionService.getResourceById(headers, transactionItemId, userId).enqueue(new Callback<Resource>() {

            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {

                resource = response.body();
                if (resource == null) {
                    mDetailView.showNoMovie();
                    return;
                }

                // Same record as in downloadMovie, but the content has no day suffix and the
                // percentage is 100; it is saved straight to the repository.
                HashMap<Integer, TransactionItem> itemMap = getTransactionMap(transactionList);

                /*save to local*/
                LocalData data = new LocalData(transactionItemId, resource.getUri(), "Chapter " + transaction.getChapter().getChapterNo() + "-" +
                        transaction.getChapter().getChapterName(),
                        itemMap.get(transactionItemId).getTeacher().getTeacherName() + " " + transaction.getChapter().getSubject().getSubjectName(), 100);

                mLocalDataRepository.saveData(data);
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                Log.d("transaction remote data", "error loading data from server");
            }
        });
    }

    /**
     * change transfer transactions to transactions
     */
    private void changeToTransactions(List<TransferTransaction> transferTransactions) {
        // Replaces the list, keeping the order of the transfer objects.
        transactionList = new ArrayList<>();
        for (TransferTransaction transferTransaction : transferTransactions) {
            Transaction transaction = TransferTransaction.changeToTransaction(transferTransaction);
            transactionList.add(transaction);
        }
    }


    /**
     * get transaction by given id
     */
    private Transaction getTransaction(int id) {

        // If no id matches, a new empty Transaction is returned rather than null.
        Transaction transaction = new Transaction();
        for (Transaction data : transactionList) {
            if (id == data.getTransactionID()) {
                // Sorting changes the stored transaction's item list in place, so later readers
                // see it in this order.
                Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                transaction = data;
                break;
            }
        }
        return transaction;
    }

    /**
     * get transaction by given item id
     */
    private Transaction getTransactionByItemId(int id) {
        // break leaves only the inner loop, so the search continues through later transactions; if
        // an item id appears in two transactions, the last one wins.
        Transaction transaction = new Transaction();
        for (Transaction data : transactionList) {
            for (TransactionItem item : data.getTransactionItemList()) {
                if (id == item.getTransactionItemId()) {
                    Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                    transaction = data;
                    break;
                }
            }
        }
        return transaction;
    }

    /**
     * get related transactions with the same subject, sub-subject and edu year
     */
    private List<Transaction> getRelatedTransactions(Transaction model) {
        List<Transaction> transactions = new ArrayList<>();

        for (Transaction data : transactionList) {

            // Matches on equal subject id and sub-subject id (compared with equals) and equal
            // eduYear; the given transaction matches itself, so it is part of the result.
            if(data.getChapter().getSubjectId().equals(model.getChapter().getSubjectId())  && data.getEduYear() == model.getEduYear() &&
                    data.getChapter().getSubSubjectId().equals(model.getChapter().getSubSubjectId())) {
                Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                transactions.add(data);
            }
        }

        // Each related transaction's items are sorted first, then the list itself is put in
        // CHAPTERNO_ORDER.
        Collections.sort(transactions, Transaction.CHAPTERNO_ORDER);

        return transactions;
    }

    /**
     * get map that key is item id, value is transaction item
     */
    private HashMap<Integer, TransactionItem> getTransactionMap(List<Transaction> transactionList) {

        HashMap<Integer, TransactionItem> transactionItemHashMap = new HashMap<>();
        for (Transaction transaction : transactionList) {

           for (TransactionItem item : transaction.getTransactionItemList()) {
               // A repeated item id overwrites the earlier entry, so the last item with that id
               // wins.
               transactionItemHashMap.put(item.getTransactionItemId(), item);
            }
        }

        return transactionItemHashMap;
    }

}
