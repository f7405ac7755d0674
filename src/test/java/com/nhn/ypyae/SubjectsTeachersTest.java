/*
 * Walks the drawer's Subjects and Teachers screens, which group the stub-server lessons into
 * expandable lists. It follows their children to a filtered home list, a detail screen or a
 * snackbar. Helpers read group and child views straight from the expandable adapter, so no group
 * needs to be expanded on screen. filteredRows waits until the content frame holds a MainFragment
 * with rows. Each test then presses back and expects the grouping screen to return.
 */
package com.nhn.ypyae;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.nhn.ypyae.activity.DetailActivity;
import com.nhn.ypyae.activity.MainActivity;
import com.nhn.ypyae.fragment.MainFragment;
import com.nhn.ypyae.fragment.SubjectFragment;
import com.nhn.ypyae.fragment.TeacherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SubjectsTeachersTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        main = TestSupport.launchMain();
    }

    private Fragment shown() {
        // The fragment currently in contentFrame; it changes after each drawer click, back press
        // or child click.
        return main.getSupportFragmentManager().findFragmentById(R.id.contentFrame);
    }

    private ExpandableListView openFromDrawer(int item, Class<? extends Fragment> screen, int listId) {
        NavigationView navigation = main.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(item, 0);
        // The switch happens asynchronously. The wait checks both the fragment class and a
        // non-null view, because getView stays null until the view is created.
        TestSupport.waitUntil(() -> screen.isInstance(shown()) && shown().getView() != null);
        return shown().getView().findViewById(listId);
    }

    private static List<String> groups(ExpandableListView list, int textId) {
        List<String> texts = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Passing a null convertView makes the adapter inflate a fresh view for each group.
            texts.add(TestSupport.text(adapter.getGroupView(g, false, null, list), textId));
        }
        return texts;
    }

    private static View child(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private List<String> filteredRows() {
        TestSupport.waitUntil(() -> shown() instanceof MainFragment && shown().getView() != null
                && ((ListView) shown().getView().findViewById(R.id.transaction_list)).getAdapter().getCount() > 0);
        return TestSupport.rows(shown().getView().findViewById(R.id.transaction_list));
    }

    @Test
    public void subjectsListTheirChaptersAndOpenTheirLessons() {
        ExpandableListView subjects = openFromDrawer(R.id.nav_subject, SubjectFragment.class, R.id.subject_list);
        // Three subject groups in this order, with Physics at index 1.
        assertEquals(Arrays.asList("Chemistry", "Physics", "မြန်မာစာ"), groups(subjects, R.id.subject_card_subject_name));
        List<String> physics = new ArrayList<>();
        // Physics lists three chapters, including Chapter 3 Energy, which has no row on the home
        // list.
        for (int c = 0; c < 3; c++) {
            View chapter = child(subjects, 1, c);
            physics.add(TestSupport.text(chapter, R.id.chapter_card_chapter_no) + " " + TestSupport.text(chapter, R.id.chapter_card_chapter_name));
        }
        assertEquals(Arrays.asList("Chapter 1 Motion", "Chapter 2 Force", "Chapter 3 Energy"), physics);

        // Chapter 3 has no home-list lesson, and clicking it shows the unavailable message instead
        // of opening a screen.
        child(subjects, 1, 2).performClick();
        assertEquals("This video is temporarily not available.", TestSupport.snackbar(main));

        child(subjects, 1, 1).performClick();
        // The click only records a start intent, so the detail screen is built from it explicitly.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, TestSupport.started(main, DetailActivity.class)).setup().get();
        assertEquals("Physics", ((Toolbar) detail.findViewById(R.id.detail_toolbar)).getTitle());
        assertEquals(Arrays.asList("1", "1", "2"), DetailTest.buttons(detail.getWindow().getDecorView(), R.id.btn_chapters_layout));
        // The detail header reflects the clicked second chapter.
        assertEquals("Chapter 2 day-1", TestSupport.text(detail.getWindow().getDecorView(), R.id.detail_card_chapter_no));

        child(subjects, 1, 0).performClick();
        // Chapter 1 of Physics filters the home list to its two lessons.
        assertEquals(Arrays.asList("Physics | Chapter 1 | Motion | U Aung, Daw Hla", "Physics | Chapter 1 | Motion | Daw Hla"),
                filteredRows());

        // Back leaves the filtered list and returns to the subject list.
        main.onBackPressed();
        TestSupport.waitUntil(() -> shown() instanceof SubjectFragment);
    }

    @Test
    public void teachersAreGroupedBySubjectAndOpenTheirLessons() {
        ExpandableListView teachers = openFromDrawer(R.id.nav_teacher, TeacherFragment.class, R.id.teacher_list);
        List<String> subjects = groups(teachers, R.id.subject_card_subject_name);
        // Sets are compared here because this screen's group order is not fixed by the test.
        assertEquals(new HashSet<>(Arrays.asList("Chemistry", "Physics", "မြန်မာစာ")), new HashSet<>(subjects));
        int physics = subjects.indexOf("Physics");
        List<String> names = new ArrayList<>();
        // Reads every teacher under the Physics group, whatever its index.
        for (int c = 0; c < teachers.getExpandableListAdapter().getChildrenCount(physics); c++) {
            names.add(TestSupport.text(child(teachers, physics, c), R.id.teacher_card_teacher_name));
        }
        assertEquals(new HashSet<>(Arrays.asList("U Aung", "Daw Hla")), new HashSet<>(names));

        // The child index comes from the names read above, since their order is not asserted.
        child(teachers, physics, names.indexOf("Daw Hla")).performClick();
        // Filtering by the clicked teacher keeps both Physics rows that list them, including the
        // row shared with another teacher.
        assertEquals(Arrays.asList("Physics | Chapter 1 | Motion | U Aung, Daw Hla", "Physics | Chapter 1 | Motion | Daw Hla"),
                filteredRows());

        main.onBackPressed();
        TestSupport.waitUntil(() -> shown() instanceof TeacherFragment);
    }
}
