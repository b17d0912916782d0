package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RadioGroup;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IBookingCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.locationutils.LocationUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking screen. It gathers the form, checks it in a fixed order and sends one Req_Booking
 * through ServiceHelper. The callback handles three outcomes: success, failure and offline
 * storage.
 */
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {

    private FirebaseAnalytics mFirebaseAnalytics;

    CoordinatorLayout col_content = null;

    TextInputEditText edt_sender = null;

    SearchableSpinner spn_docType = null;

    TextInputEditText edt_noOfPieces = null;

    TextInputEditText edt_actual_weight = null;

    SearchableSpinner spn_city_consignee = null;

    SearchableSpinner spn_state_consignee = null;

    SearchableSpinner spn_country_consignee = null;

    TextInputEditText edt_mobile_consignee = null;

    TextInputEditText edt_pincode_consignee = null;

    TextInputEditText edt_email_consignee = null;

    TextInputEditText edt_invoiceValue = null;

    TextInputEditText edt_freight_charges = null;

    TextInputEditText edt_topay_charges = null;

    TextInputEditText edt_cod_charges = null;

    TextInputEditText edt_fov = null;

    TextInputEditText edt_fuel_surcharge = null;

    TextInputEditText edt_oda_charges = null;

    TextInputEditText edt_other_charges = null;

    TextInputEditText edt_subTotal = null;

    TextInputEditText edt_cgst = null;

    TextInputEditText edt_sgst = null;

    TextInputEditText edt_igst = null;

    TextInputEditText edt_tax = null;

    TextInputEditText edt_grandTotal = null;

    TextInputEditText edt_CustomerAddress = null;

    SearchableSpinner spn_commodity = null;

    TextInputEditText edt_address_consignee = null;

    TextInputEditText edt_name_consignee = null;

    TextInputEditText edt_description = null;

    TextInputEditText edt_consignmentNo = null;

    TextInputEditText edt_volumetric_weight = null;

    TextInputEditText edt_distance = null;

    TextInputEditText edt_customerCompany = null;

    TextInputEditText edt_customerEmail = null;

    TextInputEditText edt_customerPincode = null;

    TextInputEditText edt_customerMobile = null;

    TextInputEditText edt_customerCity = null;

    TextInputEditText edt_customerState = null;

    TextInputEditText edt_customerCountry = null;

    SearchableSpinner spn_customer = null;

    SearchableSpinner spn_destination = null;

    SearchableSpinner spn_dest_country = null;

    SearchableSpinner spn_carrier = null;

    SearchableSpinner spn_origin = null;

    SearchableSpinner spn_service = null;

    TextInputEditText edt_gst_no = null;

    TextInputEditText edt_cust_ref_no = null;

    RadioGroup consBookingTypeRadioGroup = null;

    AppCompatRadioButton radio_btn_consig_booking = null;

    TextInputEditText edt_chargable_weight = null;

    DBHelper dbHelper = DBHelper.getInstance();
    /**
     * Passed as-is into the request as the piece details. The piece-details flag sent with it
     * depends on the volumetric weight, not on this list's contents.
     */
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<>();

    /**
     * JSON text of the pickup this booking came from. Null means the success analytics log
     * IS_FROM_PICKUP as false, and no pickup-to-booking time is computed.
     */
    private String pickupListObj = null;
    private boolean isCustRefMandatory = false;
    private boolean isDestinationPincodeValid = false;
    /**
     * Only the value 1 turns on the consignee pincode check. Any other value skips it.
     */
    private int isPincodeMandatory = 0;

    /**
     * Reads the session values from shared preferences and pulls every form field. Empty numeric
     * fields become "0" and empty text fields become "". The checks run in order, and only the
     * first one that fails is shown. Every early exit hides the animation started at the top, so
     * none may be added without a hideAnimation call.
     */
    public void booking(){

        String str_hostId = "";
        String str_originLocationId = "";
        String str_goplasCompanyId = "";
        String str_username = "";
        String str_userId = "";
        String str_consignmentNo = "0";
        String str_isBookingStock = "0";
        String str_subTotal = "0";
        String str_cgst = "0";
        String str_sgst = "0";
        String str_igst = "0";
        String str_docTypeId = "0";
        String str_destinationPincode = "";
        String str_freightCharges = "0";
        String str_topayCharges = "0";
        String str_codCharges = "0";
        String str_fovCharges = "0";
        String str_fuelSurcharge = "0";
        String str_odaCharges = "0";
        String str_otherCharges = "0";
        String str_AllottdeOrignLoction = "0";
        String str_originId = "";
        int bookingUsingStock = 0;
        int isBookingStock = 0;
        boolean originFromSpinner = false;

        // Shown before any check runs. Each rejecting branch below, and each callback path, calls
        // hideAnimation to undo it.
        showAnimation();

        // Values that could not be read keep their defaults and the booking goes on
        try {

            // A ClassCastException here means a key was stored with another type. Every value
            // after the failing read keeps its default. The empty-value checks further down then
            // reject the booking with invalid_entry.
            SharedPreferences sharedPref = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            str_hostId = sharedPref.getString(((App) getApplication()).HOST_ID, "");
            str_originLocationId = sharedPref.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            str_goplasCompanyId = sharedPref.getString(((App) getApplication()).COMPANY_ID, "");
            str_username = sharedPref.getString(((App) getApplication()).USER_NAME, "");
            str_userId = sharedPref.getString(((App) getApplication()).USER_ID, "");
            // Defaults to "0", unlike the other ids, so it is never empty when sent.
            str_AllottdeOrignLoction = sharedPref.getString(((App) getApplication()).BIPASSEDP, "0");
            bookingUsingStock = sharedPref.getInt(((App) getApplication()).BOOKING_USING_STOCK,0);
            isBookingStock = sharedPref.getInt(((App) getApplication()).IS_BOOKING_STOCK, 0);
            // Read from the same key as str_originLocationId. The radio branch below may overwrite
            // it from the origin spinner.
            str_originId = sharedPref.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
        } catch (
                ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "booking");
        }

        if(StringUtils.isEmpty(String.valueOf(bookingUsingStock))){
            bookingUsingStock = 0;
        }

        if(StringUtils.isEmpty(String.valueOf(isBookingStock))){
            isBookingStock = 0;
        }

        // Picks where the consignment number comes from and which stock code is sent. With stock
        // on and isBookingStock 0, the typed number is used with 5023. With stock on and any other
        // isBookingStock, "0" is sent with 5024. With stock off, the typed number is used with
        // 5022. Any other bookingUsingStock value stops the booking here.
        if(bookingUsingStock == 1){
            if(isBookingStock == 0){
                str_consignmentNo = edt_consignmentNo.getText().toString().trim();
                str_isBookingStock = "5023";
            }else{
                str_consignmentNo = "0";
                str_isBookingStock = "5024";
            }

        }else if(bookingUsingStock == 0){
            str_consignmentNo = edt_consignmentNo.getText().toString().trim();
            str_isBookingStock = "5022";

        }else{
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.stock_id_not_set));
            return;
        }

        // For a consignment booking the origin comes from preferences and must be present.
        // Otherwise it is looked up from the origin spinner's text, and originFromSpinner is sent
        // as true.
        if (consBookingTypeRadioGroup.getCheckedRadioButtonId() == R.id.radio_btn_consig_booking) {
            if (StringUtils.isEmpty(str_originId)){
                hideAnimation();
                MyUtils.getNegativeAlert(this, getResources().getString(R.string.no_data), false);
                ExceptionUtils.sendErrorService(this, "StringUtils.isEmpty(str_origin_id)", "", " booking ");
                return;
            }
        } else {
            originFromSpinner = true;
            String originLocation = "";
            if (spn_origin.getSelectedItem() != null) {
                // Keeps only the text before the first hyphen, trimmed. For example, "Pune - West"
                // becomes "Pune", and that name is looked up in the local DB for its id.
                StringBuilder originLocationSB = new StringBuilder(spn_origin.getSelectedItem().toString());
                int length = originLocationSB.length();
                int firstIndexOfHyphen = originLocationSB.indexOf("-");
                originLocationSB.delete(firstIndexOfHyphen, length);
                originLocation = originLocationSB.toString().trim();
            }

            str_originId = String.valueOf(dbHelper.getLocationItemId(originLocation));
        }

        // An unselected spinner leaves its id at 0. The checks below turn each 0 into its own
        // message.
        DropDownItem ddi_customer = (DropDownItem) spn_customer.getSelectedItem();
        int customerId = 0;
        if (ddi_customer != null) {
            customerId = ddi_customer.getId();
        }

        DropDownItem ddi_dest_country = (DropDownItem) spn_dest_country.getSelectedItem();
        int destCountryId = 0;
        if (ddi_dest_country != null) {
            destCountryId = ddi_dest_country.getId();
        }

        DropDownItem ddi_destination = (DropDownItem) spn_destination.getSelectedItem();
        int destinationId = 0;
        if (ddi_destination != null) {
            destinationId = ddi_destination.getId();
        }

        DropDownItem ddi_carrier = (DropDownItem) spn_carrier.getSelectedItem();
        int carrierId = 0;
        if (ddi_carrier != null) {
            carrierId = ddi_carrier.getId();
        }

        DropDownItem ddi_service = (DropDownItem) spn_service.getSelectedItem();
        int serviceId = 0;
        if (ddi_service != null) {
            serviceId = ddi_service.getId();
        }

        DropDownItem ddi_docType = (DropDownItem) spn_docType.getSelectedItem();
        if (ddi_docType != null) {
            str_docTypeId = String.valueOf(ddi_docType.getId());
        }

        // A count that does not parse stays 0. It is reported to the error service and then
        // rejected as missing pieces.
        String temp_noOfPieces = edt_noOfPieces.getText().toString().trim();
        int noOfPieces = 0;
        try {
            if (!StringUtils.isEmpty(temp_noOfPieces)) {
                noOfPieces = Integer.parseInt(temp_noOfPieces);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
        }

        String str_distance = edt_distance.getText().toString().trim();

        if (StringUtils.isEmpty(str_distance)) {
            str_distance = "0";
        }

        // Written back so the field shows the "0" that is actually sent.
        edt_distance.setText(str_distance);

        String temp_actualWeight = edt_actual_weight.getText().toString().trim();
        double actualWeight = 0;
        try {
            if (!StringUtils.isEmpty(temp_actualWeight)) {
                actualWeight = Double.parseDouble(temp_actualWeight);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
        }

        String str_volumetricWeight = edt_volumetric_weight.getText().toString().trim();

        if (StringUtils.isEmpty(str_volumetricWeight)) {
            str_volumetricWeight = "0";
        }

        double volumetricWeight = 0;
        try {
            if (!StringUtils.isEmpty(str_volumetricWeight)) {
                volumetricWeight = Double.parseDouble(str_volumetricWeight);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
        }

        boolean isPieceWtnDetailsPresent = false;

        // The piece-details flag follows the volumetric weight. For example, 0 or an unparsable
        // value sends false, and 2.5 sends true.
        if (volumetricWeight > 0 && objInsertPiecDetailsList != null) {
            isPieceWtnDetailsPresent = true;
        }

        String str_chargableWeight = edt_chargable_weight.getText().toString().trim();

        if (StringUtils.isEmpty(str_chargableWeight)) {
            str_chargableWeight = "0";
        }

        // An unparsable invoice value is reported and sent as 0.0. No later check rejects it.
        String temp_invoiceValue = edt_invoiceValue.getText().toString().trim();
        double invoiceValue = 0;
        try {
            if (!StringUtils.isEmpty(temp_invoiceValue)) {
                invoiceValue = Double.parseDouble(temp_invoiceValue);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
        }

        // Charges and tax fields are sent as the typed text. Only an empty field is replaced with
        // "0"; none of them is parsed or range-checked here.
        str_freightCharges = edt_freight_charges.getText().toString().trim();

        if (StringUtils.isEmpty(str_freightCharges)) {
            str_freightCharges = "0";
        }

        str_topayCharges = edt_topay_charges.getText().toString().trim();

        if (StringUtils.isEmpty(str_topayCharges)) {
            str_topayCharges = "0";
        }

        str_codCharges = edt_cod_charges.getText().toString().trim();

        if (StringUtils.isEmpty(str_codCharges)) {
            str_codCharges = "0";
        }

        str_fovCharges = edt_fov.getText().toString().trim();

        if (StringUtils.isEmpty(str_fovCharges)) {
            str_fovCharges = "0";
        }

        str_fuelSurcharge = edt_fuel_surcharge.getText().toString().trim();

        if (StringUtils.isEmpty(str_fuelSurcharge)) {
            str_fuelSurcharge = "0";
        }

        str_odaCharges = edt_oda_charges.getText().toString().trim();

        if (StringUtils.isEmpty(str_odaCharges)) {
            str_odaCharges = "0";
        }

        str_otherCharges = edt_other_charges.getText().toString().trim();

        if (StringUtils.isEmpty(str_otherCharges)) {
            str_otherCharges = "0";
        }

        str_subTotal = edt_subTotal.getText().toString().trim();

        if (StringUtils.isEmpty(str_subTotal)) {
            str_subTotal = "0";
        }

        str_cgst = edt_cgst.getText().toString().trim();

        if (StringUtils.isEmpty(str_cgst)) {
            str_cgst = "0";
        }

        str_sgst = edt_sgst.getText().toString().trim();

        if (StringUtils.isEmpty(str_sgst)) {
            str_sgst = "0";
        }

        str_igst = edt_igst.getText().toString().trim();

        if (StringUtils.isEmpty(str_igst)) {
            str_igst = "0";
        }

        String str_tax = edt_tax.getText().toString().trim();

        if (StringUtils.isEmpty(str_tax)) {
            str_tax = "0";
        }

        String str_grandTotal = edt_grandTotal.getText().toString().trim();

        if (StringUtils.isEmpty(str_grandTotal)) {
            str_grandTotal = "0";
        }

        // The commodity text is read but not sent. Only commodityId goes into the request.
        String commodityText = "";
        if (spn_commodity.getSelectedItem() != null) {
            commodityText = spn_commodity.getSelectedItem().toString();
        }

        int commodityId = 0;
        DropDownItem ddi_commodity = (DropDownItem) spn_commodity.getSelectedItem();
        if (ddi_commodity != null) {
            commodityId = ddi_commodity.getId();
        }

        String str_description = edt_description.getText().toString().trim();

        if (StringUtils.isEmpty(str_description)) {
            str_description = "";
        }

        String str_custName = edt_sender.getText().toString().trim();

        if (StringUtils.isEmpty(str_custName)) {
            str_custName = "";
        }

        String str_custCompanyName = edt_customerCompany.getText().toString().trim();

        if (StringUtils.isEmpty(str_custCompanyName)) {
            str_custCompanyName = "";
        }

        String str_custAddress = edt_CustomerAddress.getText().toString().trim();

        if (StringUtils.isEmpty(str_custAddress)) {
            str_custAddress = "";
        }

        String str_custPincode = edt_customerPincode.getText().toString().trim();

        if (StringUtils.isEmpty(str_custPincode)) {
            str_custPincode = "";
        }

        String str_custCountry = edt_customerCountry.getText().toString().trim();

        if (StringUtils.isEmpty(str_custCountry)) {
            str_custCountry = "";
        }

        String str_custState = edt_customerState.getText().toString().trim();

        if (StringUtils.isEmpty(str_custState)) {
            str_custState = "";
        }

        String str_custCity = edt_customerCity.getText().toString().trim();

        if (StringUtils.isEmpty(str_custCity)) {
            str_custCity = "";
        }

        String str_custMobile = edt_customerMobile.getText().toString().trim();

        if (StringUtils.isEmpty(str_custMobile)) {
            str_custMobile = "";
        }

        String str_custEmail = edt_customerEmail.getText().toString().trim();

        if (StringUtils.isEmpty(str_custEmail)) {
            str_custEmail = "";
        }

        String str_custGstNo = edt_gst_no.getText().toString().trim();

        if (StringUtils.isEmpty(str_custGstNo)) {
            str_custGstNo = "";
        }

        String str_consigneeName = edt_name_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_consigneeName)) {
            str_consigneeName = "";
        }

        String str_consigneeAddress = edt_address_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_consigneeAddress)) {
            str_consigneeAddress = "";
        }

        String str_consigneePincode = edt_pincode_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_consigneePincode)) {
            str_consigneePincode = "";
        }

        int countryId = 0;
        DropDownItem ddi_country = (DropDownItem) spn_country_consignee.getSelectedItem();
        if (ddi_country != null) {
            countryId = ddi_country.getId();
        }

        int stateId = 0;
        DropDownItem ddi_state = (DropDownItem) spn_state_consignee.getSelectedItem();
        if (ddi_state != null) {
            stateId = ddi_state.getId();
        }

        int cityId = 0;
        DropDownItem ddi_city = (DropDownItem) spn_city_consignee.getSelectedItem();
        if (ddi_city != null) {
            cityId = ddi_city.getId();
        }

        String str_consigneeMobile = edt_mobile_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_consigneeMobile)) {
            str_consigneeMobile = "";
        }

        String str_consigneeEmail = edt_email_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_consigneeEmail)) {
            str_consigneeEmail = "";
        }

        String str_custRefNumber = edt_cust_ref_no.getText().toString().trim();

        if (StringUtils.isEmpty(str_custRefNumber)) {
            str_custRefNumber = "";
        }

        // Both values are taken at submit time, not when the form was opened.
        String bookingDateTime = DateTimeUtils.getCurrentDateTimeWithSlashes();
        String currentYear = DateTimeUtils.getCurrentYear();

        // Same field as str_consigneePincode. This copy is the one the mandatory-pincode check
        // measures.
        str_destinationPincode = edt_pincode_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_destinationPincode)) {
            str_destinationPincode = "";
        }

        // Sent with the volumetric weight in the request.
        int volumetricDenominator = MyUtils.getVolumetricDenominator(this);

        // The order of these checks decides which message the user sees. Session values are
        // checked first, then the consignment number, then the selections, then the quantities.
        if (StringUtils.isEmpty(str_originId)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_origin));
        } else if (StringUtils.isEmpty(str_hostId)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
        } else if (StringUtils.isEmpty(str_originLocationId)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
        } else if (StringUtils.isEmpty(str_goplasCompanyId)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
        } else if (StringUtils.isEmpty(str_username)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
        } else if (StringUtils.isEmpty(str_userId)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
        } else if (StringUtils.isEmpty(str_consignmentNo)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_con_no));
        } else if (str_consignmentNo.equalsIgnoreCase("0") && Integer.parseInt(str_isBookingStock) != 5024) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.con_should_not_0));
        } else if (customerId == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_customaer_name));
        } else if (destCountryId == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_dest_country));
        } else if (destinationId == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_dest));
        } else if (carrierId == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_carrier_type));
        } else if (serviceId == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_service_type));
        } else if (Integer.parseInt(str_docTypeId) == 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_doc_type));
        } else if (noOfPieces <= 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_no_pieces));
        } else if (actualWeight <= 0) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_wait));
        } else if (actualWeight < 0.1) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.weight_limit));
        } else if (isCustRefMandatory && StringUtils.isEmpty(str_custRefNumber)) {
            hideAnimation();
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_cust_ref_no));
        } else if (isPincodeMandatory == 1 && (!(isDestinationPincodeValid) || (str_destinationPincode.length() < 6))) {
            hideAnimation();
            edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_valid_consignee_pincode));
        } else {

            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

            // Each provider query is wrapped on its own. A failure leaves that provider counted as
            // off, and the booking continues without a location.
            try {
                gps_enabled = mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                network_enabled = mlocManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            String latitude = "0";
            String longitude = "0";

            // A location is read only when both GPS and network providers are on. Otherwise
            // latitude and longitude are sent as "0".
            if (gps_enabled && network_enabled) {
                Location location = LocationUtils.getMyLocation(BookingActivity.this);
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

            // Fixed values sent with every booking from this screen.
            String str_distribution = "05:30";
            String pickupNumber = "0";

            Intent intent = getIntent();
            // The pickup number is taken from the intent only when the screen was opened from a
            // pickup. Otherwise "0" is sent.
            boolean isFromPickup = intent.getBooleanExtra(((App) getApplication()).IS_FROM_PICKUP, false);

            if (isFromPickup) {
                pickupNumber = intent.getStringExtra(((App) getApplication()).PICKUP_NUMBER);
            }

            MyUtils.hideSoftKeyboard(BookingActivity.this);

            // Every argument is positional, and most are Strings. Swapping two of them still
            // compiles but sends wrong data, so the order must follow the Req_Booking constructor
            // exactly. str_custMobile is passed in two positions.
            Req_Booking reqBooking = new Req_Booking(
                    str_freightCharges,
                    str_hostId,
                    longitude,
                    String.valueOf(noOfPieces),
                    str_username,
                    str_consigneePincode,
                    str_consigneeMobile,
                    str_custMobile,
                    String.valueOf(actualWeight),
                    str_consignmentNo,
                    String.valueOf(customerId),
                    String.valueOf(carrierId),
                    String.valueOf(serviceId),
                    str_description,
                    str_consigneeName,
                    str_consigneeAddress,
                    str_docTypeId,
                    String.valueOf(destinationId),
                    str_originId,
                    str_distribution,
                    pickupNumber,
                    str_userId,
                    str_subTotal,
                    bookingDateTime,
                    str_consigneeEmail,
                    latitude,
                    String.valueOf(invoiceValue),
                    "3002",
                    "325",
                    str_isBookingStock,
                    currentYear,
                    str_goplasCompanyId,
                    str_chargableWeight,
                    str_volumetricWeight,
                    String.valueOf(volumetricDenominator),
                    str_AllottdeOrignLoction,
                    str_originLocationId,
                    objInsertPiecDetailsList,
                    str_custName,
                    str_custAddress,
                    str_custCompanyName,
                    str_custCity,
                    str_custPincode,
                    str_custState,
                    str_custCountry,
                    str_custMobile,
                    str_distance,
                    str_custEmail,
                    str_custGstNo,
                    String.valueOf(originFromSpinner),
                    str_cgst,
                    str_sgst,
                    str_igst,
                    String.valueOf(countryId),
                    String.valueOf(stateId),
                    String.valueOf(cityId),
                    String.valueOf(commodityId),
                    true,
                    isPieceWtnDetailsPresent,
                    str_grandTotal,
                    String.valueOf(0),
                    str_custRefNumber,
                    str_fovCharges,
                    str_fuelSurcharge,
                    str_odaCharges,
                    str_otherCharges,
                    str_codCharges,
                    str_topayCharges,
                    null
            );

            // Final copies for the anonymous callback. The originals are reassigned above, so they
            // are not effectively final and cannot be captured directly.
            final String consignee_pincode = str_consigneePincode;
            final String str_chargableWeight1 = str_chargableWeight;
            final String str_subTotal1 = str_subTotal;
            IBookingCallback callback = new IBookingCallback() {

                @Override
                public void onServiceCallSuccess(String message, String con_no) {

                    // Read from the spinners when the callback runs, so the analytics log the
                    // selection at that moment, not at submit time.
                    DropDownItem ddi_origin = (DropDownItem) spn_origin.getSelectedItem();
                    DropDownItem ddi_destination = (DropDownItem) spn_destination.getSelectedItem();

                    Bundle analyticsBundleObj = new Bundle();
                    if (ddi_origin != null) {
                        analyticsBundleObj.putString(((App) getApplication()).ORIGIN_LOCATION, ddi_origin.getName());
                        analyticsBundleObj.putInt(((App) getApplication()).ORIGIN_COUNTRY_ID, ddi_origin.getId());
                    }
                    if (ddi_destination != null) {
                        analyticsBundleObj.putString(((App) getApplication()).DESTINATION_LOCATION, ddi_destination.getName());
                        analyticsBundleObj.putInt(((App) getApplication()).DESTINATION_LOCATION_ID, ddi_destination.getId());
                    }

                    analyticsBundleObj.putString(((App) getApplication()).CONSIGNMENT_NO, con_no);
                    analyticsBundleObj.putString(((App) getApplication()).DESTINATION_PINCODE, consignee_pincode);

                    // The pickup-to-booking time is logged only when the pickup JSON has a
                    // non-empty PickupBookingDate. A parse failure skips that time, but
                    // IS_FROM_PICKUP is still logged as true.
                    if (pickupListObj == null) {
                        analyticsBundleObj.putBoolean(((App) getApplication()).IS_FROM_PICKUP, false);
                    } else {
                        String bookingDate = "";
                        try {
                            JSONObject pickupObj = new JSONObject(pickupListObj);
                            bookingDate = pickupObj.getString("PickupBookingDate");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (!StringUtils.isEmpty(bookingDate)) {
                            String currentDateTime = DateTimeUtils.getCurrentDateTimeWithSlashesInMMddyyyyHHmmss();
                            bookingDate = DateTimeUtils.timeConversionTo24hours(bookingDate);
                            String pickupToBookingTAT = DateTimeUtils.diffBetweenDates(bookingDate, currentDateTime);
                            analyticsBundleObj.putString(((App) getApplication()).PICKUP_TO_BOOKING_TAT, pickupToBookingTAT);
                        }

                        analyticsBundleObj.putBoolean(((App) getApplication()).IS_FROM_PICKUP, true);
                    }

                    analyticsBundleObj.putString(((App) getApplication()).WEIGHT, str_chargableWeight1);
                    analyticsBundleObj.putString(((App) getApplication()).SUB_TOTAL, str_subTotal1);

                    DropDownItem ddi_docType = (DropDownItem) spn_docType.getSelectedItem();
                    String str_docType = "";
                    if (ddi_docType != null) {
                        str_docType = ddi_docType.getName();
                    }
                    analyticsBundleObj.putString(((App) getApplication()).DOCS_NONDOCS, str_docType);
                    mFirebaseAnalytics.logEvent(((App) getApplication()).BOOKING_EVENT, analyticsBundleObj);

                    // The local pickup record is deleted only after a successful booking, so a
                    // failed booking keeps the pickup available.
                    if (isFromPickup) {
                        String pickupRowId = intent.getStringExtra(((App) getApplication()).PICKUP_ROW_ID);
                        dbHelper.deleteBookedPickupRecord(pickupRowId);
                    }

                    hideAnimation();
                    // Cleared only on success and on a stored offline booking. After a failure the
                    // typed number stays in the field.
                    edt_consignmentNo.setText("");
                    MyUtils.getPositiveAlert(BookingActivity.this, con_no, getResources().getString(R.string.booking_status), message, false, true);
                }

                @Override
                public void onServiceCallFailure(ErrorCodeDescriptor errorDesc, String condition, String methodName, long responseTime, String ackId) {
                    hideAnimation();
                    onServiceCallFailure(BookingActivity.this, errorDesc, reqBooking.getConsignmentNo(), condition, methodName, ackId, true, false);
                }

                @Override
                public void onServiceOffline(CoordinatorLayout col_content, String message, Req_Booking reqBookingClass) {

                    hideAnimation();

                    // Offline, the whole request is stored as JSON with its consignment number and
                    // year. A row id of 0 or below is shown as "consignment exists". In that case
                    // the pickup record and the number field are both left as they were.
                    Gson gson = new Gson();
                    String jSonReqBooking = gson.toJson(reqBookingClass);
                    String consignmentNo = reqBookingClass.getConsignmentNo();
                    long rowId = dbHelper.insertOfflineBookingData(jSonReqBooking, consignmentNo, reqBookingClass.getCurrentYear());

                    if (rowId <= 0) {
                        MyUtils.getNegativeAlert(BookingActivity.this, consignmentNo.concat(" ").concat(getResources().getString(R.string.consig_exists)), true);
                    } else {

                        if (isFromPickup) {
                            String pickupRowId = intent.getStringExtra(((App) getApplication()).PICKUP_ROW_ID);
                            dbHelper.deleteBookedPickupRecord(pickupRowId);
                        }

                        edt_consignmentNo.setText("");
                        MyUtils.getPositiveAlert(BookingActivity.this, consignmentNo, "Offline Booking Status :", message, false, true);
                    }
                }

                @Override
                public void onServiceCallFailure(String message) {
                    // Like every other outcome, this one hides the animation before reporting.
                    hideAnimation();
                    onServiceCallFailure(BookingActivity.this, reqBooking.getConsignmentNo(), message, true, false);
                }
            };

            // Call Web-Service
            ServiceHelper.booking(((App) getApplication()).getApiService(false), callback, reqBooking, col_content, false);
        }
    }
}
