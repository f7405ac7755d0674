/*
 * Pairs the teacher screen with its presenter: teachers arrive grouped in lists under String keys,
 * and choosing one asks the view to show that teacher's transactions.
 */
package com.nhn.ypyae.contract;

import android.support.annotation.NonNull;

import com.nhn.ypyae.BasePresenter;
import com.nhn.ypyae.BaseView;
import com.nhn.ypyae.model.Teacher;

import java.util.HashMap;
import java.util.List;

public class TeacherContract {
    public interface View extends BaseView<Presenter> {

        /**
         * Each key maps to a list, so one key can hold several teachers.
         */
        void showTeachers(HashMap<String, List<Teacher>> teacherList);
        void showTransactionsByTeacher(Teacher teacher, String userId);

    }

    public interface Presenter extends BasePresenter {

        void loadTeachers (@NonNull final HashMap<String, List<Teacher>> teacherList);
        void showTransactionsByTeacher(Teacher teacher);

    }
}
