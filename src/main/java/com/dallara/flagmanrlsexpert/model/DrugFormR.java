/*
 * Realm-stored drug form with Gson names on both fields, so it can be filled from JSON.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

import io.realm.DrugFormRRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class DrugFormR extends RealmObject implements Serializable, DrugFormRRealmProxyInterface {
    @SerializedName("id")
    @PrimaryKey private Integer id;
    @SerializedName("name")
    private String name;

    /**
     * A null name comes back as the four-letter string "null", never as null.
     */
    public String getName() {
        return realmGet$name() == null ? "null" : realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    /**
     * A missing id reads as 0.
     */
    public Integer getId() { return realmGet$id() == null ? 0 : realmGet$id(); }

    public void setId(Integer id) { realmSet$id(id); }

    /**
     * Unlike getName, returns the raw name, which may be null.
     */
    @Override
    public String toString() {
        return realmGet$name();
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
    public void realmSet$id(Integer id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
