/*
 * Checks, on Robolectric's application context, how SearchTermUtils makes search terms from
 * titles. toTerms gives a title's pinyin in upper case and, when its flag is true, its simplified
 * name. mergeTerms adds only the terms the list lacks, and joinTerms joins the first n terms with
 * commas.
 */
package search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The terms refreshSerVoiceDatas sends per title (nothing in this version of the program starts it). */
@RunWith(RobolectricTestRunner.class)
public class SearchTermUtilsTest {
    @Test
    public void titlesGiveTheirSoundAndSimplifiedNameNamesTheirSoundMergedOnceAndJoined() {
        Context context = RuntimeEnvironment.getApplication();
        // The spaces around the title are dropped and the traditional characters come out
        // simplified.
        List<String> terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, " 天龍八部 ", true), new ArrayList<>());
        assertEquals(List.of("TIAN LONG BA BU", "天龙八部"), terms);
        // These terms equal the first title's, so the list keeps its two entries.
        terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, "天龙八部", true), terms);
        terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, "Sky Whale", true), terms);
        // With false only the pinyin is added, not the simplified name.
        terms = SearchTermUtils.mergeTerms(SearchTermUtils.toTerms(context, "李連杰", false), terms);
        StringBuilder reuse = new StringBuilder("old");
        // The builder starts with old text that the result lacks, so joinTerms clears it before
        // joining.
        assertEquals("TIAN LONG BA BU,天龙八部,SKY WHALE,LI LIAN JIE", SearchTermUtils.joinTerms(terms, terms.size(), reuse));
        // A count of 1 gives only the first term, with no comma.
        assertEquals("TIAN LONG BA BU", SearchTermUtils.joinTerms(terms, 1, reuse));
    }
}
