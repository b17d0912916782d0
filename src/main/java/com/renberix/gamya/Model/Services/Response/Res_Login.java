/*
 * Gson holder for the login reply: besides the error flag and message it carries the user's ids,
 * the company's contact details and the origin location, all as strings read through getters. Only
 * the logo field has a default; every other string stays null when its key is missing.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Login result: user, company and location details.
public class Res_Login {
    /**
     * Read together with ErrorMessage; the same object carries both the failure text and the user
     * data.
     */
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    /**
     * Number of days kept as text; any parsing to a number is left to the reader.
     */
    @SerializedName("NoOfDays")
    private String noOfDays;
    @SerializedName("Userid")
    private String userid;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("AboutUs")
    private String aboutUs;
    @SerializedName("Address")
    private String address;
    @SerializedName("CompanyEmail")
    private String companyEmail;
    @SerializedName("MobileNo")
    private String mobileNo;
    @SerializedName("AltrMobileNo")
    private String altrMobileNo;
    @SerializedName("OrigLcnId")
    private String origLcnId;
    @SerializedName("CompanyId")
    private String companyId;
    @SerializedName("EmployeeId")
    private String employeeId;
    @SerializedName("LocationName")
    private String locationName;
    /**
     * Defaults to the empty string because Gson builds the object through the no-argument
     * constructor, so a reply without this key reads as "" rather than null.
     */
    @SerializedName("CompanyLogo")
    private String companyLogo = "";
    @SerializedName("CompanyName")
    private String companyName;
    /**
     * RoleId and EmployeeType are plain strings; nothing here checks them against known values.
     */
    @SerializedName("RoleId")
    private String roleId;
    @SerializedName("CountryId")
    private String countryId;
    @SerializedName("EmployeeType")
    private String employeeType;

    public boolean getIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getNoOfDays() {
        return noOfDays;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getAboutUs() {
        return aboutUs;
    }

    public String getAddress() {
        return address;
    }

    public String getCompanyEmail() {
        return companyEmail;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getAltrMobileNo() {
        return altrMobileNo;
    }

    public String getOrigLcnId() {
        return origLcnId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getEmployeeId() {
        return employeeId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getCountryId() {
        return countryId;
    }

    public String getEmployeeType() {
        return employeeType;
    }
}
