/*
 * Declares Realm-style accessors for an intake schedule record, with one getter and one setter per
 * persisted field. It links a medicament by id and also stores its name. It keeps the
 * NotificationDate reminder times as a RealmList, along with the start time, duration, skip days,
 * dose, drug form, and active and expired flags.
 */
package io.realm;

import com.dallara.flagmanrlsexpert.model.NotificationDate;

import java.util.Date;

public interface IntakeRealmProxyInterface {
    /**
     * Every accessor here uses a boxed or reference type, so any field, the id included, can be
     * null.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Integer realmGet$medicamentId();
    public void realmSet$medicamentId(Integer value);
    public String realmGet$medicamentName();
    public void realmSet$medicamentName(String value);
    public Integer realmGet$duration();
    public void realmSet$duration(Integer value);
    public RealmList<NotificationDate> realmGet$datetimes();
    public void realmSet$datetimes(RealmList<NotificationDate> value);
    public String realmGet$drugForm();
    public void realmSet$drugForm(String value);
    public String realmGet$intakeDoze();
    public void realmSet$intakeDoze(String value);
    public Boolean realmGet$active();
    public void realmSet$active(Boolean value);
    public Integer realmGet$intakesRules();
    public void realmSet$intakesRules(Integer value);
    public Date realmGet$startDatetime();
    public void realmSet$startDatetime(Date value);
    public Integer realmGet$skipDays();
    public void realmSet$skipDays(Integer value);
    public Boolean realmGet$expired();
    public void realmSet$expired(Boolean value);
}
