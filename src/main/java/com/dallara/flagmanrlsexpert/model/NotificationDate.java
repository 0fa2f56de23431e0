/*
 * Realm-stored reminder time tied to an Intake through intakeId. It is keyed by an integer id
 * issued by getNextKey from the current maximum.
 */
package com.dallara.flagmanrlsexpert.model;

import com.dallara.flagmanrlsexpert.util.Tools;

import io.realm.NotificationDateRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class NotificationDate extends RealmObject implements NotificationDateRealmProxyInterface {
    @PrimaryKey
    public Integer id;
    public Date date;
    public Integer intakeId; // id приема препарата (Intake)

    public NotificationDate() {}

    /**
     * Stores the Date that Tools.setTime builds from the given date, hour and minute. id and
     * intakeId stay null and are set separately.
     */
    public NotificationDate(Date date, int hour, int minute) {
        realmSet$date(Tools.setTime(date, hour, minute));
    }

    /**
     * Same scheme as the other models: max(id)+1, or 0 for an empty table, with the Realm closed
     * before returning.
     */
    public static int getNextKey() {
        int result = 0;
        Realm localRealm = Realm.getDefaultInstance();
        try {
            // max() возвращает null для пустой таблицы
            result = localRealm.where(NotificationDate.class).max("id").intValue() + 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        localRealm.close();
        return result;
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$intakeId() {
        return intakeId;
    }

    @Override
    public void realmSet$date(Date date) {
        this.date = date;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$intakeId(Integer intakeId) {
        this.intakeId = intakeId;
    }
}
