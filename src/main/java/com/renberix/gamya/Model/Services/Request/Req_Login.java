/*
 * Login body: Gson serializes the host, the user's name and password, and the device's mobile
 * number, IMEI, app instance id and type. The fields are private with no getters, so only Gson's
 * reflection reads them.
 */
package com.renberix.gamya.Model.Services.Request;

import com.google.gson.annotations.SerializedName;

// Login request: host, user credentials and device details.
public class Req_Login {
    @SerializedName("HostId")
    private String hostId;
    @SerializedName("UserName")
    private String userName;
    /**
     * The password goes into the body exactly as it is passed in; nothing here changes it.
     */
    @SerializedName("Password")
    private String password;
    @SerializedName("MobileNo")
    private String mobileNo;
    @SerializedName("ImeiNo")
    private String imeiNo;
    @SerializedName("AppInstanceId")
    private String appInstanceId;
    @SerializedName("DeviceType")
    private String deviceType;

    public Req_Login(String hostId, String userName, String password, String mobileNo, String imeiNo,
            String appInstanceId, String deviceType) {
        this.hostId = hostId;
        this.userName = userName;
        this.password = password;
        this.mobileNo = mobileNo;
        this.imeiNo = imeiNo;
        this.appInstanceId = appInstanceId;
        this.deviceType = deviceType;
    }
}
