/*
 * Id/name pair with getters only; values come from the constructor or from Gson.
 */
package com.renberix.gamya.Model.Common;

import com.google.gson.annotations.SerializedName;

// One spinner item (id and display name); spinners show toString(), the name.
public class DropDownItem {
    /**
     * Gson maps the JSON keys "Id" and "Name" to these fields, so renaming the fields does not
     * change the JSON.
     */
    @SerializedName("Id")
    private int id;
    @SerializedName("Name")
    private String name;

    public DropDownItem(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
