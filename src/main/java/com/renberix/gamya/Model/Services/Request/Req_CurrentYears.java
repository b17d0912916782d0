/*
 * Sends a host id, an action string, a company id, an origin location id and an app version id
 * under the keys shown. All values are passed through as given.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the years that can be chosen.
public class Req_CurrentYears {
    @SerializedName("HostId")
    private String hostId;
    /**
     * Action is free text; the caller chooses its value and nothing here limits it.
     */
    @SerializedName("Action")
    private String action;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("OriginLocationId")
    private String originLocationId;
    @SerializedName("AppVersionId")
    private String appVersionId;

    public Req_CurrentYears(String hostId, String action, String companyId, String originLocationId,
            String appVersionId) {
        this.hostId = hostId;
        this.action = action;
        this.companyId = companyId;
        this.originLocationId = originLocationId;
        this.appVersionId = appVersionId;
    }
}
