/*
 * Tests the two list pickers, CityActivity and MokedSubjectSub, which load their items
 * asynchronously, filter them from a SearchView and save the tapped item's name and id to
 * preferences before finishing. The helpers work on the list as it stands: row renders one
 * position, search sets a query and returns the list's current adapter, and tap clicks a position.
 * Because search returns the adapter after filtering, a tap after a search picks from the filtered
 * rows.
 */
package zenbetix.binyamin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The city and subject pickers. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest extends AppTestSupport {

    private static String row(Activity picker, int position) {
        ListView list = picker.findViewById(R.id.listView1);
        // The row is rendered without a recycled view, and the test assumes that it is a TextView.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private static ListAdapter search(Activity picker, String query) {
        ((SearchView) picker.findViewById(R.id.search)).setQuery(query, false);
        return ((ListView) picker.findViewById(R.id.listView1)).getAdapter();
    }

    private static void tap(Activity picker, int position) {
        ListView list = picker.findViewById(R.id.listView1);
        // The click passes no view and uses the position as the row id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void cityPickerLoadsFiltersAndSavesTheTappedCity() {
        CityActivity picker = open(CityActivity.class, new Intent().putExtra("field", "city"));
        settle();
        assertFalse(shown(picker.loadingIndicator.view));
        assertEquals(5, picker.cityList.getAdapter().getCount());
        assertEquals("בית אל", row(picker, 0));
        assertEquals(2, search(picker, "בית").getCount());
        // Tapping position 1 after filtering for בית saves the second match, with id 5, showing
        // that positions refer to the filtered rows.
        tap(picker, 1);
        assertEquals("בית חורון", prefs().getString("city", ""));
        assertEquals(5, prefs().getInt("cityId", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void filterMatchesSubstringsOnlyAndAnEmptyQueryRestoresTheList() {
        CityActivity picker = open(CityActivity.class, new Intent().putExtra("field", "city"));
        settle();
        // The match is found in the middle of the name, a Latin query finds none, and an empty
        // query brings back all 5 rows.
        assertEquals("כוכב יעקב", ((org.json.JSONObject) search(picker, "יעקב").getItem(0)).optString("name"));
        assertEquals(0, search(picker, "Ofra").getCount());
        assertEquals(5, search(picker, "").getCount());
    }

    @Test
    public void subjectPickerLoadsHidesItsSpinnerFiltersAndSavesTheTappedSubject() {
        MokedSubjectSub picker = open(MokedSubjectSub.class, new Intent().putExtra("field", "subject"));
        settle();
        assertFalse(shown(picker.progress.view));
        assertEquals(4, picker.listView.getAdapter().getCount());
        assertEquals("בור בכביש", row(picker, 3));
        assertEquals(1, search(picker, "אשפה").getCount());
        // Position 0 holds the subject with id 13, and its name and id are saved together.
        tap(picker, 0);
        assertEquals("פינוי אשפה", prefs().getString("subject", ""));
        assertEquals(13, prefs().getInt("subjectId", 0));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void typingBeforeTheSubjectsLoadFindsNothingThenTheLoadedListFilters() {
        List<Runnable> fetches = new ArrayList<>();
        // Background tasks are collected instead of run, so the picker opens with its fetch still
        // pending.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        // The static field outlives earlier tests in the same JVM, so it is cleared to make the
        // picker fetch instead of reusing a loaded list.
        MokedSubjectSub.subjects = null;
        MokedSubjectSub picker = open(MokedSubjectSub.class, new Intent().putExtra("field", "subject"));
        assertEquals(0, search(picker, "אשפה").getCount());
        // Before loading, even an empty query finds nothing, because there is no list to filter
        // yet.
        assertEquals(0, search(picker, "").getCount());
        // Running the captured fetch and settling delivers the list; filtering then works on it
        // with no reopen.
        fetches.get(0).run();
        settle();
        assertEquals(4, search(picker, "").getCount());
        assertEquals(1, search(picker, "אשפה").getCount());
    }
}
