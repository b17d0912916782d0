/*
 * Sends the role, branch type, menu object id, a Type value and the host, each under its own key.
 * Type and MenuObjId are passed through exactly as given, and this class does not check or limit
 * their values.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Asks which modules (tabs) the user's role may open.
public class Req_ScreenOrSubObjectList {
    @SerializedName("RoleId")
    private String roleId;
    @SerializedName("BranchType")
    private String branchType;
    @SerializedName("MenuObjId")
    private String menuObjId;
    @SerializedName("Type")
    private String type;
    @SerializedName("HostId")
    private String hostId;

    public Req_ScreenOrSubObjectList(String roleId, String branchType, String menuObjId, String type,
            String hostId) {
        this.roleId = roleId;
        this.branchType = branchType;
        this.menuObjId = menuObjId;
        this.type = type;
        this.hostId = hostId;
    }
}
