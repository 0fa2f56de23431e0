/*
 * Provides two fixed pages of IntakesListFragment: position 0 lists intakes with expired false and
 * position 1 lists those with expired true. Titles are chosen by the same positions.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallara.flagmanrlsexpert.fragment.IntakesListFragment;

import java.util.ArrayList;
import java.util.List;

public class IntakesPagerAdapter extends FragmentPagerAdapter {
    private List<IntakesListFragment> items = new ArrayList<>();

    public IntakesPagerAdapter(FragmentManager fm, Bundle arg) {
        super(fm);
        // The caller's bundle is changed in place, and any other keys in it reach only the first
        // page.
        arg.putBoolean("expired", false);
        items.add(IntakesListFragment.newInstance(arg));
        // The second page gets a fresh bundle, so it receives only the expired flag.
        Bundle expiredArg = new Bundle();
        expiredArg.putBoolean("expired", true);
        items.add(IntakesListFragment.newInstance(expiredArg));
    }

    @Override
    public IntakesListFragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // Fixed at 2 to match the two fragments built in the constructor.
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions other than 0 and 1 get a null title.
        String result = null;
        switch (position) {
            case 0:
                result = "Активные";
                break;
            case 1:
                result = "Завершенные";
                break;
        }
        return result;
    }
}
