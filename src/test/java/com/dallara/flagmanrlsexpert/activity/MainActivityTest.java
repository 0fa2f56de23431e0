package com.dallara.flagmanrlsexpert.activity;

import com.dallara.flagmanrlsexpert.AppTest;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.fragment.CatalogFragment;
import com.dallara.flagmanrlsexpert.fragment.FavoritesListFragment;
import com.dallara.flagmanrlsexpert.fragment.IntakesHostFragment;
import com.dallara.flagmanrlsexpert.fragment.SettingsFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void opensOnCatalogSwitchesTabsAndGoesBack() {
        MainActivity activity = startMain();
        assertTrue(shown(activity) instanceof CatalogFragment);

        activity.findViewById(R.id.intakes).performClick();
        idle();
        assertTrue(shown(activity) instanceof IntakesHostFragment);
        assertTrue(activity.findViewById(R.id.intakes).isSelected());
        activity.findViewById(R.id.favorites).performClick();
        idle();
        assertTrue(shown(activity) instanceof FavoritesListFragment);
        activity.findViewById(R.id.settings).performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);

        activity.nextFragment(new FavoritesListFragment(), null, true);
        idle();
        activity.findViewById(R.id.actionBack).performClick();
        idle();
        assertTrue(shown(activity) instanceof SettingsFragment);
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
