/*
 * Realm-stored medication intake schedule: the medicament it refers to, dose, drug form, start
 * time, length in days, repeat spacing, intake rules, and the NotificationDate reminders set for
 * it. Two flags track its state, and the constructor sets both active and expired to false, so a
 * fresh schedule is neither running nor finished. Keys come from getNextKey, which takes the
 * current maximum id plus one. Getters and setters route through the realmGet$/realmSet$ accessors
 * so they reach the stored row on a managed object.
 */
package com.dallara.flagmanrlsexpert.model;

import io.realm.IntakeRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;
import java.util.Date;

public class Intake extends RealmObject implements Serializable, IntakeRealmProxyInterface {
    @PrimaryKey
    public Integer id;
    public Integer medicamentId;
    public String medicamentName;
    public String intakeDoze;
    public Integer duration; // продолжительность приема в днях
    public Date startDatetime; // дата и время начала приема
    /**
     * Value n means a repeat every n+1 days, as the comment beside it states.
     */
    public Integer skipDays; // число дней, на которые нужно пропускать, n+1 кратное значение
    public Integer intakesRules; // правила приема
    public Boolean active; // активность

    /**
     * NotificationDate also has its own intakeId field pointing back at an intake.
     */
    public RealmList<NotificationDate> datetimes; // установленные даты напоминания

    /**
     * Kept as a plain string rather than a link to a DrugFormR object.
     */
    public String drugForm; // лекарственная форма

    public Boolean expired; // прием завершился

    public Intake() {
        realmSet$active(false);
        realmSet$expired(false);
    }

    /**
     * Returns max(id)+1 from a short-lived default Realm, or 0 when the table is empty and max()
     * gives null. The key is not reserved, so two calls before a save return the same value.
     */
    public static int getNextKey() {
        int result = 0;
        Realm localRealm = Realm.getDefaultInstance();
        try {
            // max() возвращает null для пустой таблицы
            result = localRealm.where(Intake.class).max("id").intValue() + 1;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        localRealm.close();
        return result;
    }

    public Integer getId() {
        return realmGet$id();
    }

    public String getMedicamentName() {
        return realmGet$medicamentName();
    }

    public String getIntakeDoze() {
        return realmGet$intakeDoze();
    }

    public String getDrugForm() {
        return realmGet$drugForm();
    }

    public Integer getDuration() {
        return realmGet$duration();
    }

    public Date getStartDatetime() {
        return realmGet$startDatetime();
    }

    /**
     * Under the field's rule, 0 means daily intake and 2 means every third day.
     */
    public Integer getSkipDays() {
        return realmGet$skipDays();
    }

    public Integer getIntakesRules() {
        return realmGet$intakesRules();
    }

    /**
     * Returns the boxed value, unlike isActive, so a null expired passes through unchanged.
     */
    public Boolean getExpired() {
        return realmGet$expired();
    }

    /**
     * Unboxes the stored Boolean, so an active value of null would throw here. The constructor's
     * default of false prevents that for objects built through it.
     */
    public boolean isActive() {
        return realmGet$active();
    }

    /**
     * Takes a primitive, so this setter can never store null.
     */
    public void setActive(boolean active) {
        realmSet$active(active);
    }

    public void setExpired(boolean expired) {
        realmSet$expired(expired);
    }

    @Override
    public Boolean realmGet$active() {
        return active;
    }

    @Override
    public RealmList realmGet$datetimes() {
        return datetimes;
    }

    @Override
    public String realmGet$drugForm() {
        return drugForm;
    }

    @Override
    public Integer realmGet$duration() {
        return duration;
    }

    @Override
    public Boolean realmGet$expired() {
        return expired;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$intakeDoze() {
        return intakeDoze;
    }

    @Override
    public Integer realmGet$intakesRules() {
        return intakesRules;
    }

    @Override
    public Integer realmGet$medicamentId() {
        return medicamentId;
    }

    @Override
    public String realmGet$medicamentName() {
        return medicamentName;
    }

    @Override
    public Integer realmGet$skipDays() {
        return skipDays;
    }

    @Override
    public Date realmGet$startDatetime() {
        return startDatetime;
    }

    @Override
    public void realmSet$active(Boolean active) {
        this.active = active;
    }

    @Override
    public void realmSet$datetimes(RealmList datetimes) {
        this.datetimes = datetimes;
    }

    @Override
    public void realmSet$drugForm(String drugForm) {
        this.drugForm = drugForm;
    }

    @Override
    public void realmSet$duration(Integer duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$expired(Boolean expired) {
        this.expired = expired;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$intakeDoze(String intakeDoze) {
        this.intakeDoze = intakeDoze;
    }

    @Override
    public void realmSet$intakesRules(Integer intakesRules) {
        this.intakesRules = intakesRules;
    }

    @Override
    public void realmSet$medicamentId(Integer medicamentId) {
        this.medicamentId = medicamentId;
    }

    @Override
    public void realmSet$medicamentName(String medicamentName) {
        this.medicamentName = medicamentName;
    }

    @Override
    public void realmSet$skipDays(Integer skipDays) {
        this.skipDays = skipDays;
    }

    @Override
    public void realmSet$startDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }
}
