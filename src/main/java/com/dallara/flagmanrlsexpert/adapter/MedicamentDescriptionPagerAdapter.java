/*
 * Pages a medicament's details as two fixed fragments, the description at position 0 and the
 * analog list at position 1. Both fragments are created from the same Bundle object. getPageTitle
 * and getCount assume this order and this size.
 */
package com.dallara.flagmanrlsexpert.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dallara.flagmanrlsexpert.fragment.AnalogListFragment;
import com.dallara.flagmanrlsexpert.fragment.BaseFragment;
import com.dallara.flagmanrlsexpert.fragment.MedicamentDescriptionFragment;

import java.util.ArrayList;
import java.util.List;

public class MedicamentDescriptionPagerAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();

    public MedicamentDescriptionPagerAdapter(FragmentManager fm, Bundle bundle) {
        super(fm);
        // The order of these adds sets the page positions that getPageTitle's cases refer to.
        fragments.add(MedicamentDescriptionFragment.newInstance(bundle));
        fragments.add(AnalogListFragment.newInstance(bundle));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions outside 0 and 1 return this placeholder text instead of null.
        String res = "not_set";
        switch (position) {
            case 0:
                res = "Описание";
                break;
            case 1:
                res = "Торговые аналоги";
                break;
        }
        return res;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Must stay equal to the number of fragments added in the constructor.
        return 2;
    }
}
