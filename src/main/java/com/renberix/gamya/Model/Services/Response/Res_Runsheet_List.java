/*
 * Value class over six keys: equals and hashCode share one array, and toString gives the Gson
 * JSON. Unlike the pending-delivery row, the OTP flag here is a real boolean.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

// One consignment that can be put on a runsheet (server row and DB row).
public class Res_Runsheet_List {
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("ConYear")
    private String conYear;
    @SerializedName("ConsigneeName")
    private String consigneeName;
    @SerializedName("DestinationLocation")
    private String destinationLocation;
    @SerializedName("PCount")
    private String pCount;
    /**
     * A primitive, so a missing key reads as false; in values() it is boxed to Boolean for the
     * comparison.
     */
    @SerializedName("SmsOtpForRunsheet")
    private boolean smsOtpForRunsheet;

    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public boolean getSmsOtpForRunsheet() {
        return smsOtpForRunsheet;
    }

    /**
     * Only these six fields decide equality; two rows with the same consignment but different
     * piece counts are unequal.
     */
    private Object[] values() {
        return new Object[]{consignmentNo, conYear, consigneeName, destinationLocation, pCount,
                smsOtpForRunsheet};
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Res_Runsheet_List && Arrays.equals(values(), ((Res_Runsheet_List) o).values());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values());
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
