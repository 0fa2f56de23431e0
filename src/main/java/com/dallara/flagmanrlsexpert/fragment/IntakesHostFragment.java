/*
 * Shows intakes as a two-page pager whose adapter receives this fragment's arguments, such as an
 * intakeId from a reminder. When an IntakeDeleted event arrives on the bus, both pages reload
 * their lists.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.IntakesPagerAdapter;
import com.dallara.flagmanrlsexpert.bus.Event;
import com.dallara.flagmanrlsexpert.bus.EventSubscriber;
import com.dallara.flagmanrlsexpert.bus.EventTypes;
import com.dallara.flagmanrlsexpert.bus.RxBus;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.ui.NavigationBar;

/**
 * The intakes tab: active and finished intakes as two pages. A deleted intake refreshes both.
 */
public class IntakesHostFragment extends BaseFragment {

	private IntakesPagerAdapter adapter;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The bottom bar opens this tab without arguments, so an empty bundle is passed instead
		// and the adapter always gets a non-null bundle.
		adapter = new IntakesPagerAdapter(getChildFragmentManager(), getArguments() != null ? getArguments() : new Bundle());
		// The subscription is handed to the base class through addSubscribtion. Pages 0 and 1 are
		// both refreshed because the deleted intake could be listed on either one.
		addSubscribtion(RxBus.getInstance().toObservable().subscribe(new EventSubscriber(EventTypes.IntakeDeleted) {
			@Override
			protected <T> void onEvent(Event<T> event) {
				adapter.getItem(0).refreshList();
				adapter.getItem(1).refreshList();
			}
		}));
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
		// The title and the tab selection are also set when a reminder opens this screen, which
		// bypasses itemClicked, so the bar always highlights intakes here.
		getMainActivity().actionBar.setSimpleActionBar(getString(R.string.intakes));
		getMainActivity().navigationBar.setItemSelected(NavigationBar.FooterbarItems.intakes);
	}

	@Override
	protected void reportScreenEvent() {
		AnalyticsService.Instance.sendScreen(R.string.intakes);
	}
}
