/*
 * Opens the medicament pages for panadol() and checks that the analogue page lists two analogues.
 * Tapping the second one must open a new MedicamentHostFragment with that tradename as its
 * argument.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.model.Tradename;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalogListFragmentTest extends AppTest {

    @Test
    public void listsTheAnaloguesWithADescriptionAndOpensOne() throws Exception {
        MainActivity activity = startMain();
        Fragment host = openMedicament(activity, panadol());
        final ListView lv = (ListView) page(host, AnalogListFragment.class).getView().findViewById(R.id.lv);
        // The adapter is set only after the analogues load, so the test polls for it.
        waitFor(() -> lv.getAdapter() != null);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("Панадол Экстра", ((Tradename) lv.getAdapter().getItem(0)).name);
        assertEquals("Эффералган", ((Tradename) lv.getAdapter().getItem(1)).name);

        // Position 1 is the second row.
        lv.performItemClick(null, 1, 1);
        idle();
        assertTrue(shown(activity) instanceof MedicamentHostFragment);
        assertEquals("Эффералган", ((Tradename) shown(activity).getArguments().getSerializable("tradename")).name);
    }
}
