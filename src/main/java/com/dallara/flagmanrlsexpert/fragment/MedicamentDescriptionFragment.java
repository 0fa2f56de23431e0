/*
 * Shows a medicament's full description as an expandable list of sections under a header with
 * material name, medicament name and price. onResume resolves the Medicament from the "tradename"
 * argument, displays cached sections at once when there are any, then calls fetchData. fetchData
 * starts a two-step request chain: section headings are stored in Realm first, then the
 * description sections are merged into the medicament, saved, added to the app index and
 * displayed. The update flag, shared by onResume, fetchData and descriptionCallback, records that
 * a list is already on screen. When it is set, no blocking progress is shown and the adapter is
 * updated in place. A floating menu, hidden while scrolling, adds an intake, saves a favorite or,
 * on tablets, opens analogs.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.github.clans.fab.FloatingActionMenu;
import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.FullViewSectionsAdapter;
import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.core.FLogger;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.model.Section;
import com.dallara.flagmanrlsexpert.model.SectionCap;
import com.dallara.flagmanrlsexpert.model.ServerResponse;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.ui.TextViewCustom;
import com.dallara.flagmanrlsexpert.util.AppIndexTool;
import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MedicamentDescriptionFragment extends BaseFragment implements AbsListView.OnScrollListener {

	private ExpandableListView lv;

	private TextViewCustom txtMaterialName;
	private TextViewCustom txtMedicamentName;
	private TextViewCustom txtPrice;
  /**
   * Shown in place of the list when there is nothing to display; setEmptyView toggles the two.
   */
  private View emptyView;

	private FullViewSectionsAdapter adapter;
	/**
	 * List scroll and expansion state captured in onSaveInstanceState and reapplied when onResume
	 * reuses an existing adapter.
	 */
	private Parcelable lvState;
	/**
	 * True once a list is displayed, either from the adapter or from cached sections. fetchData
	 * then skips the progress indicator, and descriptionCallback updates the adapter instead of
	 * creating one.
	 */
	private boolean update = false;
	/**
	 * Set in each onResume and read by the menu actions and both callbacks.
	 */
	private Medicament medicament;
  private FloatingActionMenu menuFabs;


	public static MedicamentDescriptionFragment newInstance(Bundle bundle) {
		MedicamentDescriptionFragment fragment = new MedicamentDescriptionFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

  @Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.medicament_desc_frg, null);
    lv = (ExpandableListView) v.findViewById(R.id.lv);
    lv.setOnScrollListener(this);

		emptyView = v.findViewById(R.id.empty);
		View header = inflater.inflate(R.layout.medicament_descr_header, null);
		txtMaterialName = (TextViewCustom) header.findViewById(R.id.txtMaterialName);
		txtMedicamentName = (TextViewCustom) header.findViewById(R.id.txtMedicamentName);
		txtPrice = (TextViewCustom) header.findViewById(R.id.txtPrice);
		// The header is added as a non-selectable list item, so it scrolls with the sections and
		// is hidden together with the list by setEmptyView.
		lv.addHeaderView(header, null, false);

    menuFabs = (FloatingActionMenu) v.findViewById(R.id.menu_fabs);

    // Only tablets get the analog button; it forwards this fragment's own arguments, tradename
    // included.
    if (isTablet()) {
      v.findViewById(R.id.fab0).setVisibility(View.VISIBLE);
      v.findViewById(R.id.fab0).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getMainActivity().nextFragment(new AnalogListFragment(), getArguments(), true);
        }
      });
    }

    menuFabs.setClosedOnTouchOutside(true);

    v.findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // If an intake already exists for this medicament, the user chooses between adding another
        // one and editing the existing one. Adding passes "medicamentId" and editing passes
        // "intakeId", and IntakeFragment is opened with either.
        if (DBTools.isIntake(medicament.realmGet$id())) {
          AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
              .setTitle(R.string.intake_exists)
              .setMessage(R.string.reply_intake)
              .setPositiveButton(R.string.add, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  Bundle bundle = new Bundle();
                  bundle.putInt("medicamentId", medicament.realmGet$id());
                  getMainActivity().nextFragment(new IntakeFragment(), bundle, true);
                }
              })
              .setNegativeButton(R.string.edit_existing, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  dialog.dismiss();
                  Bundle bundle = new Bundle();
                  bundle.putInt("intakeId", DBTools.getIntakeByMedicament(medicament.realmGet$id()).realmGet$id());
                  getMainActivity().nextFragment(new IntakeFragment(), bundle, true);
                }
              });
          builder.create().show();
        } else {
          Bundle bundle = new Bundle();
          bundle.putInt("medicamentId", medicament.realmGet$id());
          getMainActivity().nextFragment(new IntakeFragment(), bundle, true);
        }
      }
    });
    v.findViewById(R.id.fab2).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The favorite is saved from the tradename argument rather than the Medicament, and the
        // menu is closed afterwards.
        DatabaseService.Instance.saveFavorite((Tradename) getArguments().getSerializable("tradename"));
        menuFabs.close(true);
      }
    });


		return v;
	}

  /**
   * true hides the list with its header and shows the empty view; false does the reverse.
   */
  private void setEmptyView(boolean value) {
    lv.setVisibility(value ? View.GONE : View.VISIBLE);
    emptyView.setVisibility(value ? View.VISIBLE : View.GONE);
  }


	@Override
	public void onResume() {
		super.onResume();

		// The "tradename" argument is required. getOrCreateMedicament yields the Medicament whose
		// cached sections and flags drive everything below.
		Tradename tradename = (Tradename) getArguments().getSerializable("tradename");
		medicament = DBTools.getOrCreateMedicament(tradename);

		if (tradename.materialName != null) {
			txtMaterialName.setText(tradename.materialName);
		} else {
			txtMaterialName.setVisibility(View.GONE);
		}

		// A price of 0 hides the whole price row rather than showing zero.
		if (tradename.getPrice() != 0) {
			txtPrice.setText(String.valueOf(tradename.getPrice()));
		} else {
			getView().findViewById(R.id.llPrice).setVisibility(View.GONE);
		}

		if (txtMedicamentName != null) {
			txtMedicamentName.setText(medicament.realmGet$name());
		}


		// The adapter field survives while this fragment instance is kept, so returning to the
		// screen reuses it and restores the saved list state. Otherwise sections already stored
		// for the medicament are shown immediately while fresh data loads.
		if (adapter != null) {
			setListAdapter(adapter);
			if (lvState != null) {
				lv.onRestoreInstanceState(lvState);
			}
			update = true;
		} else if (!Tools.isEmpty(medicament.realmGet$sections())) {
			adapter = new FullViewSectionsAdapter(new ArrayList<>(medicament.realmGet$sections()));
			setListAdapter(adapter);
			update = true;
		}

		// Runs on every resume, so the description is requested again even when cached content is
		// already displayed.
		fetchData();
	}

	private void fetchData() {
		// A progress indicator appears only when the screen has no content yet.
		if (!update) {
			showProgress();
		}

		// Headings are requested by material only when the medicament has no description of its
		// own and a non-zero material id. Every other case goes by the tradename id.
		if (!medicament.realmGet$hasDescription() && !medicament.realmGet$materialId().equals(0)) {
			RetrofitService.Instance.apiService.getFullSectionsByMaterial(String.valueOf(medicament.realmGet$materialId()))
        .enqueue(fullSectionsCallback);
		} else {
			RetrofitService.Instance.apiService.getFullSectionsByTradename(String.valueOf(medicament.realmGet$id()))
				.enqueue(fullSectionsCallback);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lvState = lv.onSaveInstanceState();
	}

  private void setListAdapter(FullViewSectionsAdapter adapter) {
    lv.setAdapter(adapter);
  }



  /**
   * First step of the chain. It persists the returned section headings and then starts the
   * description request.
   */
  Callback<ServerResponse<List<SectionCap>>> fullSectionsCallback = new Callback<ServerResponse<List<SectionCap>>>() {
		@Override
		public void onResponse(Call<ServerResponse<List<SectionCap>>> call, Response<ServerResponse<List<SectionCap>>> response) {
			// Responses arriving after the fragment stopped being visible are dropped, so no Realm
			// writes or view changes happen off-screen.
			if (!isVisible()) return;
			Realm realm = Realm.getDefaultInstance();

			List<SectionCap> items = new ArrayList<>();

			// A missing body or item list becomes an empty list, so the transaction below still
			// runs and the chain continues.
			if (response != null && response.body() != null && response.body().items != null) {
				items = response.body().items;
			}

			realm.beginTransaction();
			realm.copyToRealmOrUpdate(items);
			realm.commitTransaction();
			realm.close();

			// The second request follows the same choice in reverse: by tradename when the
			// medicament has its own description, by material when the material id is non-zero.
			// When neither holds, nothing else is requested and loading ends here.
			if (medicament.realmGet$hasDescription()) {
				RetrofitService.Instance.apiService.getFullDescriptionByTradename(medicament.realmGet$id())
					.enqueue(descriptionCallback);
			} else if (medicament.realmGet$materialId() != 0) {
        RetrofitService.Instance.apiService.getFullDescriptionByMaterial(medicament.realmGet$materialId())
          .enqueue(descriptionCallback);
      } else {
        hideProgress();
        setEmptyView(adapter == null);
        return;
      }

			// The indicator stays up while the description request started above is in flight.
			showProgress();
		}

		@Override
		public void onFailure(Call<ServerResponse<List<SectionCap>>> call, Throwable t) {
			if (!isVisible()) return;
			hideProgress();
			handleError(t);
      // Cached sections stay visible after a failure; the empty view appears only when nothing had
      // been shown.
      setEmptyView(adapter == null);
		}
	};


	/**
	 * Second step of the chain. It merges the returned sections into the medicament, saves it and
	 * updates the list.
	 */
	Callback<ServerResponse<List<Section>>> descriptionCallback = new Callback<ServerResponse<List<Section>>>() {
		@Override
		public void onResponse(Call<ServerResponse<List<Section>>> call, Response<ServerResponse<List<Section>>> response) {
			if (!isVisible()) return;
			// An empty or missing section list shows the empty view, hiding any cached sections
			// displayed earlier.
			if (response != null && response.body() != null && !Tools.isEmpty(response.body().items)) {
				Realm realm = Realm.getDefaultInstance();
				realm.beginTransaction();
				List<Section> items;

				if (response.body().items != null) {
					// copyToRealmOrUpdate returns Realm-managed copies, and those copies, not the
					// response objects, are added to the medicament.
					items = realm.copyToRealmOrUpdate(response.body().items);
				} else {
					items = new ArrayList<>();
				}

				// Gives the medicament a list to append to when it has none.
				if (Tools.isEmpty(medicament.realmGet$sections())) {
					medicament.realmSet$sections(new RealmList<Section>());
				}

				// Sections already in the list are kept and only ones not found by Tools.contains
				// are appended. For example, existing [A, B] plus response [B, C] gives [A, B, C].
				for (Section section : items) {
						if (!Tools.contains(medicament.realmGet$sections(), section)) {
							medicament.realmGet$sections().add(section);
					}
				}

				// The medicament with its merged sections is written in the same transaction as
				// the sections.
				realm.copyToRealmOrUpdate(medicament);
				realm.commitTransaction();
				realm.close();

				AppIndexTool.Instance.addToIndex(medicament);
				FLogger.d(getClass(), String.format("Added medicamentId:%d to index", medicament.realmGet$id()));

				// A displayed adapter gets a fresh copy of the section list. Otherwise a new
				// adapter is created, and since it was just assigned, setEmptyView(false) reveals
				// the list.
				if (update) {
					adapter.setSections(new ArrayList<>(medicament.realmGet$sections()));
					adapter.notifyDataSetChanged();
				} else {

          adapter = new FullViewSectionsAdapter(new ArrayList<>(medicament.realmGet$sections()));
          setListAdapter(adapter);
          setEmptyView(adapter == null);
				}
			} else {
        setEmptyView(true);
      }

			hideProgress();
		}

		@Override
		public void onFailure(Call<ServerResponse<List<Section>>> call, Throwable t) {
			if (!isVisible()) return;
			hideProgress();
			handleError(t);
      // Unlike a failed headings request, a failed description request hides the list even when
      // cached sections were displayed.
      setEmptyView(true);
		}
	};


  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    // The menu slides away while the list is dragged or flung and returns when scrolling stops,
    // keeping it off the content being read.
    switch (scrollState) {
      case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        menuFabs.showMenu(true);
        break;
      case SCROLL_STATE_TOUCH_SCROLL:
      case SCROLL_STATE_FLING:
        menuFabs.hideMenu(true);
        break;
    }
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

  }

  @Override
  protected void reportScreenEvent() {
    Tradename tradename = (Tradename) getArguments().getSerializable("tradename");
    // The screen is reported under the tradename id when it has its own description and under the
    // material id otherwise, matching the choice fetchData makes.
    int analyticsId = tradename.hasDescription ? tradename.id : tradename.materialId;
    AnalyticsService.Instance.sendScreen(getString(R.string.medicament_description), analyticsId, tradename.name);
  }


}
