/*
 * Generic Gson wrapper that takes the payload from the JSON key items.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

public class ServerResponse<T> {
    @SerializedName("items")
    public T items;
}
