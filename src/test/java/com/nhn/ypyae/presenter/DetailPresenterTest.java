/*
 * Runs the home presenter and then the detail presenter against proxy views, and checks which
 * lessons the detail view gets as related, and in what order. Each presenter reports through a
 * view call whose arguments the proxy leaves in lastCall. So each step must read lastCall before
 * the next one runs.
 */
package com.nhn.ypyae.presenter;

import com.google.gson.Gson;
import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.contract.DetailContract;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;
import com.nhn.ypyae.model.source.TransactionRepository;
import com.nhn.ypyae.model.source.remote.TransactionRemoteDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Which lessons the detail screen offers as chapters, and in what order. */
@RunWith(RobolectricTestRunner.class)
public class DetailPresenterTest {

    /**
     * Arguments of the latest view call except setPresenter; each call overwrites it.
     */
    private Object[] lastCall;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> view) {
        // One handler serves every method of the interface: boolean methods answer true, all
        // others null.
        return (T) Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (proxy, method, args) -> {
            if (!method.getName().equals("setPresenter")) lastCall = args;
            return method.getReturnType() == boolean.class ? true : null;
        });
    }

    /** Opens the lesson as the home list does, then starts the detail presenter on what it passed. */
    @SuppressWarnings("unchecked")
    private List<Integer> related(List<Transaction> lessons, int lessonIndex) {
        TransactionPresenter home = new TransactionPresenter(
                new TransactionRepository(TransactionRemoteDataSource.getInstance()),
                recorder(TransactionContract.View.class));
        home.loadInitialTransactions(new Gson().toJson(lessons));
        home.openDetail(lessons.get(lessonIndex));
        // Taken before the detail presenter runs, because its calls overwrite lastCall; the test
        // expects an int and then a String here.
        Object[] detail = lastCall;

        // start() is expected to end with a view call that carries the opened lesson first and its
        // related list second.
        new DetailPresenter(recorder(DetailContract.View.class), (int) detail[0], (String) detail[1], null).start();
        assertEquals(lessons.get(lessonIndex).getTransactionID(), ((Transaction) lastCall[0]).getTransactionID());
        List<Integer> ids = new ArrayList<>();
        for (Transaction transaction : (List<Transaction>) lastCall[1]) {
            ids.add(transaction.getTransactionID());
        }
        return ids;
    }

    @Test
    public void relatedLessonsShareSubjectSubSubjectAndYearInChapterOrder() throws Exception {
        List<Transaction> lessons = TestSupport.lessons();
        assertEquals(Arrays.asList(1, 2, 3), related(lessons, 2));
        assertEquals(Arrays.asList(4, 5), related(lessons, 4));

        // Giving one lesson another year and another lesson another sub-subject must drop both
        // from the first lesson's group.
        lessons.get(1).setEduYear(2020);
        lessons.get(2).getChapter().setSubSubjectId("SS9");
        assertEquals(Arrays.asList(1), related(lessons, 0));
    }

    @Test
    public void daysComeInDayOrder() throws Exception {
        related(TestSupport.lessons(), 2);
        List<Integer> days = new ArrayList<>();
        // lastCall still holds the detail presenter's final call, whose first argument is the
        // opened lesson.
        for (TransactionItem item : ((Transaction) lastCall[0]).getTransactionItemList()) {
            days.add(item.getDay());
        }
        assertEquals(Arrays.asList(1, 2), days);
    }
}
