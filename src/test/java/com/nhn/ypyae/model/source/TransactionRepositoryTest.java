/*
 * Unit tests of TransactionRepository's caching over a stub data source. CountingSource answers
 * synchronously, counts calls and tags each JSON string with the call number, so a cached answer
 * can be told apart from a fresh load. Result records whatever the callback received. The tests
 * check that reads reuse the first load until refreshTransactions, and that a failed reload is
 * reported and retried on the next read.
 */
package com.nhn.ypyae.model.source;

import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.model.Resource;
import com.nhn.ypyae.model.Transaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TransactionRepositoryTest {

    /** A source that answers at once, with the server's lessons or, when failing, with nothing. */
    static class CountingSource implements TransactionDataSource {
        /**
         * Number of getTransactions calls, also embedded in the "load n" string handed to the
         * callback.
         */
        int loads;
        boolean failing;
        List<Transaction> lessons;

        @Override
        public void getTransactions(LoadTransactionCallback callback) {
            loads++;
            if (failing) callback.onDataNotAvailable();
            else callback.onTransactionLoad(lessons, "load " + loads);
        }

        @Override
        public void getResourceByTransactionItemId(int itemId, LoadTransactionCallback callback) {
        }

        @Override
        public void refreshTransactions() {
        }
    }

    static class Result implements TransactionDataSource.LoadTransactionCallback {
        List<Transaction> lessons;
        String json;
        boolean notAvailable;

        @Override
        public void onTransactionLoad(List<Transaction> transactionList, String strTransactions) {
            lessons = transactionList;
            json = strTransactions;
        }

        @Override
        public void onResourceLoad(Resource resource) {
        }

        @Override
        public void onDataNotAvailable() {
            notAvailable = true;
        }
    }

    @Test
    public void servesTheCacheUntilARefreshIsAsked() throws Exception {
        CountingSource source = new CountingSource();
        source.lessons = TestSupport.lessons();
        TransactionRepository repository = new TransactionRepository(source);

        Result first = new Result();
        repository.getTransactions(first);
        Result second = new Result();
        repository.getTransactions(second);
        assertEquals(1, source.loads);
        // The second read gets the string from load 1, so the repository answered from its cache
        // without calling the source.
        assertEquals("load 1", second.json);
        assertEquals(6, second.lessons.size());
        // Clearing the list a caller received must not empty the source's list; after the refresh,
        // six lessons still come back, in a list that is not the source's own.
        second.lessons.clear();

        repository.refreshTransactions();
        Result refreshed = new Result();
        repository.getTransactions(refreshed);
        assertEquals(2, source.loads);
        assertEquals("load 2", refreshed.json);
        assertEquals(6, refreshed.lessons.size());
        assertNotSame(source.lessons, refreshed.lessons);
    }

    @Test
    public void aFailedReloadIsReportedAndTriedAgainNextTime() throws Exception {
        CountingSource source = new CountingSource();
        source.lessons = new ArrayList<>(TestSupport.lessons());
        TransactionRepository repository = new TransactionRepository(source);
        repository.getTransactions(new Result());

        source.failing = true;
        // With the source failing, refresh plus a read reaches the source a second time and
        // reports onDataNotAvailable instead of serving the old cache.
        repository.refreshTransactions();
        Result failed = new Result();
        repository.getTransactions(failed);
        assertTrue(failed.notAvailable);

        source.failing = false;
        Result retried = new Result();
        repository.getTransactions(retried);
        // The failure left nothing fresh cached, so the next read loads again: three loads in all,
        // with the string from load 3.
        assertEquals(3, source.loads);
        assertEquals("load 3", retried.json);
    }
}
