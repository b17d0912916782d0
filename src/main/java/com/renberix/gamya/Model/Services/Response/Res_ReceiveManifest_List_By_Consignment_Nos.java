/*
 * Value class over three manifest keys whose equals and hashCode use all three fields through one
 * array, so the same consignment number in another manifest or year counts as a different item.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

// One consignment of the opened manifest, read from the DB.
public class Res_ReceiveManifest_List_By_Consignment_Nos {
    @SerializedName("ConsigNo")
    private String consigNo;
    @SerializedName("ManifestNo")
    private String manifestNo;
    @SerializedName("ManifestConsignYear")
    private String manifestConsignYear;

    public String getConsigNo() {
        return consigNo;
    }

    /**
     * This order is shared by equals and hashCode; a field left out of it is ignored by both.
     */
    private Object[] values() {
        return new Object[]{consigNo, manifestNo, manifestConsignYear};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Res_ReceiveManifest_List_By_Consignment_Nos && Arrays.equals(values(), ((Res_ReceiveManifest_List_By_Consignment_Nos) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call and, by Gson's default, omits null fields.
        return new Gson().toJson(this);
    }
}
