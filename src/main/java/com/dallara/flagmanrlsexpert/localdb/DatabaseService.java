/*
 * Wraps one SQLite database, opened in init, behind a single shared instance and serves the app's
 * local data from it: trade names, favorites, the font size setting, the user agreement flag, the
 * last update date, the database version and medication rows. Every method uses the database
 * field, so init has to run first. Four methods map TRADENAMES_INDEX rows to Tradename objects in
 * the same way, and searchDB uses a full-text MATCH prefix query on the lname column that
 * saveNewTradenames fills. Many methods catch errors, print the stack trace and return null, an
 * empty value or a default; the rest let exceptions reach the caller.
 */
package com.dallara.flagmanrlsexpert.localdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dallara.flagmanrlsexpert.core.AnalyticsService;
import com.dallara.flagmanrlsexpert.model.DBUpdate;
import com.dallara.flagmanrlsexpert.model.Tradename;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A single enum constant gives one process-wide instance, so the context, helper and open database
 * are shared by every caller of Instance.
 */
public enum DatabaseService {

    Instance;

    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * getFont treats any stored size below MIN_TEXT_SIZE as unset and resets it to
     * DEFAULT_TEXT_SIZE.
     */
    public static final int MIN_TEXT_SIZE = 14;
    public static final int DEFAULT_TEXT_SIZE = 14;
    public static final int MAX_TEXT_SIZE = 24;

    /**
     * Stays null until init, then holds one writable handle that every method reuses; this class
     * never closes it.
     */
    public SQLiteDatabase database;

