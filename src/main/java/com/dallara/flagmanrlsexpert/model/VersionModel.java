/*
 * Gson-mapped name and creation time that start as empty strings and keep them when the JSON lacks
 * the key.
 */
package com.dallara.flagmanrlsexpert.model;

import com.google.gson.annotations.SerializedName;

public class VersionModel {
    @SerializedName("name")
    public String name = "";

    @SerializedName("createdAt")
    public String createdAt = "";
}
