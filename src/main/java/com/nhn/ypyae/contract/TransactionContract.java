/*
 * Pairs the main transaction screen with its presenter: the presenter loads, searches and filters
 * transactions by chapter or teacher, and the view shows results, empty or error states, a loading
 * indicator, and opens detail, download, subject or teacher screens. Subject and teacher maps pass
 * through this view as well.
 */
package com.nhn.ypyae.contract;

import android.support.annotation.NonNull;

import com.nhn.ypyae.BasePresenter;
import com.nhn.ypyae.BaseView;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.model.Transaction;

import java.util.HashMap;
import java.util.List;

/**
 * @see {This Specify the contract between the view and presenter.}
 *
 */

public class TransactionContract {
    public interface View extends BaseView<Presenter> {
        void showSearchValue(List<Transaction> transactionList);

        void showNoTransaction();

        void showNoInternetConnection();

        void showDetail(int id, String userId);

        void showDownload();

        void showSubjects(@NonNull HashMap<String, Subject> subjectList);

        void showTeachers(@NonNull HashMap<String, List<Teacher>> teacherList);

        void showTransactionByRelatedChapter(List<Transaction> transactionList);

        void showLoadingTransactionError();

        void showTeachTransactions(List<Transaction> transactionList);

        void setLoadingIndicator(boolean active);

        /**
         * Lets a presenter check the view before calling it back after loading finishes.
         */
        boolean isActive();
    }


    public interface Presenter extends BasePresenter {

        /**
         * The forceUpdate flag is passed through to the implementing presenter.
         */
        void loadTransactions(boolean forceUpdate);

        void loadSearch(@NonNull String searchName);

        void loadInitialTransactions(String type);

        void loadTransactionByRelatedChapter(Chapter chapter, String userId);

        void loadTransactionByTeacher(Teacher teacher, String userId);

        void openDetail(@NonNull Transaction transaction);

        void openDownload();

        void openTeachers();

        void openSubjects();

        /**
         * Returns the presenter's transactions as a String, in the same form
         * DetailContract.loadTransaction takes.
         */
        String getTransactionsString();

    }
}
