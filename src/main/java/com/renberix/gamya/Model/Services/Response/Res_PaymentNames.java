/*
 * Gson holder for one payment option with its id and display name; getIsError returns a String, so
 * a boolean test on it won't compile and a text comparison is needed.
 */
package com.renberix.gamya.Model.Services.Response;

import com.google.gson.annotations.SerializedName;

// One payment (mode of collection) name; the error flag arrives as text.
public class Res_PaymentNames {
    @SerializedName("IsError")
    private String isError;
    @SerializedName("PaymentId")
    private String paymentId;
    @SerializedName("PaymentName")
    private String paymentName;

    public String getIsError() {
        return isError;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }
}
