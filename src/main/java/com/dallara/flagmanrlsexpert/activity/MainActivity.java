/*
 * Hosts every screen in one container, switched by the bottom bar and by reminder intents, with a
 * second container for a side pane. On a fresh start it shows the catalogue and then runs its
 * start-up work in order: reminders are fetched, alarms are recreated, the index service starts,
 * and the server's index version is requested asynchronously. When that version differs from the
 * stored one, the trade name list is downloaded. A determinate progress bar follows the bytes
 * read, fed through RetrofitService's progress listener, which is set for the download and cleared
 * afterwards.
 */
package com.dallara.flagmanrlsexpert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.core.AppIndexService;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.core.FLogger;
import com.dallara.flagmanrlsexpert.fragment.CatalogFragment;
import com.dallara.flagmanrlsexpert.fragment.FavoritesListFragment;
import com.dallara.flagmanrlsexpert.fragment.IntakesHostFragment;
import com.dallara.flagmanrlsexpert.fragment.SettingsFragment;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.model.ServerResponse;
import com.dallara.flagmanrlsexpert.model.Tradename;
import com.dallara.flagmanrlsexpert.model.VersionModel;
import com.dallara.flagmanrlsexpert.ui.ActionBar;
import com.dallara.flagmanrlsexpert.ui.NavigationBar;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Subscriber;

/**
 * The one activity: action bar, fragment container and bottom bar. At start it moves legacy
 * reminders, starts the app index and updates the local trade name index when the server's
 * version differs.
 */
public class MainActivity extends AppCompatActivity implements NavigationBar.FooterbarEvents, ActionBar.ActionbarEvents, RetrofitService.ProgressEvents {

    public ActionBar actionBar;
    public NavigationBar navigationBar;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress);

        // A restored activity gets its fragments back from the fragment manager, so the start-up
        // work runs only on a fresh start and is not repeated after a configuration change.
        if (savedInstanceState == null) {
            nextFragment(new CatalogFragment(), null, false);
            DBTools.fetchOldNotifications(this);
            ApplicationAlarmManager.Instance.createAllAlarms();
            startService(new Intent(this, AppIndexService.class));
            checkIndexVersion();
            // Runs after the catalogue is shown, so a reminder's intent replaces the catalogue
            // with the intakes list.
            showIntake(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the one that
        // started the activity.
        setIntent(intent);
        showIntake(intent);
    }

    /**
     * A reminder's tap opens the intakes list at its intake.
     */
    private void showIntake(Intent intent) {
        // Only intents with show_intake set switch screens, and intakeId defaults to -1 when that
        // extra is missing. The back stack is cleared first, so the intakes list sits alone with
        // no earlier screens behind it.
        if (intent.getBooleanExtra("show_intake", false)) {
            Bundle bundle = new Bundle();
            bundle.putInt("intakeId", intent.getIntExtra("intakeId", -1));
            clearBackStack();
            nextFragment(new IntakesHostFragment(), bundle, false);
        }
    }

    private void checkIndexVersion() {
        RetrofitService.Instance.getDBVersion().subscribe(new Subscriber<VersionModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // No server: the app goes on with its local index.
                FLogger.e(getClass(), "Index version check failed: " + e);
            }

            @Override
            public void onNext(VersionModel version) {
                // Any difference counts, not only a newer version: for example, an empty stored
                // version against any server name triggers a download.
                if (!version.name.equals(DatabaseService.Instance.getLocalVersion())) {
                    updateIndex(version.name);
                }
            }
        });
    }

    private void updateIndex(final String version) {
        // The bar is made determinate and reset to 0 so that reportDownloadProgress can fill it in
        // percent; updateFinished restores the indeterminate spinner.
        progressBar.setIndeterminate(false);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        // Registered before the request is queued, so progress is reported from the first bytes;
        // updateFinished clears it on either outcome.
        RetrofitService.Instance.setProgressListener(this);
        RetrofitService.Instance.apiService.getAllTradeNames().enqueue(new Callback<ServerResponse<List<Tradename>>>() {
            @Override
            public void onResponse(Call<ServerResponse<List<Tradename>>> call, Response<ServerResponse<List<Tradename>>> response) {
                // The new version and update date are written only after the trade names are
                // saved, so a failed or empty response keeps the old version and the next start
                // checks again.
                if (response.isSuccessful() && response.body() != null && response.body().items != null) {
                    DatabaseService.Instance.saveNewTradenames(response.body().items);
                    DatabaseService.Instance.setVersion(version);
                    DatabaseService.Instance.setDateUpdate();
                }
                // Runs after unsuccessful responses too, so the bar is hidden whatever the server
                // answers.
                updateFinished();
            }

            @Override
            public void onFailure(Call<ServerResponse<List<Tradename>>> call, Throwable t) {
                FLogger.e(getClass(), "Index download failed: " + t);
                updateFinished();
            }
        });
    }

    private void updateFinished() {
        RetrofitService.Instance.setProgressListener(null);
        progressBar.setVisibility(View.GONE);
        progressBar.setIndeterminate(true);
    }

    @Override
    public void reportDownloadProgress(final int percents) {
        // Progress can arrive on the thread that reads the body, and views may only change on the
        // UI thread, so the update is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percents);
            }
        });
    }

    public void nextFragment(Fragment fragment, Bundle bundle, boolean addToBackStack) {
        // A null bundle leaves the fragment without arguments. Replace removes the current
        // fragment; with addToBackStack the back key restores it, and without it that fragment is
        // gone.
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * The tablet pane; phones never show it.
     */
    public void nextDescriptionFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.descriptionContainer, fragment).commit();
        // The pane becomes visible once the transaction is committed; showDescriptionFrame(false)
        // hides it again.
        showDescriptionFrame(true);
    }

    public void showDescriptionFrame(boolean show) {
        findViewById(R.id.descriptionContainer).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void clearBackStack() {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, and does so synchronously,
        // so the replace that follows starts from an empty stack.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void itemClicked(NavigationBar.FooterbarItems item) {
        // Each tab starts a fresh stack, so screens opened within the previous tab can no longer
        // be reached with back.
        clearBackStack();
        switch (item) {
            case catalog:
                nextFragment(new CatalogFragment(), null, false);
                break;
            case intakes:
                nextFragment(new IntakesHostFragment(), null, false);
                break;
            case favorites:
                nextFragment(new FavoritesListFragment(), null, false);
                break;
            case settings:
                nextFragment(new SettingsFragment(), null, false);
                break;
        }
    }

    @Override
    public void onActionBackPressed() {
        // The action bar's back arrow behaves exactly like the system back key.
        onBackPressed();
    }
}
