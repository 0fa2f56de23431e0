/*
 * Gson-mapped product entry with a price range, where a price of zero means no known price; the
 * getters turn the range into display text or a single number.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Tradename implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("minPrice")
    public int minPrice;

    @SerializedName("maxPrice")
    public int maxPrice;

    @SerializedName("materialId")
    public int materialId;

    @SerializedName("materialName")
    public String materialName;

    @SerializedName("hasDescription")
    public boolean hasDescription;

    @SerializedName("searchName")
    public String searchName;

    /**
     * Zero prints as a dash, so 0 gives "-" and 150 gives "150".
     */
    public String getMinPrice() {
        return minPrice == 0 ? "-" : Integer.toString(minPrice);
    }

    public String getMaxPrice() {
        return maxPrice == 0 ? "-" : Integer.toString(maxPrice);
    }

    /**
     * Only a positive minPrice yields text; min 100 and max 300 give "Цена от 100р. до 300р. ".
     */
    public String getPriceString() {
        return minPrice > 0 ? "Цена от " + Integer.toString(minPrice) + "р. до " + Integer
                .toString(maxPrice) + "р. "  : "";
    }

    /**
     * Midpoint with integer division, so 101 and 200 give 150; either bound at zero gives 0.
     */
    public int getPrice() {
        if (minPrice == 0 || maxPrice == 0) return 0;
        return (maxPrice + minPrice) / 2;
    }
}
