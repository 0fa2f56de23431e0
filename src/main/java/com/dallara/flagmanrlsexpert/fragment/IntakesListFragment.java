/*
 * Shows the user's intakes, either active or expired depending on the "expired" argument, through
 * an IntakesListAdapter that is rebuilt on each resume. The fragment is also the adapter's event
 * listener. Delete asks for confirmation, removes the intake with DBTools, announces it on RxBus
 * and refreshes the list. Edit opens IntakeFragment for that intake. A medicament tap looks up its
 * tradename and opens the description in a side pane on tablets, or as a full-screen fragment
 * otherwise.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.adapter.IntakesListAdapter;
import com.dallara.flagmanrlsexpert.bus.Event;
import com.dallara.flagmanrlsexpert.bus.EventTypes;
import com.dallara.flagmanrlsexpert.bus.RxBus;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.Intake;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.ui.TextViewCustom;

public class IntakesListFragment extends BaseFragment implements IntakesListAdapter.IntakesListAdapterEvents{

    private ListView lv;

    private IntakesListAdapter adapter;

    private View emptyView;



    public static IntakesListFragment newInstance(Bundle bundle) {
        IntakesListFragment fragment = new IntakesListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.intake_list_frg, null);
        lv = (ListView) v.findViewById(R.id.lv);
        emptyView = v.findViewById(R.id.empty);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A missing "expired" key reads as false, so the active list is the default; the same flag
        // later picks the empty-state message.
        final boolean expired = getArguments().getBoolean("expired");
        // The adapter is created anew on every resume, so coming back to this screen reloads
        // intakes changed elsewhere; passing this routes row actions to the callbacks below.
        adapter = new IntakesListAdapter(expired, this);

        lv.setAdapter(adapter);

        // Only the active list scrolls to a requested intake; without an "intakeId" argument the
        // lookup is made with -1.
        if (!expired) {
            int intakeId = getArguments().getInt("intakeId", -1);
            lv.setSelection(adapter.getPosition(intakeId));
        }

        showEmpty(adapter.getCount() == 0, expired);
    }

    /**
     * Exactly one of the list and the empty view is visible, and the message names which kind of
     * intake is missing.
     */
    private void showEmpty(boolean show, boolean expired) {
        lv.setVisibility(show ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        TextViewCustom txtEmpty = (TextViewCustom) emptyView.findViewById(R.id.txtEmptyIntakes);
        txtEmpty.setText(expired ? R.string.no_expired_intakes : R.string.no_active_intakes);
    }

    public void refreshList() {
        // Before the first onResume there is no adapter, so a refresh request is ignored.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void intakeDeleted(final Intake intake) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.remove_intake)
                .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is deleted first, so notifyDataSetChanged and the count below
                        // see the shorter list. Removing the last intake therefore swaps to the
                        // empty view.
                        DBTools.deleteIntake(intake);
                        RxBus.getInstance().send(new Event<>(EventTypes.IntakeDeleted, null));
                        adapter.notifyDataSetChanged();
                        showEmpty(adapter.getCount() == 0, getArguments().getBoolean("expired"));
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.dialog_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void intakeEdit(Intake intake) {
        Bundle bundle = new Bundle();
        // IntakeFragment receives the intake id under "intakeId", the same key this list uses for
        // its own scroll target.
        bundle.putSerializable("intakeId", intake.realmGet$id());
        getMainActivity().nextFragment(new IntakeFragment(), bundle, true);
    }


    @Override
    public void onMedicamentClick(Intake intake) {
        Bundle bundle = new Bundle();
        // The adapter row holds only the medicament id, so the full Tradename is loaded here and
        // handed on under "tradename", the key MedicamentDescriptionFragment reads.
        Tradename tradename = DatabaseService.Instance.getTradename(intake.realmGet$medicamentId());
        bundle.putSerializable("tradename", tradename);

        if (isTablet()) {
            getMainActivity().nextDescriptionFragment(new MedicamentDescriptionFragment(), bundle);
        } else {
            getMainActivity().nextFragment(new MedicamentHostFragment(), bundle, true);
        }
    }

    @Override
    protected void reportScreenEvent() {

    }
}
