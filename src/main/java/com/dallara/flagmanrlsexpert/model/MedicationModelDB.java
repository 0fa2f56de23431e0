/*
 * Saves, loads, lists, deletes and toggles the alarm of MedicationModel records in the SQLite
 * database held by DatabaseService.Instance. The schedule lives in table medication and its time
 * entries in TIME_MEDICATION, keyed by medicationId. The handle is taken once in the constructor,
 * so that database must already be set when this class is built. Loading replaces the model's
 * default times with the stored ones, and saving an existing record rewrites all of its time rows.
 */
package com.dallara.flagmanrlsexpert.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallara.flagmanrlsexpert.localdb.DatabaseService;

import java.util.ArrayList;
import java.util.List;

public class MedicationModelDB {
    private SQLiteDatabase mDb;
    public MedicationModelDB(){
        mDb= DatabaseService.Instance.database;
    }

    public List<MedicationModel> getAllMedications() {
        ArrayList<MedicationModel> res=new ArrayList<MedicationModel>();
        // Loads each row's id and then reads the full record with load(), so there is one extra
        // query per medication.
        Cursor c= DatabaseService.Instance.getMedication();
        // On an empty cursor isAfterLast is true right after moveToFirst, so the loop is skipped
        // and an empty list is returned.
        c.moveToFirst();
        while(!c.isAfterLast()){
            int _id=c.getInt(c.getColumnIndex("_id"));
            res.add(load(_id));
            c.moveToNext();
        }
        c.close();
        return res;
    }

    public void  SaveToDb(MedicationModel v){
        ContentValues initialValues = new ContentValues();
        int id = v.getmID();
        initialValues.put("tradenameid",v.getmTradeNameID());
        initialValues.put("nomenclature",v.getmNomenclature());
        initialValues.put("doze",v.getmDose());
        initialValues.put("perday",v.getmPerDay());
        initialValues.put("tradename",v.getmTradeName());
        initialValues.put("alarm",v.getmAlarm());
        initialValues.put("drugformid",v.getDrugFormId());
        initialValues.put("drugform",v.getmDrugFormName());
        initialValues.put("prandial",v.getPrandial());
        initialValues.put("cnt",v.getCount());
        // One transaction covers the medication row and all its time rows. Any exception is
        // printed and swallowed, setTransactionSuccessful is then never reached, and
        // endTransaction rolls everything back.
        mDb.beginTransaction();
        try {
            // An id of 0 or less, such as the model's default -1, means a new row; the id returned
            // by insert then links the time rows below.
            if( id <= 0) {
                id = (int) mDb.insert("medication", null, initialValues);
            }
            else {
                mDb.update("medication", initialValues, "_id=?", new String[]{Integer.toString(id)});
                // Old time rows are dropped so the list being saved replaces them instead of
                // adding to them.
                mDb.delete("TIME_MEDICATION", "medicationId=?", new String[]{Integer.toString(id)});
            }

            for(TimeMedication item :v.getTimes()) {
                // Cleared on each pass so the medication columns and the previous time do not leak
                // into the new row.
                initialValues.clear();
                initialValues.put("medicationId", id);
                initialValues.put("time", item.getTime());
                mDb.insert("TIME_MEDICATION",  null , initialValues);
            }

            mDb.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            mDb.endTransaction();
        }//try
    }

    public void DeleteById(int id)
    {
        // Issues a delete only against the medication table.
        mDb.delete("medication","_id=?",new String[]{Integer.toString(id)});
    }

    public MedicationModel load(int id){
        MedicationModel res=new MedicationModel();
        String sql="select ifnull(tradenameid,0) as tradenameid ,nomenclature,doze,ifnull(perday,0) as perday ,tradename,alarm, ifnull(_id,0) as _id, " +
                " ifnull(drugformid,0) as drugformid, " +
                " ifnull(prandial,0) as prandial, " +
                " ifnull(drugform,'') as drugform, " +
                " ifnull(cnt,1) as cnt " +
                " from medication where _id=? ";
        Cursor c= mDb.rawQuery(sql, new String[]{Integer.toString(id)});
        // A fresh cursor sits before its first row, so isAfterLast is true here only when no
        // medication has this id. In that case the model keeps its constructor defaults, except
        // for the times.
        if(!c.isAfterLast()) {
            c.moveToFirst();
            res.setmTradeNameID(c.getInt(c.getColumnIndex("tradenameid")));
            res.setmNomenclature(c.getString(c.getColumnIndex("nomenclature")));
            res.setmDose(c.getString(c.getColumnIndex("doze")));
            res.setmPerDay(c.getInt(c.getColumnIndex("perday")));
            res.setmTradeName(c.getString(c.getColumnIndex("tradename")));
            // Alarm reads true only when the column's text is "1", which matches the 1 and 0 that
            // SwitchAlarm writes.
            res.setmAlarm(c.getString(c.getColumnIndex("alarm")).equals("1"));
            res.setmID(c.getInt(c.getColumnIndex("_id")));
            res.setmDrugFormName(c.getString(c.getColumnIndex("drugform")));
            res.setDrugFormId(c.getInt(c.getColumnIndex("drugformid")));
            res.setPrandial(c.getInt(c.getColumnIndex("prandial")));
            res.setCount(c.getInt(c.getColumnIndex("cnt")));
        }
        c.close();
        sql = "select time from TIME_MEDICATION where medicationId=? ";
        // Clearing the constructor's three default times means a record with no stored times loads
        // with an empty list.
        res.getTimes().clear();
        c= mDb.rawQuery(sql, new String[]{Integer.toString(id)});
        if(c!=null){
            c.moveToFirst();
            while(!c.isAfterLast()){
                int time=c.getInt(c.getColumnIndex("time"));
                res.getTimes().add(new TimeMedication(time));
                c.moveToNext();
            }
            c.close();
        }
        return res;
    }

    public void SwitchAlarm(boolean newAlarmValue, int id){
        String sql="update medication set alarm = ";
        if(newAlarmValue)
            sql+=" 1 ";
        else
            sql+=" 0 ";
        sql+="where _id = ?";
        mDb.execSQL(sql,new String[]{Integer.toString(id)});
    }
}//class MedicationModelDB
