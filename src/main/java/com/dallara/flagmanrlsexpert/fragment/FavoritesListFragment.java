/*
 * Lists the favourites stored in the local database. On each resume, onResume checks the stored
 * count and shows either a newly built favourites adapter or the empty view. The empty view's
 * button switches the footer to the catalogue. When the adapter reports a deletion through
 * onFavoriteDelete, the row slides out to the right. When the slide ends, the list is refreshed,
 * and the empty view replaces it if no rows remain. A row click opens the description of that
 * tradename.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.CatalogListAdapter;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.ui.NavigationBar;
import com.dallara.flagmanrlsexpert.ui.RefreshListView;
import com.dallara.flagmanrlsexpert.util.Tools;

public class FavoritesListFragment extends BaseFragment implements View.OnClickListener, CatalogListAdapter.CatalogListEvents, AdapterView.OnItemClickListener {
	private View emptyView;
	private RefreshListView lv;

	private CatalogListAdapter adapter;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getMainActivity().actionBar.setSimpleActionBar(getString(R.string.favorites));
		getMainActivity().navigationBar.setItemSelected(NavigationBar.FooterbarItems.favorites);
	}

	@Override
	protected void reportScreenEvent() {
		AnalyticsService.Instance.sendScreen(R.string.favorites);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.favorites_frg, null);
		emptyView = v.findViewById(R.id.emptyFavorites);
		lv = (RefreshListView) v.findViewById(R.id.lv);
		lv.setOnItemClickListener(this);
		v.findViewById(R.id.addMedicament).setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The count is read on every resume and a new adapter is built each time, so favourites
		// added on other screens show up on return.
		if (DatabaseService.Instance.getFavorites().size() > 0) {
			emptyView.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
			adapter = new CatalogListAdapter(this, true);
			lv.setAdapter(adapter);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		getMainActivity().itemClicked(NavigationBar.FooterbarItems.catalog);
	}

	@Override
	public void onIntakeClick(Tradename tradename) {
		Tools.onIntakeClick(tradename, getMainActivity());
	}

	@Override
	public void onFavoriteDelete(View itemView) {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);
		// Overrides the platform animation's own duration with 250 ms.
		animation.setDuration(250);

		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is refreshed only after the slide finishes, so the row view completes
				// its animation before the list rebinds.
				adapter.notifyDataSetChanged();
				if (adapter.getCount() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					lv.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});

		// While the fragment is hidden the animation never starts, so this listener does not run;
		// the next onResume rebuilds the list from the database instead.
		if (isVisible()) {
			itemView.startAnimation(animation);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("tradename", adapter.getItem(position));
		if (isTablet()) {
			getMainActivity().nextDescriptionFragment(new MedicamentDescriptionFragment(), bundle);
		} else {
			getMainActivity().nextFragment(new MedicamentHostFragment(), bundle, true);
		}
	}
}
