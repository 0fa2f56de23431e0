/*
 * Base for the app's screens. Every Rx subscription it is given goes into one
 * CompositeSubscription, which is cancelled in onDestroy. It toggles a progress bar looked up in
 * the host activity and calls each subclass's reportScreenEvent from onStart. The progress bar is
 * found in onActivityCreated, so showProgress and hideProgress do nothing before then.
 */
package com.dallara.flagmanrlsexpert.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dallara.flagmanrlsexpert.R;
import com.dallara.flagmanrlsexpert.activity.MainActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseFragment extends Fragment{
	/**
	 * Holds the latest subscription passed to replaceSubscribtion; only this one is cancelled when
	 * a newer one replaces it.
	 */
	private Subscription singleSubscribtion;

	private CompositeSubscription compositeSubscription = new CompositeSubscription();
	private ProgressBar progressBar;

	protected void replaceSubscribtion(Subscription subscription) {
		if (singleSubscribtion != null) {
			singleSubscribtion.unsubscribe();
		}

		singleSubscribtion = subscription;
		// The new subscription is also added to the composite, so onDestroy still cancels it if
		// nothing replaces it first.
		compositeSubscription.add(subscription);
	}

	protected void addSubscribtion(Subscription subscription) {
		compositeSubscription.add(subscription);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		progressBar = (ProgressBar) getMainActivity().findViewById(R.id.progress);
		getActivity().getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
	}

	protected abstract void reportScreenEvent();

	/**
	 * Casts the host activity, so every subclass assumes it runs inside MainActivity.
	 */
	public MainActivity getMainActivity() {
		return (MainActivity) getActivity();
	}

	protected void showProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	protected void hideProgress() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * The throwable is not inspected: any error gives the same no-connection toast, and only while
	 * the fragment is visible.
	 */
	protected void handleError(Throwable e) {
		if (isVisible()) {
			Toast.makeText(getActivity(), R.string.no_connection, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (!compositeSubscription.isUnsubscribed()) {
			compositeSubscription.unsubscribe();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		reportScreenEvent();
	}

	public void showToast(int resId) {
		if (isVisible()) {
			Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Defaults to false; subclasses use it to choose between the tablet and phone layout and
	 * navigation branches.
	 */
	protected boolean isTablet() {
		return false;
	}
}
