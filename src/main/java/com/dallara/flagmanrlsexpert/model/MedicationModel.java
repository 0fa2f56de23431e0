/*
 * Plain in-memory description of a medication schedule, stored in SQLite by MedicationModelDB
 * rather than in Realm. A new instance holds usable defaults: id -1 for not yet saved, three
 * intakes a day with time entries 8, 14 and 20, a count of one, drug form id 0 and prandial index
 * 0. The three getDescription methods turn the numeric fields into display text by indexing string
 * arrays from the app resources, so each index must stay within its array.
 */
package com.dallara.flagmanrlsexpert.model;

import android.content.Context;

import com.dallara.flagmanrlsexpert.R;

import java.util.ArrayList;

public class MedicationModel {
    private ArrayList<TimeMedication> times=new ArrayList<>();
    private int mID=-1;
    private int mTradeNameID;
    private String mNomenclature;
    private String mDose;
    private int mPerDay=3;
    private Boolean mAlarm=true;
    private String mTradeName;
    private String mDrugFormName="таблетки";
    private int mDrugFormId=0;
    private int mPrandial=0;
    private int mCount=1;

    public MedicationModel(){
        times.add(new TimeMedication(8));
        times.add(new TimeMedication(14));
        times.add(new TimeMedication(20));
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    public ArrayList<TimeMedication> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<TimeMedication> times) {
        this.times = times;
    }

    public int getPrandial() {
        return mPrandial;
    }

    public void setPrandial(int prandial) {
        this.mPrandial = prandial;
    }

    public int getDrugFormId() {
        return mDrugFormId;
    }

    public void setDrugFormId(int drugFormId) {
        this.mDrugFormId = drugFormId;
    }

    public String getmDrugFormName() {
        return mDrugFormName;
    }

    public void setmDrugFormName(String mDrugFormName) {
        this.mDrugFormName = mDrugFormName;
    }

    public String getmTradeName() {
        return mTradeName;
    }

    public void setmTradeName(String mTradeName) {
        this.mTradeName = mTradeName;
    }

    public Boolean getmAlarm() {
        return mAlarm;
    }

    public void setmAlarm(Boolean mAlarm) {
        this.mAlarm = mAlarm;
    }

    public int getmID() {
        return mID;
    }

    public void setmID(int mID) {
        this.mID = mID;
    }

    public int getmTradeNameID() {
        return mTradeNameID;
    }

    public void setmTradeNameID(int mTradeNameID) {
        this.mTradeNameID = mTradeNameID;
    }

    public String getmNomenclature() {
        return mNomenclature;
    }

    public void setmNomenclature(String mNomenclature) {
        this.mNomenclature = mNomenclature;
    }

    public String getmDose() {
        return mDose;
    }

    public void setmDose(String mDose) {
        this.mDose = mDose;
    }

    public int getmPerDay() {
        return mPerDay;
    }

    public void setmPerDay(int mPerDay) {
        this.mPerDay = mPerDay;
    }

    public String getDescriptionFirst(Context context) {
        String[] perDayCaptionList = context.getResources().getStringArray(R.array.per_day_caption_list);
        String[] countList=context.getResources().getStringArray(R.array.count_list);
        // An mCount from 0 to 4 picks a word from count_list, and any larger count shows the dose
        // string instead. mPerDay must be at least 1, since it selects entry mPerDay-1. With the
        // defaults (count 1, three per day) the text is countList[1], a space, the form name, a
        // comma and perDayCaptionList[2].
        String res=(mCount<5? countList[mCount]:mDose)+" "+ mDrugFormName+", "+perDayCaptionList[mPerDay-1];
        return  res;
    }

    public String getDescriptionSecond(Context context) {
        String[] prandialList= context.getResources().getStringArray(R.array.prandial_type);
        // mPrandial indexes prandial_type directly, so the default 0 picks its first entry.
        return prandialList[mPrandial];
    }

    public String getDescriptionThree(Context context){
        String res="";
        // Joins the clock_items label of each time with ", ", adding the separator only once text
        // exists. An empty times list yields an empty string, and each time value is used as an
        // index into that array.
        for(TimeMedication item : getTimes()){
            if(!res.equals(""))
                res+=", ";
            res+=context.getResources().getStringArray(R.array.clock_items)[item.getTime()];
        }
        return res;
    }
}
