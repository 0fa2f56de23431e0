/*
 * Checks DatabaseService's tradename search, what a second save of the same id does, the font-size
 * floor and the favorites list, all against the in-memory store. Search is tried with upper case,
 * an apostrophe, a limit and an offset, and is expected to leave out a row by its description
 * flag.
 */
package com.dallara.flagmanrlsexpert.localdb;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.model.Tradename;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DatabaseServiceTest extends AppTest {
    private final DatabaseService db = DatabaseService.Instance;

    @Test
    public void searchMatchesWordPrefixesOfRowsWithADescription() {
        db.saveNewTradenames(Arrays.asList(panadol(), tradename(102, "Панадол Экстра", 1, "Парацетамол", 120, 200, true),
                tradename(103, "Парацетамол-Фарм", 1, "Парацетамол", 10, 30, false)));

        // Upper case and an apostrophe in the query still find tradename 102 through its second
        // word.
        List<Tradename> found = db.searchDB("ЭКС'тра", 20, 0);
        assertEquals(1, found.size());
        assertEquals(102, found.get(0).id);
        // Limit 1 with offset 1 skips the first "панадол" match and returns Панадол Экстра.
        assertEquals("Панадол Экстра", db.searchDB("панадол", 1, 1).get(0).name);
        // Only the row without a description matches.
        assertTrue(db.searchDB("пара", 20, 0).isEmpty());
        assertTrue(db.getSortedTradenames(0, 1).get(0).hasDescription);
    }

    @Test
    public void savingATradenameAgainReplacesIt() {
        db.saveNewTradenames(Collections.singletonList(panadol()));
        Tradename renamed = panadol();
        renamed.name = "Панадол новый";
        renamed.searchName = "панадол новый";
        db.saveNewTradenames(Collections.singletonList(renamed));

        // Saving id 101 again replaces the row: the search finds one match, and that match carries
        // the new name.
        assertEquals(1, db.searchDB("панадол", 20, 0).size());
        assertEquals("Панадол новый", db.getTradename(101).name);
    }

    @Test
    public void aFontBelowTheMinimumIsStoredAsTheDefault() {
        db.setFont(10);
        assertEquals(DatabaseService.DEFAULT_TEXT_SIZE, db.getFont());
        db.setFont(20);
        assertEquals(20, db.getFont());
    }

    @Test
    public void favoritesAreListedThroughTheIndex() {
        db.saveNewTradenames(Collections.singletonList(panadol()));
        db.saveFavorite(panadol());
        // The duplicate save and id 999, which is absent from the tradename index, together still
        // leave a single listed favorite.
        db.saveFavorite(panadol());
        db.saveFavorite(tradename(999, "Нет в индексе", 0, null, 0, 0, true));

        assertEquals(1, db.getFavorites().size());
        db.deleteFavorite(panadol());
        assertEquals(0, db.getFavorites().size());
    }
}
