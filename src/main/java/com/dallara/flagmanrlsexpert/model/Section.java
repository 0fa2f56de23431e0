/*
 * Realm-stored description section of a medicament, filled from JSON by Gson, with an integer id,
 * a section code and its text. Its natural order puts sections with a higher fixed weight first,
 * so sorting a list places INDICATIONS at the top and SPECIALGUIDELINES last among the known
 * codes.
 */
package com.dallara.flagmanrlsexpert.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SectionRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

import java.io.Serializable;

@SuppressWarnings("WeakerAccess")
public class Section extends RealmObject implements Serializable, Comparable<Section>, SectionRealmProxyInterface {
    @SerializedName("id")
    @PrimaryKey
    public int id;

    @SerializedName("section")
    public String section;

    @SerializedName("description")
    public String description;

    public int getWeight(){
        // Switching on a null section throws NullPointerException, so the code must be set before
        // weighing or sorting. Any unknown code weighs -1 and sorts after all known ones.
        switch (realmGet$section()){
            case "INDICATIONS":
                return 12;
            case "USEMETHODANDDOSES":
                return 11;
            case "CONTRAINDICATIONS":
                return 10;
            case "COMPOSITION":
                return 9;
            case "DRUGFORMDESCR":
                return 8;
            case "INTERACTIONS":
                return 7;
            case "OVERDOSE":
                return 6;
            case "PHARMADYNAMIC":
                return 5;
            case "PREGNANCYUSE":
                return 4;
            case "PRECAUTIONS":
                return 3;
            case "SIDEACTIONS":
                return 2;
            case "SPECIALGUIDELINES":
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public int compareTo(@NonNull Section another) {
        // Descending by weight: INDICATIONS (12) against OVERDOSE (6) gives -1, so INDICATIONS
        // comes first. Two unknown codes compare as equal.
        return getWeight()>another.getWeight() ? -1 : ( getWeight()<another.getWeight() ? 1:0 );
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$section() {
        return section;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$section(String section) {
        this.section = section;
    }
}