    /**
     * Calling init again replaces the helper and the handle with new ones built from the given
     * context.
     */
    public void init(Context context){

        this.context = context;
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns null when the query throws and an empty list when the page has no rows, so callers
     * can tell failure from the end of the data.
     */
    @Nullable
    public List<Tradename> getSortedTradenames(int offset, int limit){

        List<Tradename> tradenames = new ArrayList<>();

        // The ifnull defaults give a missing material an id of 0 and an empty name instead of
        // null. Paging is by name order: offset 40 and limit 20 return the 41st to 60th names.
        String sql = "select " +
                " _id, " +
                " name, " +
                "  minPrice, " +
                " maxPrice, " +
                " ifnull(materialID,0) as materialID, " +
                " ifnull(materialName,'') as materialName, " +
                " hasDescription " +
                " from TRADENAMES_INDEX ORDER BY name ASC LIMIT %d OFFSET %d;";
        // The format arguments go limit first, then offset, to match the placeholder order in the
        // SQL, even though the method takes offset first.
        sql = String.format(sql, limit, offset);

        Cursor mCursor;

        try{
            mCursor = database.rawQuery(sql, null);
            if(mCursor != null){
                 while (mCursor.moveToNext()){

                     Tradename tradename = new Tradename();
                     tradename.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                     tradename.name = mCursor.getString(mCursor.getColumnIndex("name"));
                     tradename.minPrice = mCursor.getInt(mCursor.getColumnIndex("minPrice"));
                     tradename.maxPrice = mCursor.getInt(mCursor.getColumnIndex("maxPrice"));
                     tradename.materialId = mCursor.getInt(mCursor.getColumnIndex("materialID"));
                     tradename.materialName = mCursor.getString(mCursor.getColumnIndex("materialName"));
                     // Only a stored 1 counts as true, which matches the 1/0 that
                     // saveNewTradenames writes for the boolean.
                     tradename.hasDescription = mCursor.getInt(mCursor.getColumnIndex("hasDescription")) == 1;
                     tradenames.add(tradename);
                 }
                 mCursor.close();
            }

        } catch (Exception e){
            e.printStackTrace();
            tradenames = null;
        }

        return tradenames;
    }

    /**
     * Returns null when no row has this id, and lets exceptions reach the caller. With no ifnull
     * here, a row whose materialName is NULL yields a null materialName.
     */
    public Tradename getTradename(int id){

        Tradename tradename = null;

        String sql = "SELECT * FROM TRADENAMES_INDEX WHERE _id=%d";
        sql = String.format(sql, id);
        Cursor cursor = database.rawQuery(sql, null);

        // On a fresh cursor moveToNext moves to the first row, and only that row is read.
        if(cursor != null && cursor.moveToNext()){
            tradename = new Tradename();
            tradename.id = cursor.getInt(cursor.getColumnIndex("_id"));
            tradename.name = cursor.getString(cursor.getColumnIndex("name"));
            tradename.minPrice = cursor.getInt(cursor.getColumnIndex("minPrice"));
            tradename.maxPrice = cursor.getInt(cursor.getColumnIndex("maxPrice"));
            tradename.materialId = cursor.getInt(cursor.getColumnIndex("materialID"));
            tradename.materialName = cursor.getString(cursor.getColumnIndex("materialName"));
            tradename.hasDescription = cursor.getInt(cursor.getColumnIndex("hasDescription")) == 1;
        }
        if(cursor != null) cursor.close();
        return tradename;
    }

    /**
     * Replaces each trade name by deleting its old row and inserting a new one. A null list does
     * nothing.
     */
    public void saveNewTradenames(List<Tradename> tradenames) {

        if(tradenames != null){
            try {

                for (Tradename tradename : tradenames) {

                    // Each item has its own transaction. An SQLiteException leaves the loop, so
                    // later items are not saved while earlier ones are already committed.
                    database.beginTransaction();
                    // Deleting by _id first means the insert never meets an existing row with the
                    // same id.
                    String where = String.format("_id=%d", tradename.id);
                    database.delete("TRADENAMES_INDEX", where, null);
                    ContentValues values = new ContentValues();
                    values.put("_id", tradename.id);
                    values.put("name", tradename.name);
                    // lname is the column searchDB matches. It takes searchName, else
                    // materialName, else name; for example, a null searchName and a materialName
                    // of "X" store "X".
                    values.put("lname", tradename.searchName != null? tradename.searchName   : tradename.materialName != null ? tradename.materialName    : tradename.name);
                    values.put("minPrice", tradename.minPrice);
                    values.put("maxPrice", tradename.maxPrice);
                    values.put("materialID", tradename.materialId);
                    values.put("materialName", tradename.materialName);
                    values.put("hasDescription", tradename.hasDescription);
                    database.insert("TRADENAMES_INDEX", null, values);
                    database.setTransactionSuccessful();
                    database.endTransaction();
                }
            } catch (SQLiteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike getSortedTradenames, this method takes limit before offset.
     */
    public List<Tradename> searchDB(String query, int limit, int offset){

        List<Tradename> tradenames = new ArrayList<>();

        // Removes hyphens, apostrophes, semicolons, double quotes and the words delete and drop
        // from the query. This runs before lowercasing, so only lowercase forms of those two words
        // are removed.
        String TradeNamePattern = TextUtils.replace(query, new String[] {"-", "'", ";", "delete" , "drop" , "\""}, new String[] {"","","","","",""}).toString();
        // The trailing asterisk makes the full-text search a prefix match: "aspir" becomes
        // "aspir*" and matches words that start with aspir. The pattern is bound as a parameter,
        // not formatted into the SQL.
        TradeNamePattern = TradeNamePattern + "*";
        TradeNamePattern = TradeNamePattern.toLowerCase();

        String sql = "select " +
                " _id, " +
                " name, " +
                "  minPrice, " +
                " maxPrice, " +
                " ifnull(materialID,0) as materialID, " +
                " ifnull(materialName,'') as materialName, " +
                " hasDescription " +
                " from TRADENAMES_INDEX   where lname MATCH ? AND hasDescription=%d ORDER BY name ASC LIMIT %d OFFSET %d;";

        // hasDescription is fixed at 1, so search returns only trade names that have a
        // description.
        sql = String.format(sql, 1, limit, offset);

        try {

            Cursor cursor = database.rawQuery(sql, new String[]{TradeNamePattern});

            if(cursor != null){

                while (cursor.moveToNext()){

                    Tradename tradename = new Tradename();
                    tradename.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    tradename.name = cursor.getString(cursor.getColumnIndex("name"));
                    tradename.minPrice = cursor.getInt(cursor.getColumnIndex("minPrice"));
                    tradename.maxPrice = cursor.getInt(cursor.getColumnIndex("maxPrice"));
                    tradename.materialId = cursor.getInt(cursor.getColumnIndex("materialID"));
                    tradename.materialName = cursor.getString(cursor.getColumnIndex("materialName"));
                    tradename.hasDescription = cursor.getInt(cursor.getColumnIndex("hasDescription")) == 1;
                    tradenames.add(tradename);
                }
                cursor.close();
            }


        } catch (Exception e) {

            e.printStackTrace();
            tradenames = null;

        }

        return tradenames;
    }

    /**
     * Records the favorite with analytics first, then updates the existing row or inserts a new
     * one. An update resets nomenclatureid to 0 and comment to empty.
     */
    public void saveFavorite(Tradename tradename){

        AnalyticsService.Instance.addFavorite(tradename.name, tradename.id);

        ContentValues values = new ContentValues();
        values.put("tradenameid", tradename.id);
        values.put("name", tradename.name);
        values.put("nomenclatureid", 0);
        values.put("comment", "");

        // Checking first keeps one favorites row per trade name for rows added through this
        // method.
        if(isFavorite(tradename.id)) {
            database.update("favorites", values, "tradenameid=?", new String[]{String.valueOf(tradename.id)});
        } else {
            database.insert("favorites", null, values);
        }
    }

    /**
     * Removes every favorites row for this id, with no analytics call.
     */
    public void deleteFavorite(Tradename tradename){

        database.delete("favorites", "tradenameid=?", new String[]{Integer.toString(tradename.id)});

    }

    public boolean isFavorite(int tradenameId){
        String sql = "SELECT * FROM favorites WHERE tradenameid=%d";
        sql = String.format(sql, tradenameId);
        final Cursor c = database.rawQuery(sql, null);
        // Any matching row counts as a favorite.
        boolean favorite = c != null && c.getCount() > 0;
        if (c != null) c.close();
        return favorite;
    }

    /**
     * Reads name, prices and material from TRADENAMES_INDEX, not from the favorites table, so a
     * favorite whose id has no index row is left out. Exceptions reach the caller.
     */
    public List<Tradename> getFavorites(){

        List<Tradename> tradenames = new ArrayList<>();

        String sql = "SELECT * FROM TRADENAMES_INDEX WHERE _id IN (SELECT tradenameid FROM favorites)";
        Cursor cursor = database.rawQuery(sql, null);

        if(cursor != null){

            while (cursor.moveToNext()){
                Tradename tradename = new Tradename();
                tradename.id = cursor.getInt(cursor.getColumnIndex("_id"));
                tradename.name = cursor.getString(cursor.getColumnIndex("name"));
                tradename.minPrice = cursor.getInt(cursor.getColumnIndex("minPrice"));
                tradename.maxPrice = cursor.getInt(cursor.getColumnIndex("maxPrice"));
                tradename.materialId = cursor.getInt(cursor.getColumnIndex("materialID"));
                tradename.materialName = cursor.getString(cursor.getColumnIndex("materialName"));
                tradename.hasDescription = cursor.getInt(cursor.getColumnIndex("hasDescription")) == 1;
                tradenames.add(tradename);
            }
            cursor.close();
        }

        return tradenames;
    }

    /**
     * Updates every row of SETTING. If the table has no row, nothing is stored. Errors are printed
     * and not passed on.
     */
    public void setFont(int size){

        String sql = "update SETTING set fontsize = ?";


        try {
            database.execSQL(sql, new String[]{Integer.toString(size)});
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getFont(){
        int size = 0;

        String sql = "select fontsize from  SETTING";

        try {

            Cursor c = database.rawQuery(sql, null);
            // An empty cursor reports isAfterLast as true, so size stays 0 when SETTING has no
            // row.
            if (!c.isAfterLast()) {
                c.moveToFirst();
                size = c.getInt(c.getColumnIndex("fontsize"));
            }
            c.close();

        } catch (Exception e){
            e.printStackTrace();
        }

        // Any value below 14, including the 0 from an empty table or a failed read, is written
        // back as 14 and returned. For example, a stored 10 becomes 14.
        if(size < MIN_TEXT_SIZE){
            setFont(DEFAULT_TEXT_SIZE);
            return DEFAULT_TEXT_SIZE;
        }

        return size;
    }

    /**
     * Reads the first FIRST_START row. An empty table makes getInt throw, which is caught, so the
     * method returns false.
     */
    public boolean getUserAgreementAccept(){
        boolean userAgreementFlag = false;
        String sql = "select user_agreement from FIRST_START;";

        try {
            Cursor c = database.rawQuery(sql, null);
            if (c != null){
                c.moveToFirst();
                userAgreementFlag = c.getInt(c.getColumnIndex("user_agreement")) == 1;
                c.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            userAgreementFlag = false;
        }
        finally {
            // Returning from finally drops any exception not already caught. The result is true
            // only when the flag is exactly 1.
            return userAgreementFlag;
        }
    }


    /**
     * Sets the flag on every FIRST_START row.
     */
    public void acceptUserAgreementAccept(){

        try {
            database.execSQL("update FIRST_START set user_agreement = 1");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses last_update as yyyy-MM-dd, the format that setDateUpdate writes with SQLite's
     * date('now'). If the value is null or unparseable, dbUpdate.date keeps whatever DBUpdate
     * starts with.
     */
    public DBUpdate getDateUpdate(){
        DBUpdate dbUpdate = new DBUpdate();

        String sql = "select last_update from FIRST_START;";

        try {
            Cursor c = database.rawQuery(sql, null);
            if (c != null){
                c.moveToFirst();
                String s = c.getString(c.getColumnIndex("last_update"));
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    dbUpdate.date = dateFormat.parse(s);
                }
                catch (ParseException e) {
                    e.printStackTrace();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            return dbUpdate;
        }
    }

    /**
     * Returns an empty string on any error, including an empty VERSION_DB table.
     */
    public String getLocalVersion(){

        String versionDB = "";

        try {
            Cursor cur = database.rawQuery("select VERSION from VERSION_DB", null);
            if (cur != null){
                cur.moveToFirst();
                versionDB = cur.getString(cur.getColumnIndex("VERSION"));
                cur.close();
            }
        } catch (Exception e){
            e.printStackTrace();
            return "";
        }

        return versionDB;
    }

    public void setDateUpdate(){
        try {
            // SQLite's date('now') gives the current UTC date as yyyy-MM-dd.
            String query = "UPDATE FIRST_START SET last_update = date('now')";
            database.execSQL(query);

        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The version is bound as a parameter. There is no catch, so a failure reaches the caller.
     */
    public void setVersion(String newVersion){
        database.execSQL("update VERSION_DB set VERSION = ?", new Object[]{newVersion});
    }

    /**
     * Returns an open cursor that the caller must close. The left join keeps medications with no
     * ALARM_SEND row, and for those last_send_alarm reads -1. A medication with several ALARM_SEND
     * rows appears once per row.
     */
    public Cursor getMedication(){
        String sql = "select \n" +
                "    _id,\n" +
                "    ifnull(tradename,'-') as name,\n" +
                "    perday,\n" +
                "    ifnull(alarm,0) as alarm,\n" +
                "    ifnull(tradenameid,0) as tradenameid,\n" +
                "    ifnull(prandial,0) as prandial,\n" +
                "    ifnull(cnt,1) as cnt,\n" +
                "    ifnull(last_send_alarm,-1) as last_send_alarm\n" +
                "from medication\n" +
                "left join ALARM_SEND on ALARM_SEND.medicationID=_id";

        Cursor mCursor = database.rawQuery(sql, null);

        // Positions the cursor on the first row so the caller can read it at once. On an empty
        // result moveToFirst returns false and the cursor has no row to read.
        if (mCursor != null)
            mCursor.moveToFirst();

        return mCursor;
    }
}
