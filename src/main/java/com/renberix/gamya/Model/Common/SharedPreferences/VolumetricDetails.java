/*
 * Holds two integers that Gson writes and reads under the keys VolumetricApproach and
 * VolumetricDenominator. After construction, only the denominator can be read or changed from
 * Java.
 */
package com.renberix.gamya.Model.Common.SharedPreferences;

import com.google.gson.annotations.SerializedName;

// Volumetric approach and denominator, kept as JSON in pref "volumetricDetails".
public class VolumetricDetails {
    @SerializedName("VolumetricApproach")
    private int volumetricApproach;
    @SerializedName("VolumetricDenominator")
    private int volumetricDenominator;

    public VolumetricDetails(int volumetricApproach, int volumetricDenominator) {
        this.volumetricApproach = volumetricApproach;
        this.volumetricDenominator = volumetricDenominator;
    }

    public int getVolumetricDenominator() {
        return volumetricDenominator;
    }

    /**
     * Changes the denominator on this object only. The approach has no setter, so it keeps the
     * value passed to the constructor.
     */
    public void setVolumetricDeniminator(int volumetricDenominator) {
        this.volumetricDenominator = volumetricDenominator;
    }
}
