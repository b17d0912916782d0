/*
 * Pairs a consignment number with a year as one value whose equality and hash code depend on both
 * strings. Two instances holding the same pair therefore count as one entry in a hash-based set or
 * map.
 */
package com.renberix.gamya.Model.Common;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

// A consignment number and its year whose POD is to be uploaded (kept as JSON in pref POD_UPLOAD_SET).
public class PODUploadSet {
    @SerializedName("ConsignmentNo")
    private String consignmentNo;
    @SerializedName("Year")
    private String year;

    public PODUploadSet(String consignmentNo, String year) {
        this.consignmentNo = consignmentNo;
        this.year = year;
    }

    public String getConsignmentNo() {
        return consignmentNo;
    }

    public String getYear() {
        return year;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails the instanceof test and returns false, and any subclass instance
        // passes this test.
        if (!(o instanceof PODUploadSet)) {
            return false;
        }
        PODUploadSet other = (PODUploadSet) o;
        // Objects.equals treats two null numbers or two null years as equal, so pairs with missing
        // parts still compare consistently.
        return Objects.equals(consignmentNo, other.consignmentNo) && Objects.equals(year, other.year);
    }

    @Override
    public int hashCode() {
        return Objects.hash(consignmentNo, year);
    }
}
