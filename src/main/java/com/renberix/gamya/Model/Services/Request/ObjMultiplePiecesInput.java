/*
 * Carries five strings that Gson serializes under the keys Length, Breadth, Height, Count and
 * Volume. The values are set once in the constructor, and there are no getters to read them back
 * from Java.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Dimensions of one group of pieces, sent with the rates request.
public class ObjMultiplePiecesInput {
    @SerializedName("Length")
    private String length;
    @SerializedName("Breadth")
    private String breadth;
    @SerializedName("Height")
    private String height;
    @SerializedName("Count")
    private String count;
    /**
     * Volume arrives ready-made from the caller and is not computed from the three dimensions.
     */
    @SerializedName("Volume")
    private String volume;

    public ObjMultiplePiecesInput(String length, String breadth, String height, String count, String volume) {
        this.length = length;
        this.breadth = breadth;
        this.height = height;
        this.count = count;
        this.volume = volume;
    }
}
