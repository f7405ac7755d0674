/*
 * Pairs the subject screen with its presenter: the presenter takes a map of subjects keyed by
 * String, loads related chapters, and the view navigates to transactions or detail carrying a user
 * ID.
 */
package com.nhn.ypyae.contract;

import android.support.annotation.NonNull;

import com.nhn.ypyae.BasePresenter;
import com.nhn.ypyae.BaseView;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Transaction;

import java.util.HashMap;
import java.util.List;

public class SubjectContract {
    public interface View extends BaseView<Presenter> {

        /**
         * Subjects come keyed by String together with the transactions shown alongside them.
         */
        void showSubjects(HashMap<String, Subject> subjectList, List<Transaction> transactionList);

        void goTransaction(Chapter chapter, String userId);

        void showNoRelatedTransactions();

        void goDetail(int id, String userId);

        void showSubjectDetail(Subject subject);
    }

    public interface Presenter extends BasePresenter {

        void loadSubject(@NonNull final HashMap<String, Subject> subjectList);

        void loadRelatedChapterList(Chapter chapter);

        void showSubjectDetailBySubject(Subject subject);

    }
}
