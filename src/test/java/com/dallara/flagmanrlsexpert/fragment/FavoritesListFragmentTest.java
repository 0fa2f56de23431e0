/*
 * Follows one favorite flag through three screens. These are the star in a catalog row, the button
 * on the description page, and the Favorites tab, where removing the last item shows an empty view
 * whose button leads back to the catalog. Favorite state is read back by id through
 * DatabaseService.isFavorite.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavoritesListFragmentTest extends AppTest {

    /**
     * Returns the resource id the star's drawable was created from, which tells ic_favorite_ from
     * ic_favorite.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.imgFavorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void starsToggleTheFavoritesTabListsAndRemovesThem() throws Exception {
        DatabaseService.Instance.saveNewTradenames(Arrays.asList(panadol(), tradename(201, "Нурофен", 2, "Ибупрофен", 90, 260, true)));
        MainActivity activity = startMain();
        final ListView catalog = (ListView) activity.findViewById(R.id.lv);
        activity.findViewById(R.id.actionSearchIc).performClick();
        ((android.widget.EditText) activity.findViewById(R.id.edtSearch)).setText("нурофен");
        // The search for this name yields exactly one row.
        waitFor(() -> catalog.getChildCount() == 1);
        assertEquals(R.drawable.ic_favorite_, icon(catalog.getChildAt(0)));
        catalog.getChildAt(0).findViewById(R.id.imgFavorite).performClick();
        idle();
        assertTrue(DatabaseService.Instance.isFavorite(201));
        // The same row's star switches drawable after the toggle, and a second click clears the
        // favorite again.
        assertEquals(R.drawable.ic_favorite, icon(catalog.getChildAt(0)));
        catalog.getChildAt(0).findViewById(R.id.imgFavorite).performClick();
        assertFalse(DatabaseService.Instance.isFavorite(201));

        // The description's button adds it too.
        Fragment host = openMedicament(activity, panadol());
        // The description page's fab2 button marks id 101 as a favorite.
        page(host, MedicamentDescriptionFragment.class).getView().findViewById(R.id.fab2).performClick();
        assertTrue(DatabaseService.Instance.isFavorite(101));

        activity.findViewById(R.id.favorites).performClick();
        idle();
        ListView lv = (ListView) shown(activity).getView().findViewById(R.id.lv);
        assertEquals(1, lv.getChildCount());
        lv.getChildAt(0).findViewById(R.id.imgFavorite).performClick();
        // Advancing the main looper by 500 ms lets delayed work after the removal run before the
        // checks.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(DatabaseService.Instance.isFavorite(101));
        assertEquals(View.VISIBLE, shown(activity).getView().findViewById(R.id.emptyFavorites).getVisibility());

        // The empty view's button leads back to the catalog.
        shown(activity).getView().findViewById(R.id.addMedicament).performClick();
        idle();
        assertTrue(shown(activity) instanceof CatalogFragment);
    }
}
