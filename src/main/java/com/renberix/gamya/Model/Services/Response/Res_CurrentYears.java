/*
 * One year option as Gson reads it: YearId and Year are separate strings, so the id and the year
 * text can be handled apart.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One year that can be chosen.
public class Res_CurrentYears {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("YearId")
    private String yearId;
    @SerializedName("Year")
    private String year;

    public boolean getIsError() {
        return isError;
    }

    public String getYearId() {
        return yearId;
    }

    public String getYear() {
        return year;
    }
}
