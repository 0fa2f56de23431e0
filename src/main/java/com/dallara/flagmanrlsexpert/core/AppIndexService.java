/*
 * Runs as an IntentService, so its work happens on a background worker thread. It loads every
 * medicament that has a description, adds each one to the app index through AppIndexTool, then
 * logs how many were added.
 */
package com.dallara.flagmanrlsexpert.core;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.dallara.flagmanrlsexpert.localdb.DBTools;
import com.dallara.flagmanrlsexpert.model.Medicament;
import com.dallara.flagmanrlsexpert.util.AppIndexTool;

import java.util.List;

public class AppIndexService extends IntentService {

    public final static String URL_INDEX = "http://medinfo.example/medicament/";

    public AppIndexService(){
        super("AppIndexService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // A null list skips both indexing and logging, while an empty list logs a count of zero.
        List<Medicament> medicaments = DBTools.getAllWithDescription();
        if (medicaments != null) {
            for (Medicament med: medicaments) {
                AppIndexTool.Instance.addToIndex(med);
            }
            FLogger.d(getClass(), String.format("Added %d medicaments to index", medicaments.size()));
        }
    }
}
