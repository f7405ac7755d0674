/*
 * Loads the transaction list and single resources from a remote service through Retrofit, sending
 * the app code as the User-Agent header on each request. A successful list is serialized to JSON
 * and handed to the callback together with that string after a fixed delay. A failed call or an
 * empty list response reports onDataNotAvailable. One shared instance is created on the first
 * getInstance call, and the last list and resource received are kept in static fields.
 */
package com.nhn.ypyae.model.source.remote;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.nhn.ypyae.App;
import com.nhn.ypyae.activity.BaseActivity;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.source.TransactionDataSource;
import com.nhn.ypyae.service.TransactionService;
import com.nhn.ypyae.util.ApiUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Concrete implementation of a data source as a transactionService.
 */
public class TransactionRemoteDataSource implements TransactionDataSource {

    /**
     * Shared instance, created on the first getInstance call.
     */
    private static TransactionRemoteDataSource INSTANCE;

    /**
     * Delay before a loaded list reaches the callback: 5000 ms, that is five seconds.
     */
    private static final int SERVICE_LATENCY_IN_MILLIS = 5000;
    private TransactionService transactionService;
    /**
     * Static, so the last list received is shared by every user of this class.
     */
    private static List<Transaction> transactionsData;
    private static Resource resource;

    public static TransactionRemoteDataSource getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TransactionRemoteDataSource();
        }
        return INSTANCE;
    }

    /**
     * get data from server
     */
    @Override
    public void getTransactions(@NonNull final LoadTransactionCallback callback) {

        // The service is fetched again on each call instead of being kept from an earlier one.
        transactionService = ApiUtils.getTransactionService();
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", App.getApp().getAppCode() );

        /* Call to server and get the transaction list from the response */
        transactionService.getTransactions(headers).enqueue(new Callback<List<Transaction>>() {

            @Override
            public void onResponse(Call<List<Transaction>> call, Response<List<Transaction>> response) {

                final List<Transaction> transactions = response.body();
                // An error status comes without a body: the list is not available.
                if (transactions == null) {
                    callback.onDataNotAvailable();
                    return;
                }
                // The list is turned into JSON once here, so the callback gets both the objects
                // and their string form.
                final String strTransactions = new Gson().toJson(transactions);
                transactionsData = transactions;

                Handler handler = new Handler();
                // The Handler posts to the looper of the thread running onResponse, and the list
                // is copied into a new ArrayList so the receiver can change it without touching
                // transactionsData.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This response's own list is handed on, even when a newer response
                        // has replaced transactionsData in between.
                        callback.onTransactionLoad(Lists.newArrayList(transactions), strTransactions);
                    }
                }, SERVICE_LATENCY_IN_MILLIS);

            }

            @Override
            public void onFailure(Call<List<Transaction>> call, Throwable t) {
                // Covers network errors and responses that could not be converted.
                callback.onDataNotAvailable();
                Log.d("transaction remote data", "error loading data from server");
            }
        });
    }

    /**
     * Does nothing; nothing is cached here to refresh.
     */
    @Override
    public void refreshTransactions() {

    }

    @Override
    public void getResourceByTransactionItemId(@NonNull final int transactionItemId, @NonNull final LoadTransactionCallback callback) {

        transactionService = ApiUtils.getTransactionService();
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", App.getApp().getAppCode());
        // The stored user id goes with the item id in the resource request.
        String userId = BaseActivity.getStringPreference("user_id");
        transactionService.getResourceById(headers, transactionItemId, userId).enqueue(new Callback<Resource>() {

            @Override
            public void onResponse(Call<Resource> call, Response<Resource> response) {
                // The resource is stored and handed to the callback.
                resource = response.body();
                // On an error status the body is null, and that null is both stored and passed to
                // onResourceLoad.
                callback.onResourceLoad(resource);
            }

            @Override
            public void onFailure(Call<Resource> call, Throwable t) {
                callback.onDataNotAvailable();
                Log.d("transaction remote data", "error loading data from server");
            }
        });

    }


}
