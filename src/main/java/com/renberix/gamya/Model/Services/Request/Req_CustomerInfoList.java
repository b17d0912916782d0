/*
 * Carries the host, accounting year, company, origin location and category ids that Gson sends
 * under the keys shown. All are fixed at construction.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the customers of a location.
public class Req_CustomerInfoList {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("AccountingYear")
    private String accountingYear;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("OriginLocId")
    private String originLocId;
    @SerializedName("CatId")
    private String catId;

    /**
     * All five are Strings in field order. Passing the year in the host position still compiles
     * but sends the wrong values.
     */
    public Req_CustomerInfoList(String hostId, String accountingYear, String companyId, String originLocId,
            String catId) {
        this.hostId = hostId;
        this.accountingYear = accountingYear;
        this.companyId = companyId;
        this.originLocId = originLocId;
        this.catId = catId;
    }
}
