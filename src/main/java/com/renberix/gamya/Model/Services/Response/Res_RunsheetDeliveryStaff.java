/*
 * Gson holder for one staff entry with an error flag, the employee id and the display name, all
 * returned exactly as parsed from the reply.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One delivery staff member of the location.
public class Res_RunsheetDeliveryStaff {
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("EmployeeName")
    private String employeeName;

    public boolean getIsError() {
        return isError;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }
}
