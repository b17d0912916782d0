/*
 * Parcelable carrier of five booking strings between screens: writeToParcel writes them in a fixed
 * order, and the Parcel constructor reads them back through the main constructor in that same
 * order. Only the customer id, piece count and destination id have getters.
 */
package com.renberix.gamya.Model.Common.Intent;

import android.os.Parcel;
import android.os.Parcelable;

// Booking selections handed from BookingActivity to VolumetricWeightActivity.
public class Intent_Booking implements Parcelable {
    private final String customerId;
    private final String carrierId;
    private final String serviceId;
    private final String noOfPieces;
    private final String destinationId;

    public Intent_Booking(String customerId, String carrierId, String serviceId, String noOfPieces,
            String destinationId) {
        this.customerId = customerId;
        this.carrierId = carrierId;
        this.serviceId = serviceId;
        this.noOfPieces = noOfPieces;
        this.destinationId = destinationId;
    }

    protected Intent_Booking(Parcel in) {
        // Argument order must match writeToParcel exactly; Parcel strings are positional, so
        // swapping two writes would silently swap the fields.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    /**
     * Android finds this field by the name CREATOR when unparceling; renaming or removing it makes
     * reading the extra fail.
     */
    public static final Creator<Intent_Booking> CREATOR = new Creator<Intent_Booking>() {
        @Override
        public Intent_Booking createFromParcel(Parcel in) {
            return new Intent_Booking(in);
        }

        @Override
        public Intent_Booking[] newArray(int size) {
            return new Intent_Booking[size];
        }
    };

    public String getCustomerId() {
        return customerId;
    }

    /**
     * The piece count is kept as a String, not a number.
     */
    public String getNoOfPieces() {
        return noOfPieces;
    }

    public String getDestinationId() {
        return destinationId;
    }

    @Override
    public int describeContents() {
        // 0: no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerId);
        dest.writeString(carrierId);
        dest.writeString(serviceId);
        dest.writeString(noOfPieces);
        dest.writeString(destinationId);
    }
}
