/*
 * Realm-stored record of one reminder signal raised for a medication intake. It is keyed by an
 * integer id and holds the exact trigger time, the Intake id it belongs to, and a flag that starts
 * false and is set once the notification has shown. New keys come from getNextKey, which reads the
 * current maximum id from the default Realm. The public getters go through the realmGet$/realmSet$
 * accessors rather than the fields, because on a managed object Realm's proxy overrides those
 * accessors to reach the stored row.
 */
package com.dallara.flagmanrlsexpert.model;

import io.realm.AlarmEventRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class AlarmEvent extends RealmObject implements AlarmEventRealmProxyInterface {
    @PrimaryKey
    public Integer id;
    public Date datetimeExact;
    public Integer intakeId; // id приема препарата, для которого был вызван сигнал напоминания
    public Boolean isShown; // true - уведомление было показано

    /**
     * Every new event starts as not shown; setShown(true) marks it afterwards.
     */
    public AlarmEvent() {
        realmSet$isShown(false);
    }

    /**
     * Returns max(id)+1, or 0 for an empty table, since max() then gives null and intValue()
     * throws NullPointerException, which is caught.
     */
    public static int getNextKey() {
        int result = 0;
        Realm localRealm = Realm.getDefaultInstance();
        try {
            // max() возвращает null для пустой таблицы
            result = localRealm.where(AlarmEvent.class).max("id").intValue() + 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The local instance is closed before returning. No key is reserved, so two calls made
        // before either new object is saved yield the same value.
        localRealm.close();
        return result;
    }

    public Integer getId() {
        return realmGet$id();
    }

    public Integer getIntakeId() {
        return realmGet$intakeId();
    }

    public Date getDatetimeExact() {
        return realmGet$datetimeExact();
    }

    public void setShown(boolean shown) {
        realmSet$isShown(shown);
    }

    @Override
    public Date realmGet$datetimeExact() {
        return datetimeExact;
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
    public Boolean realmGet$isShown() {
        return isShown;
    }

    @Override
    public void realmSet$datetimeExact(Date datetimeExact) {
        this.datetimeExact = datetimeExact;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$intakeId(Integer intakeId) {
        this.intakeId = intakeId;
    }

    @Override
    public void realmSet$isShown(Boolean isShown) {
        this.isShown = isShown;
    }
}
