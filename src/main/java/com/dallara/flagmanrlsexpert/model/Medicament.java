/*
 * Realm-stored medicament with Gson names on its scalar fields, a primitive int primary key,
 * names, a material reference, a price range, and lists of full sections, short sections and drug
 * forms. The price getters turn a missing bound into 0, and getPriceString and getPrice build on
 * those defaults, so 0 stands for an unknown price throughout. As in the other Realm models,
 * values pass through realmGet$/realmSet$ accessors that a managed proxy overrides.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

import io.realm.MedicamentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.io.Serializable;

@RealmClass
@SuppressWarnings("WeakerAccess")
public class Medicament extends RealmObject implements Serializable, MedicamentRealmProxyInterface {
    @SerializedName("id")
    @PrimaryKey
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("materialId")
    public Integer materialId;

    @SerializedName("materialName")
    public String materialName;

    @SerializedName("searchName")
    public String searchName;

    @SerializedName("minPrice")
    public Integer minPrice;

    @SerializedName("maxPrice")
    public Integer maxPrice;

    /**
     * With min 100 and max 300 this gives "Цена от 100р. до 300р. " with a trailing space. A min
     * of 0 or null gives an empty string whatever the max is.
     */
    public String getPriceString() {
        return getMinPrice() > 0 ? "Цена от " + Integer.toString(getMinPrice())+"р. до " + Integer.toString(getMaxPrice())+"р. " : "";
    }

    public Integer getMinPrice() {
            return realmGet$minPrice() == null ? 0 : realmGet$minPrice();
    }

    public Integer getMaxPrice() {
        return realmGet$maxPrice() == null ? 0 : realmGet$maxPrice();
    }

    /**
     * Midpoint of the range, so min 100 and max 300 give 200; a missing price reads as 0 and gives 0.
     */
    public int getPrice(){
        // Both bounds must be non-zero, so min 100 with max 0 returns 0. Integer division
        // truncates, so 101 and 200 give 150.
        if(getMinPrice()!=0 && getMaxPrice()!=0)
            return (getMaxPrice()+getMinPrice())/2;
        return 0;
    }


    /**
     * Boxed, so it stays null after parsing when the JSON has no value for it.
     */
    @SerializedName("hasDescription")
    public Boolean hasDescription;

    /**
     * The sections, shortSections and drugForms lists carry no Gson names; they are Realm links to
     * Section and DrugFormR objects.
     */
    public RealmList<Section> sections;

    public RealmList<Section> shortSections;

    public RealmList<DrugFormR> drugForms;

    public Medicament(){}

    @Override
    public RealmList realmGet$drugForms() {
        return drugForms;
    }

    @Override
    public Boolean realmGet$hasDescription() {
        return hasDescription;
    }

    @Override
    public int realmGet$id() {
        return id;
    }

    @Override
    public Integer realmGet$materialId() {
        return materialId;
    }

    @Override
    public String realmGet$materialName() {
        return materialName;
    }

    @Override
    public Integer realmGet$maxPrice() {
        return maxPrice;
    }

    @Override
    public Integer realmGet$minPrice() {
        return minPrice;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$searchName() {
        return searchName;
    }

    /**
     * The only list accessor here declared with its element type; the others use a raw RealmList.
     */
    @Override
    public RealmList<Section> realmGet$sections() {
        return sections;
    }

    @Override
    public RealmList realmGet$shortSections() {
        return shortSections;
    }

    @Override
    public void realmSet$drugForms(RealmList drugForms) {
        this.drugForms = drugForms;
    }

    @Override
    public void realmSet$hasDescription(Boolean hasDescription) {
        this.hasDescription = hasDescription;
    }

    @Override
    public void realmSet$id(int id) {
        this.id = id;
    }

    @Override
    public void realmSet$materialId(Integer materialId) {
        this.materialId = materialId;
    }

    @Override
    public void realmSet$materialName(String materialName) {
        this.materialName = materialName;
    }

    @Override
    public void realmSet$maxPrice(Integer maxPrice) {
        this.maxPrice = maxPrice;
    }

    @Override
    public void realmSet$minPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$searchName(String searchName) {
        this.searchName = searchName;
    }

    @Override
    public void realmSet$sections(RealmList sections) {
        this.sections = sections;
    }

    @Override
    public void realmSet$shortSections(RealmList shortSections) {
        this.shortSections = shortSections;
    }

}// Medicament
