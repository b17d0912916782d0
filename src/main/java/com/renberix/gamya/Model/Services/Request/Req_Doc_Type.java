/*
 * Sends only the host and company ids, which Gson writes as the HostId and CompanyId keys of the
 * document type lookup body.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks for the document types.
public class Req_Doc_Type {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("CompanyId")
    private String companyId;

    public Req_Doc_Type(String hostId, String companyId) {
        this.hostId = hostId;
        this.companyId = companyId;
    }
}
