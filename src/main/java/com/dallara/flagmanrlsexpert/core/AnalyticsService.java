/*
 * Sends user actions to Firebase Analytics through one enum-held instance. init stores the
 * Firebase client and a context, and it must run before any other method, because each of them
 * uses those fields. Every method builds a Bundle and logs the same SELECT_CONTENT event. The
 * methods differ only in what they put into the content type, item id and item name parameters.
 */
package com.dallara.flagmanrlsexpert.core;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dallara.flagmanrlsexpert.R;

public enum AnalyticsService{
    Instance;

    /**
     * Null until init runs; every send method of the single instance shares it.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private Context context;

    /**
     * Инициализация сервиса.
     * @param context контекст приложения
     */
    public void init(Context context){
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        this.context = context;
    }

    /**
     * Numeric ids are sent as decimal text, so id 42 becomes the item id "42".
     */
    public void sendScreen(String screen, int id, String name){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screen);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void sendScreen(String screen, int id){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screen);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(id));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The argument is a string resource id, which is turned into text through the context saved by
     * init.
     */
    public void sendScreen(@StringRes int screen){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getString(screen));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * The content type comes from a fixed resource string, so this method and addFavorite differ
     * only in that label.
     */
    public void addIntake(String name, int medId){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getString(R.string.added_to_intakes));
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(medId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    public void addFavorite(String name, int medId){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, context.getString(R.string.added_to_favorites));
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(medId));
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
