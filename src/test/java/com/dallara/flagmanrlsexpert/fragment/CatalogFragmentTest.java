/*
 * Exercises search in CatalogFragment through its search box. It covers server fallback with local
 * caching, clearing, paging local results 20 at a time, the deferred local query of
 * RetrofitService.searchFuzzy, and the no-connection toast. openCatalog starts MainActivity and
 * opens the search before each test.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.SearchResult;
import com.dallara.flagmanrlsexpert.model.Tradename;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CatalogFragmentTest extends AppTest {
    private MainActivity activity;
    private ListView lv;

    @Before
    public void openCatalog() {
        activity = startMain();
        activity.findViewById(R.id.actionSearchIc).performClick();
        lv = (ListView) activity.findViewById(R.id.lv);
    }

    /**
     * Setting the text alone starts a search; no submit action is needed.
     */
    private void type(String text) {
        ((EditText) activity.findViewById(R.id.edtSearch)).setText(text);
    }

    private int rows() {
        // Reports 0 until an adapter exists, so waitFor conditions can poll before the first
        // result arrives.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    @Test
    public void searchFallsBackToTheServerAndCachesItsRows() throws Exception {
        type("пана");
        // Right after typing, the not-found view stays hidden while the search runs.
        assertEquals(View.GONE, activity.findViewById(R.id.not_found).getVisibility());
        waitFor(() -> rows() == 2);
        assertEquals("Панадол", ((Tradename) lv.getAdapter().getItem(0)).name);
        // The two server rows are cached, so a local search for the same text later finds both.
        waitFor(() -> DatabaseService.Instance.searchDB("пана", 20, 0).size() == 2);

        // Closing the search clears the text, shows the empty view and hides the list.
        activity.findViewById(R.id.imgSearchClose).performClick();
        assertEquals("", ((EditText) activity.findViewById(R.id.edtSearch)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());

        // Only rows with a description are shown: the server's one match has none.
        type("акрихин");
        waitFor(() -> lv.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_found).getVisibility());
    }

    @Test
    public void localRowsArePagedAtTheListsEnd() throws Exception {
        List<Tradename> tradenames = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            Tradename tradename = new Tradename();
            tradename.id = 1000 + i;
            // Zero-padded numbers keep the names in index order, so row 24 is "Тест 24".
            // searchName holds the lower-case form for the local search.
            tradename.name = String.format("Тест %02d", i);
            tradename.searchName = tradename.name.toLowerCase();
            tradename.hasDescription = true;
            tradenames.add(tradename);
        }
        DatabaseService.Instance.saveNewTradenames(tradenames);

        type("тест");
        // The first page holds 20 rows. Selecting row 19, the last one, loads the next page: the
        // remaining 5, for 25 in all.
        waitFor(() -> rows() == 20);
        lv.setSelection(19);
        waitFor(() -> rows() == 25);
        assertEquals("Тест 24", ((Tradename) lv.getAdapter().getItem(24)).name);
    }

    @Test
    public void theLocalSearchRunsWhenSubscribedNotWhenCalled() throws Exception {
        // The Observable is built before the row is saved, yet the subscription still finds it as
        // a local result. So the local query runs at subscription time.
        Observable<SearchResult> search = RetrofitService.Instance.searchFuzzy("тест", 0, 20, false);
        DatabaseService.Instance.saveNewTradenames(Collections.singletonList(tradename(1000, "Тест", 0, null, 0, 0, true)));
        List<SearchResult> results = new ArrayList<>();
        search.subscribe(results::add);
        waitFor(() -> results.size() == 1);
        assertTrue(results.get(0).isLocal);
    }

    @Test
    public void noServerShowsTheConnectionToast() throws Exception {
        // With no server, the search shows the no_connection toast and the not-found view.
        noServer();
        type("пана");
        waitFor(() -> activity.getString(R.string.no_connection).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.not_found).getVisibility());
    }
}
