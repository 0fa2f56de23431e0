/*
 * Checks the description page of the medicament screen opened from MainActivity: its header fields
 * and the expandable list of sections. The first test waits for three sections with server
 * captions, checks that they are stored for medicament 101 and logged to the App Indexing stub,
 * then reopens without a server and expects them again. The second covers a tradename without a
 * description that still gets two sections, one that ends on the empty view, and one with neither
 * description nor material.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.Section;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

public class MedicamentDescriptionFragmentTest extends AppTest {

    /**
     * Finds the description page inside the host fragment and returns its section list.
     */
    private static ExpandableListView sections(Fragment host) {
        return (ExpandableListView) page(host, MedicamentDescriptionFragment.class).getView().findViewById(R.id.lv);
    }

    private static int groups(ExpandableListView lv) {
        ExpandableListAdapter adapter = lv.getExpandableListAdapter();
        // A list that has no adapter yet counts as zero groups, so waitFor can poll safely before
        // loading has set one.
        return adapter == null ? 0 : adapter.getGroupCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeaderAndServerSectionsThenTheStoredOnes() throws Exception {
        MainActivity activity = startMain();
        Fragment host = openMedicament(activity, panadol());
        final ExpandableListView lv = sections(host);
        // The sections are not there at once, so the test polls until all three groups exist
        // before reading anything.
        waitFor(() -> groups(lv) == 3);
        // The name, material and price views are looked up inside the list view itself, so the
        // header belongs to the list.
        assertEquals("Панадол", text(lv, R.id.txtMedicamentName));
        assertEquals("Парацетамол", text(lv, R.id.txtMaterialName));
        assertEquals("100 ₽", text(lv, R.id.txtPrice));
        // Captions from the server, sections in their display order
        Section first = (Section) lv.getExpandableListAdapter().getGroup(0);
        // The group object keeps its section key while the group view shows the server's caption,
        // so key and caption are checked separately.
        assertEquals("INDICATIONS", first.realmGet$section());
        assertEquals("Показания", ((TextView) lv.getExpandableListAdapter().getGroupView(0, false, null, lv)).getText().toString());
        assertEquals(3, DBTools.getMedicament(101).realmGet$sections().size());
        // Three update entries reach the App Indexing stub's log during this run.
        assertEquals(3, ShadowLog.getLogsForTag("FirebaseAppIndex").size());

        // Without a server the stored sections still show.
        noServer();
        activity.onBackPressed();
        idle();
        host = openMedicament(activity, panadol());
        // No waitFor here: the three groups must be present right after reopening with no server,
        // so they come from local storage.
        assertEquals(3, groups(sections(host)));
    }

    @Test
    public void withoutItsOwnDescriptionShowsTheMaterialsAndWithNoneTheEmptyView() throws Exception {
        MainActivity activity = startMain();
        Fragment host = openMedicament(activity, tradename(103, "Парацетамол-Фарм", 1, "Парацетамол", 10, 30, false));
        final ExpandableListView lv = sections(host);
        waitFor(() -> groups(lv) == 2);
        assertEquals(1001, ((Section) lv.getExpandableListAdapter().getGroup(0)).realmGet$id());

        activity.onBackPressed();
        host = openMedicament(activity, tradename(401, "Кларитин", 4, "Лоратадин", 0, 0, true));
        final View empty = page(host, MedicamentDescriptionFragment.class).getView().findViewById(R.id.empty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // Besides the empty view, this tradename's price row is hidden.
        assertEquals(View.GONE, host.getView().findViewById(R.id.llPrice).getVisibility());

        // No description and no material: loading ends after the captions.
        activity.onBackPressed();
        host = openMedicament(activity, tradename(999, "Без описания", 0, null, 0, 0, false));
        final View none = page(host, MedicamentDescriptionFragment.class).getView().findViewById(R.id.empty);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // The progress indicator must be gone once the empty view shows, so loading does not hang
        // when there is nothing to load.
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }
}
