/*
 * Shows one trade name's description and analogues as two pager pages, nested in the child
 * fragment manager, and puts the trade name in the action bar title.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.MedicamentDescriptionPagerAdapter;
import com.dallara.flagmanrlsexpert.model.Tradename;

/**
 * Description and analogues of the trade name in the "tradename" argument, as two pages.
 */
public class MedicamentHostFragment extends BaseFragment {

	private MedicamentDescriptionPagerAdapter adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments reach the pager unchanged, and the pages read the trade name from them.
		adapter = new MedicamentDescriptionPagerAdapter(getChildFragmentManager(), getArguments());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pager_frg, null);
		((ViewPager) v.findViewById(R.id.pager)).setAdapter(adapter);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Precondition: the arguments hold a Serializable Tradename under "tradename"; without it,
		// neither the title nor the pages can be built.
		Tradename tradename = (Tradename) getArguments().getSerializable("tradename");
		getMainActivity().actionBar.setSimpleActionBar(tradename.name);
	}

	@Override
	protected void reportScreenEvent() {
		// Each page reports its own screen.
	}
}
