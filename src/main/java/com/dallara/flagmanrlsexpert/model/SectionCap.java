/*
 * Realm-stored record of an id and a name, filled from JSON by Gson through the serialized names.
 * The id is the Realm primary key, so it must be unique among stored records.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SectionCapRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

public class SectionCap extends RealmObject implements Serializable, SectionCapRealmProxyInterface {
    @SerializedName("id")
    @PrimaryKey
    public String id;

    @SerializedName("name")
    public String name;

    /**
     * The realmGet$ and realmSet$ pairs satisfy the proxy interface by reading and writing the
     * public fields directly.
     */
    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }
}
