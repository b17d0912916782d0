/*
 * Holds one piece row as fourteen strings that Gson maps to the JSON keys on each field and that
 * Parcelable moves between Android components. The Parcel constructor, reached through CREATOR,
 * reads the fields in exactly the order writeToParcel writes them. Both lists must always change
 * together, or values land in the wrong fields. Setters cover only the count, dimension, volume,
 * weight and mark fields; the remaining ids, status and email are fixed once built.
 */
package com.renberix.gamya.Model.Services.Request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

// One row of piece details (count, size, weight); carried between screens and sent inside Req_Booking.
public class ObjInsertPiecDetails implements Parcelable {
    /**
     * Every numeric value is kept as a string, so nothing here parses, validates or range-checks
     * it. Callers supply already formatted text.
     */
    @SerializedName("PieceCount")
    private String pieceCount;
    @SerializedName("PieceLength")
    private String pieceLength;
    @SerializedName("PieceBreadth")
    private String pieceBreadth;
    @SerializedName("PieceHeight")
    private String pieceHeight;
    @SerializedName("Volume")
    private String volume;
    @SerializedName("PieceWeight")
    private String pieceWeight;
    @SerializedName("PersonalMark")
    private String personalMark;
    @SerializedName("CustomerId")
    private String customerId;
    @SerializedName("BookingId")
    private String bookingId;
    @SerializedName("InsertUserId")
    private String insertUserId;
    @SerializedName("OrgBranchId")
    private String orgBranchId;
    @SerializedName("DeliveryStatus")
    private String deliveryStatus;
    @SerializedName("Email")
    private String email;
    @SerializedName("GstStateId")
    private String gstStateId;

    /**
     * Leaves every field null so a row can be filled through the setters afterwards. Gson can also
     * use this constructor when reading JSON.
     */
    public ObjInsertPiecDetails() {
    }

    /**
     * Parameters follow the declared field order and are stored exactly as passed, null included.
     * All fourteen are Strings, so swapped arguments still compile.
     */
    public ObjInsertPiecDetails(String pieceCount, String pieceLength, String pieceBreadth,
            String pieceHeight, String volume, String pieceWeight, String personalMark, String customerId,
            String bookingId, String insertUserId, String orgBranchId, String deliveryStatus, String email,
            String gstStateId) {
        this.pieceCount = pieceCount;
        this.pieceLength = pieceLength;
        this.pieceBreadth = pieceBreadth;
        this.pieceHeight = pieceHeight;
        // Volume is taken as given; nothing here derives it from length, breadth and height.
        this.volume = volume;
        this.pieceWeight = pieceWeight;
        this.personalMark = personalMark;
        this.customerId = customerId;
        this.bookingId = bookingId;
        this.insertUserId = insertUserId;
        this.orgBranchId = orgBranchId;
        this.deliveryStatus = deliveryStatus;
        this.email = email;
        this.gstStateId = gstStateId;
    }

    /**
     * Reads the same fourteen strings in declared order. readString gives back null wherever
     * writeString wrote null, so missing values survive the round trip.
     */
    protected ObjInsertPiecDetails(Parcel in) {
        pieceCount = in.readString();
        pieceLength = in.readString();
        pieceBreadth = in.readString();
        pieceHeight = in.readString();
        volume = in.readString();
        pieceWeight = in.readString();
        personalMark = in.readString();
        customerId = in.readString();
        bookingId = in.readString();
        insertUserId = in.readString();
        orgBranchId = in.readString();
        deliveryStatus = in.readString();
        email = in.readString();
        gstStateId = in.readString();
    }

    /**
     * Android finds this static field by its name to rebuild instances from a Parcel. newArray
     * only allocates an array of the given size, filled with nulls.
     */
    public static final Creator<ObjInsertPiecDetails> CREATOR = new Creator<ObjInsertPiecDetails>() {
        @Override
        public ObjInsertPiecDetails createFromParcel(Parcel in) {
            return new ObjInsertPiecDetails(in);
        }

        @Override
        public ObjInsertPiecDetails[] newArray(int size) {
            return new ObjInsertPiecDetails[size];
        }
    };

    public String getPieceCount() {
        return pieceCount;
    }

    public void setPieceCount(String pieceCount) {
        this.pieceCount = pieceCount;
    }

    public String getPieceLength() {
        return pieceLength;
    }

    public void setPieceLength(String pieceLength) {
        this.pieceLength = pieceLength;
    }

    public String getPieceBreadth() {
        return pieceBreadth;
    }

    public void setPieceBreadth(String pieceBreadth) {
        this.pieceBreadth = pieceBreadth;
    }

    public String getPieceHeight() {
        return pieceHeight;
    }

    public void setPieceHeight(String pieceHeight) {
        this.pieceHeight = pieceHeight;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getPieceWeight() {
        return pieceWeight;
    }

    public void setPieceWeight(String pieceWeight) {
        this.pieceWeight = pieceWeight;
    }

    public String getPersonalMark() {
        return personalMark;
    }

    public void setPersonalMark(String personalMark) {
        this.personalMark = personalMark;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pieceCount);
        dest.writeString(pieceLength);
        dest.writeString(pieceBreadth);
        dest.writeString(pieceHeight);
        dest.writeString(volume);
        dest.writeString(pieceWeight);
        dest.writeString(personalMark);
        dest.writeString(customerId);
        dest.writeString(bookingId);
        dest.writeString(insertUserId);
        dest.writeString(orgBranchId);
        dest.writeString(deliveryStatus);
        dest.writeString(email);
        dest.writeString(gstStateId);
    }
}
