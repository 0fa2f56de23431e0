/*
 * Shows the analogues of the Tradename passed in the arguments under the key "tradename". onResume
 * reads that tradename's id, then either reattaches an adapter kept from an earlier pass or calls
 * fetchData. fetchData builds the adapter from the analogues request and switches between the list
 * and the empty view. A row click puts the clicked Tradename into a new Bundle under the same key
 * and opens its description, with isTablet choosing the fragment and navigation call. The
 * arguments must hold a Tradename, because onResume and reportScreenEvent both dereference it.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.CatalogListAdapter;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.util.Tools;

import java.util.List;

import rx.Subscriber;

public class AnalogListFragment extends BaseFragment implements CatalogListAdapter.CatalogListEvents, AdapterView.OnItemClickListener {

	private View emptyView;
	private ListView lv;
	/**
	 * Refreshed from the arguments on every onResume, before fetchData reads it.
	 */
	private int tradenameId;

	private CatalogListAdapter adapter;
	/**
	 * Restored into the list in onResume, but only when it is non-null.
	 */
	private Parcelable lvState;


	public static AnalogListFragment newInstance(Bundle bundle) {
		AnalogListFragment fragment = new AnalogListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isTablet()) {
			getMainActivity().actionBar.setSimpleActionBar(getString(R.string.analogs));
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.analogues_frg, null);
		lv = (ListView) v.findViewById(R.id.lv);
		emptyView = v.findViewById(R.id.empty);
		lv.setOnItemClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		Tradename tradename = (Tradename) getArguments().getSerializable("tradename");
		tradenameId = tradename.id;

		// Reusing the adapter avoids a second request; it is set again because onCreateView may
		// have inflated a new ListView.
		if (adapter != null) {
			lv.setAdapter(adapter);
			if (lvState != null) {
				lv.onRestoreInstanceState(lvState);
			}
		} else {
			fetchData();
		}
	}

	/**
	 * Shows exactly one of the two views: true shows the empty view and hides the list, false does
	 * the reverse.
	 */
	private void setEmptyView(boolean value) {
		emptyView.setVisibility(value ? View.VISIBLE : View.GONE);
		lv.setVisibility(!value ? View.VISIBLE : View.GONE);
	}

	private void fetchData(){
		showProgress();
		// replaceSubscribtion cancels any earlier analogues request, so an older response cannot
		// overwrite this one.
		replaceSubscribtion(
				RetrofitService.Instance.getAnalogues(tradenameId)
				.subscribe(new Subscriber<List<Tradename>>() {
					@Override
					public void onCompleted() {
						hideProgress();
					}

					@Override
					public void onError(Throwable e) {
						hideProgress();
						handleError(e);
						setEmptyView(true);
					}

					@Override
					public void onNext(List<Tradename> tradenames) {
						// No adapter is built when Tools.isEmpty reports the result empty, so
						// adapter stays null and the next onResume fetches again.
						if (!Tools.isEmpty(tradenames)) {
							adapter = new CatalogListAdapter(AnalogListFragment.this, tradenames);
							lv.setAdapter(adapter);
						}
						setEmptyView(Tools.isEmpty(tradenames));
					}
				}));
	}

	@Override
	public void onIntakeClick(Tradename tradename) {
		Tools.onIntakeClick(tradename, getMainActivity());
	}

	@Override
	public void onFavoriteDelete(View itemView) {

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

	@Override
	protected void reportScreenEvent() {
		// The Tradename is read from the arguments here because BaseFragment calls this from
		// onStart, which runs before onResume sets tradenameId.
		Tradename tradename = (Tradename) getArguments().getSerializable("tradename");
		AnalyticsService.Instance.sendScreen(getString(R.string.analogs), tradename.id, tradename.name);
	}
}
