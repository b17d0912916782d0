/*
 * Packs a runsheet id with company, host, screen and status values that Gson sends under the keys
 * shown. Nothing is readable afterwards.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Closes one runsheet.
public class Req_CloseRunsheet {
    @SerializedName("RunsheetId")
    private String runsheetId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("ScreenNo")
    private String screenNo;
    /**
     * The status is a free string; this class does not restrict which status values may be sent.
     */
    @SerializedName("StatusId")
    private String statusId;

    public Req_CloseRunsheet(String runsheetId, String companyId, String hostId, String screenNo,
            String statusId) {
        this.runsheetId = runsheetId;
        this.companyId = companyId;
        this.hostId = hostId;
        this.screenNo = screenNo;
        this.statusId = statusId;
    }
}
