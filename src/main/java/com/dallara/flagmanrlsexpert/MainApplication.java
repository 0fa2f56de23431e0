/*
 * Sets up the process-wide singletons once per process, before any activity, receiver or service
 * runs. Realm.init comes first, as the Realm library must be initialised before any Realm instance
 * is opened. The alarm manager is created last and is given the application context.
 */
package com.dallara.flagmanrlsexpert;

import android.app.Application;

import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.core.ApplicationAlarmManager;
import com.dallara.flagmanrlsexpert.internet.RetrofitService;
import com.dallara.flagmanrlsexpert.localdb.DatabaseService;
import com.dallara.flagmanrlsexpert.util.AppContext;
import com.dallara.flagmanrlsexpert.util.AppIndexTool;

import io.realm.Realm;

/**
 * Initialises the services every entry point (activity, receivers, services) relies on.
 */
public class MainApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        DatabaseService.Instance.init(this);
        RetrofitService.Instance.init();
        AnalyticsService.Instance.init(this);
        AppIndexTool.Instance.init(this);
        AppContext.Instance.init();
        ApplicationAlarmManager.createInstance(this);
    }
}
