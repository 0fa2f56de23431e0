/*
 * Realm-stored drug with an integer primary key, a name and a list of Section entries. As in the
 * other Realm models, its data is reached through realmGet$/realmSet$ pairs that a managed proxy
 * overrides. It declares no getNextKey, so its id is set by whoever creates it.
 */
package com.dallara.flagmanrlsexpert.model;

import io.realm.DrugRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class Drug extends RealmObject implements Serializable, DrugRealmProxyInterface {
    @PrimaryKey
    public Integer id;
    public String name;
    public RealmList<Section> drugSections;

    public Drug() {}

    @Override
    public RealmList realmGet$drugSections() {
        return drugSections;
    }

    @Override
    public Integer realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$drugSections(RealmList drugSections) {
        this.drugSections = drugSections;
    }

    @Override
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
