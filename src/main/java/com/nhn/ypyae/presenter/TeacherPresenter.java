/*
 * Lists teachers and, when one is picked, finds the transactions that teacher takes part in and
 * passes them to the view as JSON. The constructor stores the view, the transactions JSON and the
 * teachers grouped under string keys, then registers itself on the view; start shows the stored
 * teachers.
 */
package com.nhn.ypyae.presenter;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhn.ypyae.contract.TeacherContract;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransactionItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class TeacherPresenter implements TeacherContract.Presenter {

    private final TeacherContract.View mTeacherView;
    private final String strTransactions;
    private final HashMap<String, List<Teacher>> teacherList;


    public TeacherPresenter(@NonNull TeacherContract.View teacherView, String strTrans, HashMap<String, List<Teacher>> teachers) {
        mTeacherView = teacherView;
        strTransactions = strTrans;
        teacherList = teachers;
        mTeacherView.setPresenter(this);
    }

    @Override
    public void start() {
        loadTeachers(teacherList);
    }

    @Override
    public void loadTeachers(@NonNull HashMap<String, List<Teacher>> teachers) {
        mTeacherView.showTeachers(teachers);
    }

    @Override
    public void showTransactionsByTeacher(Teacher teacher) {
        mTeacherView.showTransactionsByTeacher(teacher, getRelatedTransactions(teacher));
    }

    /**
     * The stored JSON is parsed afresh on every call, so in-place sorting here changes only this
     * call's copies. A transaction is kept if any of its items carries the picked teacher's id.
     */
    private String getRelatedTransactions(Teacher clickedTeacher) {
        final Type listType = new TypeToken<List<Transaction>>() {}.getType();
        List<Transaction> transactionList = new Gson().fromJson(strTransactions, listType);
        List<Transaction> relatedTransactionList = new ArrayList<>();
        for (Transaction data : transactionList) {
            innerloop:{for (TransactionItem item : data.getTransactionItemList()) {
                if (clickedTeacher.getTeacherId().equals(item.getTeacher().getTeacherId())) {
                    Collections.sort(data.getTransactionItemList(), TransactionItem.CHAPTERDAYNO_ORDER);
                    relatedTransactionList.add(data);
                    // Leaving the labelled block after the first matching item adds each
                    // transaction at most once.
                    break innerloop;
                }
            }}
        }
        // Items within each kept transaction are already ordered by chapter day number; here the
        // list itself is ordered by chapter number.
        Collections.sort(relatedTransactionList, Transaction.CHAPTERNO_ORDER);
        return new Gson().toJson(relatedTransactionList, listType);
    }

}
