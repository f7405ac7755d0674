/*
 * Robolectric tests of the home, subject and teacher presenters, checking which view call each
 * action ends in. Every view is a dynamic proxy that records the name and arguments of the latest
 * call other than setPresenter. Each test drives a presenter, then reads method and args. The home
 * presenter gets the lessons as Gson JSON through loadInitialTransactions, while the subject and
 * teacher presenters take the JSON in their constructors.
 */
package com.nhn.ypyae.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.contract.SubjectContract;
import com.nhn.ypyae.contract.TeacherContract;
import com.nhn.ypyae.contract.TransactionContract;
import com.nhn.ypyae.model.Chapter;
import com.nhn.ypyae.model.Subject;
import com.nhn.ypyae.model.Teacher;
import com.nhn.ypyae.model.Transaction;
import com.nhn.ypyae.model.TransferTransaction;
import com.nhn.ypyae.model.source.TransactionRepository;
import com.nhn.ypyae.model.source.remote.TransactionRemoteDataSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** How the subject and teacher screens group the lessons and pick those a click opens. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRulesTest {

    /**
     * Fetched before each test; some tests edit or replace it before building a presenter from it.
     */
    private List<Transaction> lessons;
    private String method;
    private Object[] args;

    @Before
    public void setUp() throws Exception {
        lessons = TestSupport.lessons();
    }

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> view) {
        // Each call overwrites the recorded name and args, so only the last view call can be
        // checked. Boolean methods answer true and all others null.
        return (T) Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[]{view}, (proxy, m, a) -> {
            if (!m.getName().equals("setPresenter")) {
                method = m.getName();
                args = a;
            }
            return m.getReturnType() == boolean.class ? true : null;
        });
    }

    private TransactionPresenter home() {
        TransactionPresenter home = new TransactionPresenter(
                new TransactionRepository(TransactionRemoteDataSource.getInstance()), recorder(TransactionContract.View.class));
        home.loadInitialTransactions(new Gson().toJson(lessons));
        return home;
    }

    private static List<Integer> ids(List<Transaction> transactions) {
        List<Integer> ids = new ArrayList<>();
        for (Transaction transaction : transactions) ids.add(transaction.getTransactionID());
        return ids;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void subjectsAreKeyedByNameWithTheirChaptersInOrder() {
        // A null put into the first lesson's subject chapter list must neither appear in the
        // Physics chapters nor drop Motion from them.
        lessons.get(0).getChapter().getSubject().getChapterList().set(0, null);
        home().openSubjects();
        HashMap<String, Subject> subjects = (HashMap<String, Subject>) args[0];

        // Keys are the subject names as given, including the Burmese one.
        assertEquals(new HashSet<>(Arrays.asList("Chemistry", "Physics", "မြန်မာစာ")), subjects.keySet());
        List<String> chapters = new ArrayList<>();
        for (Chapter chapter : subjects.get("Physics").getChapterList()) chapters.add(chapter.getChapterName());
        assertEquals(Arrays.asList("Motion", "Force", "Energy"), chapters);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void teachersGoUnderTheSubjectTheirSubjectNames() {
        // Renames a teacherSub value in the JSON and rebuilds the lessons. The teacher who had the
        // Burmese subject then falls under no listed subject, so that key stays present but empty.
        String json = new Gson().toJson(lessons).replace("\"teacherSub\":\"မြန်မာစာ\"", "\"teacherSub\":\"History\"");
        lessons = new Gson().fromJson(json, new TypeToken<List<Transaction>>() {}.getType());
        home().openTeachers();
        HashMap<String, List<Teacher>> teachers = (HashMap<String, List<Teacher>>) args[0];

        List<String> physics = new ArrayList<>();
        for (Teacher teacher : teachers.get("Physics")) physics.add(teacher.getTeacherName());
        // Compared as sets, so the order of Physics teachers is not checked.
        assertEquals(new HashSet<>(Arrays.asList("U Aung", "Daw Hla")), new HashSet<>(physics));
        assertEquals(1, teachers.get("Chemistry").size());
        assertEquals(0, teachers.get("မြန်မာစာ").size());
    }

    @Test
    public void aTeacherOpensEachOfTheirLessonsOnceInChapterOrder() {
        TeacherPresenter presenter = new TeacherPresenter(recorder(TeacherContract.View.class), new Gson().toJson(lessons), new HashMap<>());
        // U Aung's lessons 1 and 3 reach the view in that order, as JSON in the second argument.
        presenter.showTransactionsByTeacher(new Teacher("TA", "U Aung", "Physics"));
        List<Transaction> opened = new Gson().fromJson((String) args[1], new TypeToken<List<Transaction>>() {}.getType());
        assertEquals(Arrays.asList(1, 3), ids(opened));

        TransactionPresenter home = home();
        // The home presenter's own lookup passes Daw Hla's lessons as a list in the first
        // argument; only membership is checked.
        home.loadTransactionByTeacher(new Teacher("TB", "Daw Hla", "Physics"), new Gson().toJson(lessons));
        assertEquals("showTeachTransactions", method);
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(ids((List<Transaction>) args[0])));
    }

    @Test
    public void aChapterOpensItsOnlyLessonItsLessonsOrNothing() {
        SubjectPresenter presenter = new SubjectPresenter(recorder(SubjectContract.View.class), new HashMap<>(),
                new Gson().toJson(lessons));
        // start shows all six lessons, passed as the second argument.
        presenter.start();
        assertEquals("showSubjects", method);
        assertEquals(6, ((List<Transaction>) args[1]).size());

        // A chapter with a single lesson goes straight to goDetail with that lesson's id, 3 here,
        // plus JSON of Physics lessons 1, 2 and 3.
        presenter.loadRelatedChapterList(lessons.get(2).getChapter());
        assertEquals("goDetail", method);
        assertEquals(3, args[0]);
        List<Integer> physics = new ArrayList<>();
        for (TransferTransaction related : (List<TransferTransaction>) new Gson().fromJson((String) args[1],
                new TypeToken<List<TransferTransaction>>() {}.getType())) {
            physics.add(related.getTransactionID());
        }
        assertEquals(Arrays.asList(1, 2, 3), physics);

        Chapter motion = lessons.get(0).getChapter();
        // The first lesson's chapter goes to goTransaction with the chapter itself and its lessons
        // 1, 2 and 3 in order.
        presenter.loadRelatedChapterList(motion);
        assertEquals("goTransaction", method);
        assertEquals(motion, args[0]);
        List<Transaction> handed = new Gson().fromJson((String) args[1], new TypeToken<List<Transaction>>() {}.getType());
        assertEquals(Arrays.asList(1, 2, 3), ids(handed));

        // Energy, the third Physics chapter, has no lessons, so the view is told there are none.
        Chapter energy = lessons.get(0).getChapter().getSubject().getChapterList().get(2);
        presenter.loadRelatedChapterList(energy);
        assertEquals("showNoRelatedTransactions", method);
    }
}
