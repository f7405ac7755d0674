/*
 * Robolectric tests of the lesson detail screen opened from the main list. Each test opens one
 * row's detail and reads the chapter and day buttons from their tables. It checks the card text
 * before and after clicking buttons. The last test sets the font preference to Zawgyi first and
 * expects converted text.
 */
package com.nhn.ypyae;

import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableLayout;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.activity.DetailActivity;
import com.nhn.ypyae.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestSupport.returningUser();
        main = TestSupport.launchMain();
    }

    /**
     * Walks the table's rows in order and each row's buttons in order, so rows holding [1, 1] and
     * [2] give "1", "1", "2"; every child of a row must be a Button or the cast throws.
     */
    public static List<String> buttons(View root, int tableId) {
        List<String> texts = new ArrayList<>();
        TableLayout table = root.findViewById(tableId);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int b = 0; b < row.getChildCount(); b++) {
                texts.add(((Button) row.getChildAt(b)).getText().toString());
            }
        }
        return texts;
    }

    @Test
    public void rowOpensTheLessonWithItsChaptersDaysAndTeachers() {
        DetailActivity detail = TestSupport.openDetail(main, 0);
        View root = detail.getWindow().getDecorView();

        assertEquals("Physics", ((Toolbar) detail.findViewById(R.id.detail_toolbar)).getTitle());
        assertEquals(Arrays.asList("1", "1", "2"), buttons(root, R.id.btn_chapters_layout));
        assertEquals(Arrays.asList("1", "2", "3"), buttons(root, R.id.btn_days_layout));
        assertEquals("Chapter 1 day-1", TestSupport.text(root, R.id.detail_card_chapter_no));
        assertEquals("Motion", TestSupport.text(root, R.id.detail_card_chapter_name));
        assertEquals("U Aung, Daw Hla", TestSupport.text(root, R.id.detail_card_teacher_name));

        // After the view with id 1002 is clicked, the card moves to day-2 of the same chapter.
        detail.findViewById(1002).performClick();
        assertEquals("Chapter 1 day-2", TestSupport.text(root, R.id.detail_card_chapter_no));

        // Clicking the view with id 3 changes chapter: the day buttons drop to two, and the card
        // shows chapter 2 with its one teacher.
        detail.findViewById(3).performClick();
        assertEquals(Arrays.asList("1", "2"), buttons(root, R.id.btn_days_layout));
        assertEquals("Chapter 2 day-1", TestSupport.text(root, R.id.detail_card_chapter_no));
        assertEquals("Force", TestSupport.text(root, R.id.detail_card_chapter_name));
        assertEquals("U Aung", TestSupport.text(root, R.id.detail_card_teacher_name));
    }

    @Test
    public void chapterWithoutPrefixIsLabelledByItsName() {
        DetailActivity detail = TestSupport.openDetail(main, 3);
        View root = detail.getWindow().getDecorView();

        // Chapter buttons are still numbered when the chapter carries no number prefix; the card
        // then uses the name, "Atoms", where "Chapter N" would stand.
        assertEquals(Arrays.asList("1", "2"), buttons(root, R.id.btn_chapters_layout));
        assertEquals("Atoms day-1", TestSupport.text(root, R.id.detail_card_chapter_no));
        detail.findViewById(1009).performClick();
        assertEquals("Atoms day-2", TestSupport.text(root, R.id.detail_card_chapter_no));
    }

    @Test
    public void zawgyiPreferenceShowsTheChapterInZawgyi() {
        // commit writes the preference at once, so the detail screen opened on the next line
        // already reads Zawgyi.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("mm_font_change", "Myanmar Zawgyi").commit();
        DetailActivity detail = TestSupport.openDetail(main, 5);
        View root = detail.getWindow().getDecorView();

        // Expected values are computed with the same converter, so the test checks that the
        // conversion is applied rather than spelling out its output.
        assertEquals(new FontUtil().unicode2zawgyi("မြန်မာစာ"), ((Toolbar) detail.findViewById(R.id.detail_toolbar)).getTitle());
        assertEquals(new FontUtil().unicode2zawgyi("ကဗျာ"), TestSupport.text(root, R.id.detail_card_chapter_name));
        assertEquals(new FontUtil().unicode2zawgyi("ဒေါ်မြ"), TestSupport.text(root, R.id.detail_card_teacher_name));
    }
}
