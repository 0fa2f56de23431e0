/*
 * Searches the catalogue by free text and pages the results into a RefreshListView. Each query
 * change resets offset to 0 and calls fuzzySearch. Reaching the bottom advances offset by limit
 * and searches again with the current query. In onNext, fuzzySearch either replaces the adapter's
 * rows (on the first page, or when the result source switched between local and remote) or appends
 * them, and stores that source in localSearch for the next page. setNotFoundView and setEmptyView
 * switch between the list, the not-found view and the empty prompt, and the scroll position saved
 * in onStop is restored in onResume.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.CatalogListAdapter;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.model.SearchResult;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.ui.NavigationBar;
import com.dallara.flagmanrlsexpert.ui.RefreshListView;
import com.dallara.flagmanrlsexpert.ui.SearchViewCustom;
import com.dallara.flagmanrlsexpert.util.Tools;

import rx.Subscriber;

public class CatalogFragment extends BaseFragment implements RefreshListView.CallBack, CatalogListAdapter.CatalogListEvents, AdapterView.OnItemClickListener, SearchViewCustom.SearchViewEvents {
	private SearchViewCustom searchView;
	private RefreshListView lv;
	private View emptyView;
	private View notFound;

	private CatalogListAdapter adapter;
	private Parcelable lvState;

	/**
	 * Index of the first row requested; with limit 20, the pages start at 0, 20, 40 and so on.
	 */
	private int offset = 0;
	private int limit = 20;
	/**
	 * Starts true, is sent with each request, and is overwritten by the isLocal flag of each
	 * non-empty result.
	 */
	boolean localSearch = true;

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (isTablet()) {
			getMainActivity().actionBar.setSimpleActionBar(getString(R.string.catalog_title));
		} else {
			getMainActivity().actionBar.setSearchActionBar();
		}

		getMainActivity().navigationBar.setItemSelected(NavigationBar.FooterbarItems.catalog);
	}

	@Override
	protected void reportScreenEvent() {
		AnalyticsService.Instance.sendScreen(R.string.catalog);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.catalog_frg, null);

		lv = (RefreshListView) v.findViewById(R.id.lv);
		lv.setListener(this);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides the soft keyboard.
				Tools.hideKeyboard(getMainActivity());
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// On tablets the search box is part of this layout; otherwise it is found in the activity,
		// so it must already exist there, or the listener call below fails.
		if (isTablet()) {
			searchView = (SearchViewCustom) v.findViewById(R.id.search);
			} else {
				searchView = (SearchViewCustom) getActivity().findViewById(R.id.actionSearch);
		}

		searchView.setSearchViewEventsListener(this);
		emptyView = v.findViewById(R.id.empty);
		notFound = v.findViewById(R.id.not_found);
		// Tapping the empty prompt reveals and focuses the search box.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchView.setVisibility(View.VISIBLE);
				searchView.requestSearchFocus();
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only a non-empty adapter from an earlier pass is reattached; otherwise the empty prompt
		// is shown.
		if (adapter != null && adapter.getCount() > 0) {
			searchView.setVisibility(View.VISIBLE);
			if (adapter.isSelectionSet()) {
				getMainActivity().showDescriptionFrame(true);
			}
			lv.setAdapter(adapter);
			if (lvState != null) {
				lv.onRestoreInstanceState(lvState);
			}
			setNotFoundView(false);
			setEmptyView(false);
		} else {
			setNotFoundView(false);
			setEmptyView(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		lvState = lv.onSaveInstanceState();
	}

	@Override
	public void scrolledToBottom() {
		// For example, after the first page offset goes from 0 to 20, and the same query is sent
		// again.
		offset = offset + limit;
		fuzzySearch(searchView.getQuery());
	}

	private void fuzzySearch(String query) {
		// The adapter is created on the first search and kept across view recreation, so onResume
		// can reattach it.
		if (adapter == null) {
			adapter = new CatalogListAdapter(this);
		}
		if (lv.getAdapter() != adapter) {
			lv.setAdapter(adapter);
		}

		showProgress();
		replaceSubscribtion(RetrofitService.Instance.searchFuzzy(query, offset, limit, localSearch)
				.subscribe(new Subscriber<SearchResult>() {
					@Override
					public void onCompleted() {
						hideProgress();
					}

					@Override
					public void onError(Throwable e) {
						hideProgress();
						handleError(e);
						// A failed later page keeps the rows on screen and steps offset back, for
						// example from 40 to 20, never below 0; a failure with no rows clears the
						// adapter and shows not-found.
						if (adapter.getCount() != 0) {
							// The failed page is asked for again on the next scroll to the bottom.
							offset = Math.max(offset - limit, 0);
							setNotFoundView(false);
						} else {
							adapter.setObjects(null);
							adapter.notifyDataSetChanged();
							setNotFoundView(true);
						}
					}

					@Override
					public void onNext(SearchResult searchResult) {
						if (Tools.isEmpty(searchResult.tradenames)) {
							// An empty page shows not-found only when it is the first page; an
							// empty later page leaves the list unchanged.
							if (offset == 0) setNotFoundView(true);
						} else {
							setNotFoundView(false);
							// A result whose isLocal differs from the source used by the previous
							// page replaces the rows even when offset is past 0.
							if (offset == 0 || localSearch != searchResult.isLocal) {
								adapter.setObjects(searchResult.tradenames);
								adapter.notifyDataSetChanged();
							} else {
								adapter.addObjects(searchResult.tradenames);
							}
							localSearch = searchResult.isLocal;
						}
					}
				}));
	}

	private void setNotFoundView(boolean value) {
		lv.setVisibility(value ? View.GONE : View.VISIBLE);
		notFound.setVisibility(value ? View.VISIBLE : View.GONE);
		emptyView.setVisibility(!value ? View.VISIBLE : View.GONE);
	}

	/**
	 * true shows only the empty prompt and false shows only the list; the not-found view is hidden
	 * in both cases.
	 */
	private void setEmptyView(boolean value) {
		lv.setVisibility(value ? View.GONE : View.VISIBLE);
		notFound.setVisibility(View.GONE);
		emptyView.setVisibility(!value ? View.GONE : View.VISIBLE);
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
		// The adapter keeps the selection, and onResume uses it to reopen the description frame.
		adapter.setSelected(position);
		showDescription(adapter.getItem(position));
	}

	private void showDescription(Tradename tradename) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("tradename", tradename);
		if (isTablet()) {
			getMainActivity().nextDescriptionFragment(new MedicamentDescriptionFragment(), bundle);
		} else {
			getMainActivity().nextFragment(new MedicamentHostFragment(), bundle, true);
		}
	}

	@Override
	public void onSearchCloseClick() {
		if(adapter != null) {
			adapter.setObjects(null);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onSearchQueryChanged(String newText) {
		offset = 0;

		// The request starts before the adapter is cleared, so old rows disappear at once and
		// onNext later fills in the new first page. An empty query starts no request and shows the
		// empty prompt.
		if (newText.length() != 0) {
			if(adapter != null) {
				adapter.resetSelection();
			}
			fuzzySearch(newText);
		}
		if (adapter != null) {
			adapter.setObjects(null);
			adapter.notifyDataSetChanged();
		}
		setEmptyView(newText.length() == 0);
	}
}
