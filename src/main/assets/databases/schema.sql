-- Makes flagman.db: sqlite3 flagman.db < schema.sql (user_version stays 0 for SQLiteAssetHelper).
CREATE VIRTUAL TABLE TRADENAMES_INDEX USING fts4(_id, name, lname, minPrice, maxPrice, materialID, materialName, hasDescription);
CREATE TABLE favorites (tradenameid INTEGER, name TEXT, nomenclatureid INTEGER, comment TEXT);
CREATE TABLE SETTING (fontsize INTEGER);
INSERT INTO SETTING VALUES (14);
CREATE TABLE FIRST_START (user_agreement INTEGER, last_update TEXT);
INSERT INTO FIRST_START VALUES (0, NULL);
CREATE TABLE VERSION_DB (VERSION TEXT);
INSERT INTO VERSION_DB VALUES ('');
CREATE TABLE medication (_id INTEGER PRIMARY KEY AUTOINCREMENT, tradenameid INTEGER, nomenclature TEXT, doze TEXT, perday INTEGER, tradename TEXT, alarm INTEGER, drugformid INTEGER, drugform TEXT, prandial INTEGER, cnt INTEGER);
CREATE TABLE TIME_MEDICATION (medicationId INTEGER, time INTEGER);
CREATE TABLE ALARM_SEND (medicationID INTEGER, last_send_alarm INTEGER);
