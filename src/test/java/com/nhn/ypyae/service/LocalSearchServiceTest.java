/*
 * Builds the search over the sample lessons and checks which lesson ids each query returns:
 * English text in any case, duplicates listed once, and Myanmar text whether typed in Unicode or
 * Zawgyi.
 */
package com.nhn.ypyae.service;

import com.kyawhtut.FontUtil;
import com.nhn.ypyae.TestSupport;
import com.nhn.ypyae.model.Transaction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocalSearchServiceTest {

    private List<Transaction> lessons;

    @Before
    public void setUp() throws Exception {
        lessons = TestSupport.lessons();
    }

    private List<Integer> ids(String query) {
        // The instance is not kept. The static search is expected to read the list handed to this
        // constructor, so it is rebuilt for each query to pick up changes to lessons.
        new LocalSearchService(lessons);
        List<Integer> ids = new ArrayList<>();
        for (Transaction found : LocalSearchService.searchTransactions(query)) {
            ids.add(found.getTransactionID());
        }
        return ids;
    }

    @Test
    public void englishMatchesSubjectChapterOrTeacherInAnyCase() {
        assertEquals(Arrays.asList(4, 5), ids("cHeMi"));
        assertEquals(Arrays.asList(1, 2), ids("MOTION"));
        assertEquals(Arrays.asList(1, 2), ids("daw hla"));
        assertEquals(Arrays.asList(), ids("biology"));
    }

    @Test
    public void aLessonMatchingSeveralWaysIsListedOnce() {
        // The same lesson object now appears twice in the list, yet each id must come back only
        // once.
        lessons.add(lessons.get(0));
        assertEquals(Arrays.asList(1, 2, 3), ids("physics"));
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), ids("o"));
    }

    @Test
    public void myanmarMatchesExactlyAndZawgyiIsReadAsUnicode() {
        assertEquals(Arrays.asList(6), ids("ကဗျာ"));
        assertEquals(Arrays.asList(5, 6), ids("ဒေါ်"));
        // A query converted to Zawgyi must return the same lessons as its Unicode form.
        assertEquals(Arrays.asList(6), ids(new FontUtil().unicode2zawgyi("မြန်မာစာ")));
        assertEquals(Arrays.asList(5, 6), ids(new FontUtil().unicode2zawgyi("ဒေါ်မြ")));
    }
}
