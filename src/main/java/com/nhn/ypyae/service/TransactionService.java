/*
 * Retrofit endpoints for transactions. Each call sends the given headers, and getResourceById
 * fills the path, so id 12 with verify_id "ab" requests /api/12/ab/show_lecture.
 */
package com.nhn.ypyae.service;

import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Path;

public interface TransactionService {

    @GET("/api/transactions")
    Call<List<Transaction>> getTransactions(@HeaderMap Map<String, String> headers);

    @GET("/api/{id}/{verify_id}/show_lecture")
    Call<Resource> getResourceById(@HeaderMap Map<String, String> headers, @Path("id") int id, @Path("verify_id") String verify_id);
}
