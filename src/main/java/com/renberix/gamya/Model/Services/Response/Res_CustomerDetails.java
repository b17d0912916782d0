/*
 * Holds the sender details as Gson fills them from the reply: name, company, contact and address.
 * Country, state and city come as plain names here rather than the ids used in
 * Res_Consignee_Details.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// Details of one customer (the sender).
public class Res_CustomerDetails {
    /**
     * Stays false when the reply omits IsError, because the class has no constructor and Gson
     * leaves the field at its default.
     */
    @SerializedName("IsError")
    private boolean isError;
    @SerializedName("ErrorMessage")
    private String errorMessage;
    @SerializedName("CustomerName")
    private String customerName;
    @SerializedName("Company")
    private String company;
    @SerializedName("Mobile")
    private String mobile;
    @SerializedName("Email")
    private String email;
    /**
     * Zip is a String, so leading zeros are kept, and any address part missing from the reply is
     * null.
     */
    @SerializedName("Zip")
    private String zip;
    @SerializedName("Country")
    private String country;
    @SerializedName("State")
    private String state;
    @SerializedName("City")
    private String city;
    @SerializedName("Address")
    private String address;

    public boolean getIsError() {
        return isError;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCompany() {
        return company;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getZip() {
        return zip;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
