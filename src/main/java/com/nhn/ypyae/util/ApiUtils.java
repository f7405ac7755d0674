/*
 * Builds a TransactionService on the Retrofit client that RetrofitClient returns for
 * App.strInit().
 */
package com.nhn.ypyae.util;

import com.nhn.ypyae.App;
import com.nhn.ypyae.service.TransactionService;

public class ApiUtils {

    public static TransactionService getTransactionService() {
        App.strInit();

        return RetrofitClient.getClient(App.strInit()).create(TransactionService.class);
    }


}
