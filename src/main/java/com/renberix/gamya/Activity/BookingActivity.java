/*
 * Drives a consignment booking form from setup to submission. onCreate binds the views, caps
 * inputs with filters, fills dropdowns from the local DBHelper and attaches listeners, so edits
 * and selections start rate refreshes, lookups and cascaded dropdown loads. A submit goes through
 * getRates(true); its result path reaches setRates, which calls booking to check the form and hand
 * one request to ServiceHelper. Shared state lives in fields (piece list, pincode and
 * customer-reference flags, pickup JSON) and in the app's SharedPreferences file, which holds
 * origin, host and company ids, consignee ids and the volumetric details written by
 * setContractDetails.
 */
package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.InputFilter.AlphanumericInputFilter;
import com.renberix.gamya.InputFilter.DecimalInputFilter;
import com.renberix.gamya.InputFilter.DigitInputFilter;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IBookingCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.Intent.Intent_Booking;
import com.renberix.gamya.Model.Common.SharedPreferences.VolumetricDetails;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.Model.Services.Request.ObjMultiplePiecesInput;
import com.renberix.gamya.Model.Services.Request.Req_Booking;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Code;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Details;
import com.renberix.gamya.Model.Services.Request.Req_ContractDetails;
import com.renberix.gamya.Model.Services.Request.Req_CustomerDetails;
import com.renberix.gamya.Model.Services.Request.Req_GetLocation;
import com.renberix.gamya.Model.Services.Request.Req_Rates;
import com.renberix.gamya.Model.Services.Request.Req_ValidSpecialCustomer;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Code;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Details;
import com.renberix.gamya.Model.Services.Response.Res_ContractDetails;
import com.renberix.gamya.Model.Services.Response.Res_CustomerDetails;
import com.renberix.gamya.Model.Services.Response.Res_GetLocation;
import com.renberix.gamya.Model.Services.Response.Res_Rates;
import com.renberix.gamya.Model.Services.Response.Res_ValidSpecialCustomer;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.renberix.locationutils.LocationUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking form screen. Most field and dropdown changes call getRates(false) to refresh rates; only
 * the FAB, directly or through the keyboard Done action on the consignee email, calls
 * getRates(true). The rates step fills rates and tax fields from the rates service or local
 * defaults, and books once it finishes when submitting.
 *
 * The booking gathers the form, checks it in a fixed order and sends one Req_Booking
 * through ServiceHelper. The callback handles three outcomes: success, failure and offline
 * storage.
 *
 * Contract, consignee code, consignee and customer details are loaded through Retrofit and fill
 * the form. Each lookup shows the loading animation while its request runs. When a response
 * cannot be used, the lookup falls back to an empty or no-data form state. The booking API tells
 * whether the chosen customer, commodity, service and carrier make the customer reference
 * mandatory. Pincodes are checked against the location service, which fills the country, state
 * and city spinners from the first match.
 *
 * Besides being an activity, this class receives connectivity callbacks from two sources
 * (InternetConnectionListener and NetworkStateReceiver's listener) as well as IAnimation
 * callbacks, so it must implement the methods of all three.
 */
@SuppressWarnings({"CanBeFinal", "NullableProblems"})
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {
    // Created, given this activity as its listener and registered for CONNECTIVITY_ACTION in
    // onResume, but only while it is null. onDestroy removes the listener, unregisters the
    // receiver and resets this field to null. The null check is what stops a later resume from
    // registering a second receiver for the same activity, and the reset lets a fresh instance be
    // registered if the activity resumes again after that.
    private NetworkStateReceiver networkStateReceiver;
    // Obtained in onCreate and used by booking's success callback. That callback logs
    // BOOKING_EVENT with origin, destination, consignment number, consignee pincode, chargeable
    // weight, sub total, document type name and, for pickups, the pickup-to-booking time.
    private FirebaseAnalytics mFirebaseAnalytics;

    //region View Identifier

    CoordinatorLayout col_content = null;

    // Consignee inputs. The mobile field takes digits up to 12 characters. The email field's
    // keyboard Done action presses the FAB. Each text change of the pincode field re-reads whether
    // pincodes are mandatory and, at exactly six characters, starts validatePincodeLocation. These
    // fields are filled by addConsigneeDetails and setPickupData and emptied by
    // clearConsigneeDetails.
    TextInputEditText edt_gst_no = null, edt_name_consignee = null, edt_mobile_consignee = null, edt_email_consignee = null, edt_pincode_consignee = null;
    // edt_consignmentNo accepts digits up to the length held by the App object. edt_noOfPieces
    // takes up to four digits, so at most 9999. edt_invoiceValue is capped at 12 characters. Sub
    // total, tax and grand total are written by setRates from a rates response or by
    // setPickupData, and booking reads them back as text, sending "0" for an empty one.
    TextInputEditText edt_destination_pincode = null, edt_consignmentNo = null, edt_noOfPieces = null, edt_invoiceValue = null, edt_subTotal = null, edt_tax = null, edt_grandTotal = null;
    // Filled from the customer details service or from the pickup's SenderMobile value, and
    // emptied by clearCustomerDetails. The DigitInputFilter and 12-character cap set in onCreate
    // bound what can be typed here.
    TextInputEditText edt_customerMobile;
    // Chargeable weight is derived, not typed. getRates and onActivityResult put the larger of
    // actual and volumetric weight into it, and setRates(Res_Rates, Boolean) then replaces it with
    // the service's value. The CGST, SGST and IGST fields are written by setRates and summed there
    // into edt_tax.
    TextInputEditText edt_actual_weight = null, edt_volumetric_weight = null, edt_chargable_weight = null, edt_address_consignee = null, edt_cgst = null, edt_sgst = null, edt_igst = null;
    // Customer block, filled by fillCustomerDetails when the selected customer's details arrive
    // and emptied by clearCustomerDetails. Distance is digits only, up to four. It is set to "0"
    // in onCreate and rewritten as "0" when empty by getRates and booking, so neither request
    // carries an empty distance.
    TextInputEditText edt_distance = null, edt_sender = null, edt_customerCompany = null, edt_customerEmail = null, edt_customerPincode = null, edt_CustomerAddress = null, edt_customerCountry = null;
    // Charge fields that are shown or hidden together with the totals by the customer selection: a
    // customer whose manual-rate value in the local DB is 0 hides them. The customer country,
    // state and city fields accept alphanumeric text of 24 characters at most.
    TextInputEditText edt_customerState = null, edt_customerCity = null, edt_freight_charges = null, edt_topay_charges = null, edt_cod_charges = null, edt_fov = null, edt_fuel_surcharge = null, edt_oda_charges = null, edt_other_charges = null;
    // edt_description takes alphanumeric text up to 300 characters. edt_cust_ref_no is optional
    // until validateSpecialCustomer sets isCustRefMandatory, after which booking stops with
    // enter_cust_ref_no on an empty value.
    TextInputEditText edt_description = null, edt_cust_ref_no = null;

    // Selections are read by casting getSelectedItem() to DropDownItem, with a null selection
    // treated as id 0 and id 0 treated as nothing chosen. Several spinners feed others: customer
    // group fills customer, carrier fills service, origin and destination countries fill their
    // location spinners, consignee country fills state and state fills city.
    SearchableSpinner spn_customer = null, spn_org_country = null, spn_dest_country = null, spn_carrier = null, spn_service = null, spn_docType = null, spn_commodity = null, spn_city_consignee = null, spn_state_consignee = null, spn_country_consignee = null, spn_destination = null, spn_consigneeCode = null, spn_origin = null, spn_customerGroup = null;

    // img_scan starts a barcode scan whose result onActivityResult writes into the consignment
    // number. img_vol_wgt, once its checks pass, opens VolumetricWeightActivity under
    // VOL_WEIGHT_REQUEST_CODE.
    AppCompatImageView img_scan = null, img_vol_wgt = null;

    // cl_content is hidden together with the volumetric weight field and button when the document
    // type id is 1, and shown again for any other id.
    ConstraintLayout constraintLayout = null, cl_content = null;

    MaterialButton btn_pickupImg = null;

    // Decides where the origin comes from. With the consignment-booking button checked, getRates
    // and booking read the stored ORIGIN_LOC_ID and ORIGIN_COUNTRY_ID; otherwise they take the
    // origin country and origin from spn_org_country and spn_origin, which the check listener
    // shows only in that mode.
    RadioGroup consBookingTypeRadioGroup = null;

    // Checked by bookingTypeSelection from the stored BOOKING_TYPE_VALUE and by setPickupData from
    // the pickup's IsTranshipment value. Checking either one fires the group listener, which sets
    // the visibility of the origin views.
    AppCompatRadioButton radio_btn_consig_booking = null, radio_btn_trans = null;

    // Label, colon and star views for the origin country and origin spinners; the radio group
    // listener hides and shows them together with those spinners.
    AppCompatTextView txt_org_colon = null, txt_origin_heading = null, txt_org_star = null, txt_org_country_colon = null, txt_org_country_heading = null, txt_org_country_star = null;

    // Wrappers for the charge and total fields. The customer spinner listener switches the whole
    // set to GONE or VISIBLE together according to the customer's manual-rate value, so they are
    // never toggled one by one.
    private FrameLayout frameLayout_sub_total = null, frameLayout_cgst = null, frameLayout_sgst = null, frameLayout_igst = null, frameLayout_tax = null;
    private FrameLayout frameLayout_grand_total = null, frameLayout_freight_charges = null, frameLayout_topay_charges = null, frameLayout_cod_charges = null, frameLayout_fov = null;
    // frameLayout_volWeight is hidden with img_vol_wgt and cl_content when the document type id is
    // 1.
    private FrameLayout frameLayout_fuel_surcharge = null, frameLayout_oda_charges = null, frameLayout_other_charges = null, frameLayout_volWeight = null;

    // Looked up again inside showAnimation and hideAnimation before use, because onCreate calls
    // showAnimation before this field is first assigned.
    private FloatingActionButton FAB_Booking = null;
    //endregion



    DBHelper dbHelper = DBHelper.getInstance();

    //region Global Declaration

    private int mShortAnimationDuration;//View Animation Duration

    // Crossfaded against av_loader: showAnimation fades the loader in over it and hideAnimation
    // fades it back.
    ScrollView scrollView;//Booking ScrollView

    @SuppressWarnings("CanBeFinal")
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<>();     //Pieces Details ArrayList
    // Set by both connectivity sources, the InternetConnectionListener methods and the
    // NetworkStateReceiver callbacks, and returned by isInternetAvailable(). Whichever callback
    // ran last decides its value.
    boolean isInternetAvailable = false;//Checks and update InternetAvailability
    // Pickup JSON text from the launching intent, or null. While it is non-empty, consignee code
    // changes do not load consignee details and customer details are not written into the form, so
    // values copied by setPickupData stay put. The booking success callback also reads its pickup
    // booking date to log the pickup-to-booking time.
    private String pickupListObj = null;//Checks it returns from PickupList
    // Changed only by validateSpecialCustomer's response handler: true when the service answers
    // without IsError, false when it answers with it. Failed or skipped lookups leave the previous
    // value in place, and booking demands a customer reference number while it is true.
    private boolean isCustRefMandatory = false;//It Identifies weather Customer Ref Mandatory or Not
    // Null until onCreateOptionsMenu runs. showAnimation and hideAnimation disable and enable it
    // when it is set, so it follows the same lock as the FAB.
    private MenuItem menuItem_done;
    // Set true when a pincode lookup gets a non-empty location list. Set false for a consignee
    // pincode over six characters, an empty list, or an exception while handling the lookup
    // response. Booking rejects the form when pincodes are mandatory and this is false.
    private boolean isDestinationPincodeValid = false;//Checks Weather Destination Pincode is Valid
    // Copied from the stored IS_DESTINATION_PINCODE_MANDATORY value on each change of the
    // consignee pincode text, so it stays 0 until that field first changes. A value of 1 makes
    // booking require a validated pincode of at least six characters.
    private int isPincodeMandatory = 0;//Check weather Pincode is Mandatory
    //endregion

    public static final int VOL_WEIGHT_REQUEST_CODE = 12;//ReuestCode to Check weather User Returned from Volumetric weight screen with entered value
    // Loader view faded in by showAnimation and out by hideAnimation, taking the scroll view's
    // place while work runs.
    private LottieAnimationView av_loader;

    // Sets the screen up in a fixed order: views and filters, toolbar, FAB and radio listeners,
    // stock-mode check, field and spinner listeners, dropdown data, booking type and pickup data,
    // then hideAnimation. If the stored BOOKING_USING_STOCK is neither 0 nor 1 it returns early
    // after a snackbar, so the listeners and dropdown data set up after that check are not
    // attached.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking);
        // Fetched again when the field initializer left it null, before anything below reads lists
        // from it.
        if (dbHelper == null) dbHelper = DBHelper.getInstance();

        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        scrollView = findViewById(R.id.scrollView);
        constraintLayout = findViewById(R.id.cl_booking);
        cl_content = findViewById(R.id.cl_content);
        col_content = findViewById(R.id.col_booking);
        av_loader = findViewById(R.id.av_loader_booking);

        // Shows the loader while setup runs. Both exits of onCreate past this point, the early
        // stock-mode return and the normal end, call hideAnimation.
        showAnimation();

        /*for consignee details*/
        edt_name_consignee = findViewById(R.id.edt_name_consignee);
        edt_mobile_consignee = findViewById(R.id.edt_mobile_consignee);
        // DigitInputFilter plus a 12-character LengthFilter. setFilters replaces the whole filter
        // array, so any filters set in the layout no longer apply to this field.
        edt_mobile_consignee.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(12)});
        edt_email_consignee = findViewById(R.id.edt_email_consignee);
        edt_pincode_consignee = findViewById(R.id.edt_pincode_consignee);
        edt_address_consignee = findViewById(R.id.edt_address_consignee);
        edt_consignmentNo = findViewById(R.id.edt_consignment_no_booking);
        // The maximum length comes from the App object's consignmentNoLength, so typed and
        // scanned-then-edited numbers are bounded by that value rather than one fixed here.
        edt_consignmentNo.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(((App) getApplication()).consignmentNoLength)});
        edt_noOfPieces = findViewById(R.id.edt_no_of_pieces_booking);
        // Four digits at most, so the piece count is bounded at 9999; getRates writes "1" here
        // when the field is empty.
        edt_noOfPieces.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        edt_distance = findViewById(R.id.edt_distance_booking);
        edt_distance.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        edt_invoiceValue = findViewById(R.id.edt_invoice_value_booking);
        // Length is capped at 12 characters alongside DecimalInputFilter(9, 2). Booking parses
        // this text with Double.parseDouble and reports a value it cannot parse, sending 0.0
        // instead.
        edt_invoiceValue.setFilters(new InputFilter[]{new DecimalInputFilter(9, 2), new InputFilter.LengthFilter(12)});

        edt_freight_charges = findViewById(R.id.edt_freight_charges);
        edt_topay_charges = findViewById(R.id.edt_topay_charges);
        edt_cod_charges = findViewById(R.id.edt_cod_charges);
        edt_fov = findViewById(R.id.edt_fov);
        edt_fuel_surcharge = findViewById(R.id.edt_fuel_surcharge);
        edt_oda_charges = findViewById(R.id.edt_oda_charges);
        edt_other_charges = findViewById(R.id.edt_other_charges);
        edt_subTotal = findViewById(R.id.edt_sub_total_booking);
        edt_tax = findViewById(R.id.edt_tax_booking);
        edt_grandTotal = findViewById(R.id.edt_grand_total_booking);
        edt_description = findViewById(R.id.edt_description);
        // Alphanumeric text up to 300 characters; booking sends it trimmed as the description, ""
        // when empty.
        edt_description.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(300)});
        edt_gst_no = findViewById(R.id.edt_gst_no_booking);
        // GST number: alphanumeric, 15 characters at most. setPickupData can fill it from the
        // pickup's GstNo value.
        edt_gst_no.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(15)});
        edt_cust_ref_no = findViewById(R.id.edt_cust_ref_booking);
        edt_actual_weight = findViewById(R.id.edt_actual_weight_booking);
        // Actual weight: length capped at 22 characters with DecimalInputFilter(18, 3). getRates
        // writes "0.1" into it when empty, and booking rejects values at or below 0 and those
        // below 0.1.
        edt_actual_weight.setFilters(new InputFilter[]{new DecimalInputFilter(18, 3), new InputFilter.LengthFilter(22)});
        edt_volumetric_weight = findViewById(R.id.edt_vol_weight_booking);
        edt_cgst = findViewById(R.id.edt_cgst_booking);
        edt_sgst = findViewById(R.id.edt_sgst_booking);
        edt_igst = findViewById(R.id.edt_igst_booking);
        edt_chargable_weight = findViewById(R.id.edt_chargable_weight_booking);
        edt_sender = findViewById(R.id.edt_sender_booking);
        // The sender field receives the customer name from the customer details service and is
        // sent as the customer name in the booking request.
        edt_sender.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(18)});


        /*for customer*/
        edt_customerCompany = findViewById(R.id.edt_customer_name_booking);
        // Company name, alphanumeric and 18 characters at most. The customer pincode below takes
        // digits up to 10, and the country, state and city fields share a 24-character
        // alphanumeric limit.
        edt_customerCompany.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(18)});
        edt_customerMobile = findViewById(R.id.edt_customer_mobile_booking);
        edt_customerMobile.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(12)});
        edt_customerEmail = findViewById(R.id.edt_customer_email_booking);
        edt_customerPincode = findViewById(R.id.edt_customer_pincode_booking);
        edt_customerPincode.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(10)});
        edt_CustomerAddress = findViewById(R.id.edt_customer_address_booking);
        edt_customerCountry = findViewById(R.id.edt_customer_country_booking);
        edt_customerCountry.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(24)});
        edt_customerState = findViewById(R.id.edt_customer_state_booking);
        edt_customerState.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(24)});
        edt_customerCity = findViewById(R.id.edt_customer_city_booking);
        edt_customerCity.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(24)});

        spn_org_country = findViewById(R.id.spn_org_country_booking);
        spn_dest_country = findViewById(R.id.spn_dest_country_booking);
        spn_city_consignee = findViewById(R.id.spn_city_consignee);
        spn_state_consignee = findViewById(R.id.spn_state_consignee);
        spn_country_consignee = findViewById(R.id.spn_country_consignee);
        spn_carrier = findViewById(R.id.spn_carrier_booking);
        spn_service = findViewById(R.id.spn_service_booking);
        spn_customer = findViewById(R.id.spn_customer_booking);
        spn_commodity = findViewById(R.id.spn_commodity);
        spn_docType = findViewById(R.id.spn_doc_type_booking);
        spn_destination = findViewById(R.id.spn_destination_booking);
        spn_consigneeCode = findViewById(R.id.spn_consignee_code_booking);
        spn_origin = findViewById(R.id.spn_org_booking);
        spn_customerGroup = findViewById(R.id.spn_customer_group_booking);

        FrameLayout frameLayout_consignmentNo = findViewById(R.id.fl_consignment_no_booking);
        frameLayout_volWeight = findViewById(R.id.fl_vol_weight_booking);
        frameLayout_freight_charges = findViewById(R.id.fl_freight_charges);
        frameLayout_topay_charges = findViewById(R.id.fl_topay_charges);
        frameLayout_cod_charges = findViewById(R.id.fl_cod_charges);
        frameLayout_fov = findViewById(R.id.fl_fov);
        frameLayout_fuel_surcharge = findViewById(R.id.fl_fuel_surcharge);
        frameLayout_oda_charges = findViewById(R.id.fl_oda_charges);
        frameLayout_other_charges = findViewById(R.id.fl_other_charges);
        frameLayout_sub_total = findViewById(R.id.fl_sub_total_booking);
        frameLayout_cgst = findViewById(R.id.fl_cgst_booking);
        frameLayout_sgst = findViewById(R.id.fl_sgst_booking);
        frameLayout_igst = findViewById(R.id.fl_igst_booking);
        frameLayout_tax = findViewById(R.id.fl_tax_booking);
        frameLayout_grand_total = findViewById(R.id.fl_grand_total_booking);

        img_vol_wgt = findViewById(R.id.img_vol_weight_booking);
        img_scan = findViewById(R.id.img_scan_booking);
        btn_pickupImg = findViewById(R.id.btn_img_booking);
        consBookingTypeRadioGroup = findViewById(R.id.radioGroup);

        radio_btn_consig_booking = findViewById(R.id.radio_btn_consig_booking);
        radio_btn_trans = findViewById(R.id.radio_btn_transshipment);
        txt_org_country_heading = findViewById(R.id.txt_origin_country_heading_booking);
        txt_org_country_colon = findViewById(R.id.txt_colon_org_country);
        txt_org_country_star = findViewById(R.id.txt_star_org_country);
        txt_origin_heading = findViewById(R.id.txt_origin_loc_heading_booking);
        txt_org_colon = findViewById(R.id.txt_colon_org_loc);
        txt_org_star = findViewById(R.id.txt_star_org);


        FAB_Booking = findViewById(R.id.fab_booking);
        FAB_Booking.setImageResource(R.drawable.ic_tick_mark_gray);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.booking));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));

        // Finishes the activity and hides the soft keyboard.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookingActivity.this.finish();
                MyUtils.hideSoftKeyboard(BookingActivity.this);
            }
        });

        // Makes the toolbar the action bar, so onCreateOptionsMenu can add the done item and the
        // up button reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }


        /*spinner headers*/
        spn_org_country.setTitle("Select Origin Country");
        spn_origin.setTitle("Select Origin");
        spn_customer.setTitle("Select Customer");
        spn_dest_country.setTitle("Select Destination Country");
        spn_destination.setTitle("Select Destination");
        spn_carrier.setTitle("Select Carrier");
        spn_service.setTitle("Select Service");
        spn_docType.setTitle("Select Doc Type");
        spn_commodity.setTitle("Select Consignment Contents");
        spn_consigneeCode.setTitle("Select Consignee Code");
        spn_country_consignee.setTitle("Select Consignee Country");
        spn_state_consignee.setTitle("Select Consignee State");
        spn_city_consignee.setTitle("Select Consignee City");
        spn_customerGroup.setTitle("Select Customer Group");

        // Default piece count from a string resource and distance "0", so rate requests made
        // before the user types carry values instead of blanks.
        edt_noOfPieces.setText(getResources().getString(R.string.default_no_of_pieces));
        edt_distance.setText("0");

        /*FAB click*/
        FAB_Booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAnimation();
                getRates(true);
            }
        });


        // Consignment booking hides the origin country and origin spinners with their labels,
        // since that mode takes the origin from stored preferences. Transshipment shows them so an
        // origin can be picked. Any other id leaves visibility as it is.
        consBookingTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_btn_consig_booking) {
                    spn_org_country.setVisibility(View.GONE);
                    txt_org_country_heading.setVisibility(View.GONE);
                    txt_org_country_colon.setVisibility(View.GONE);
                    txt_org_country_star.setVisibility(View.GONE);
                    spn_origin.setVisibility(View.GONE);
                    txt_origin_heading.setVisibility(View.GONE);
                    txt_org_colon.setVisibility(View.GONE);
                    txt_org_star.setVisibility(View.GONE);
                } else if (checkedId == R.id.radio_btn_transshipment) {
                    spn_org_country.setVisibility(View.VISIBLE);
                    txt_org_country_heading.setVisibility(View.VISIBLE);
                    txt_org_country_colon.setVisibility(View.VISIBLE);
                    txt_org_country_star.setVisibility(View.VISIBLE);
                    spn_origin.setVisibility(View.VISIBLE);
                    txt_origin_heading.setVisibility(View.VISIBLE);
                    txt_org_colon.setVisibility(View.VISIBLE);
                    txt_org_star.setVisibility(View.VISIBLE);
                }
            }
        });


        // BOOKING_USING_STOCK and IS_BOOKING_STOCK decide how the consignment number is entered. A
        // value stored under a different type throws ClassCastException, which is reported and
        // leaves the unread values at 0.
        SharedPreferences myPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        int isReceivedFromCourrierServer = 0;
        int booking_using_stock = 0;
        try {
            booking_using_stock = myPref.getInt(((App) getApplication()).BOOKING_USING_STOCK, 0);
            isReceivedFromCourrierServer = myPref.getInt(((App) getApplication()).IS_BOOKING_STOCK, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "onCreate");
        }

        // Mode 1 with IS_BOOKING_STOCK 0 shows the scan button and consignment field. Mode 1 with
        // any other value hides them, and booking then sends "0" as the number. Mode 0 leaves
        // their layout visibility. Any other mode shows stock_id_not_set, hides the loader and
        // leaves onCreate.
        if (booking_using_stock == 1) {
            if (isReceivedFromCourrierServer == 0) {
                img_scan.setVisibility(View.VISIBLE);
                frameLayout_consignmentNo.setVisibility(View.VISIBLE);
            } else {
                img_scan.setVisibility(View.GONE);
                frameLayout_consignmentNo.setVisibility(View.GONE);
            }
        } else if (booking_using_stock != 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.stock_id_not_set));
            hideAnimation();
            return;
        }

        // When the field loses focus, a value of "0" is warned about unless the stored STOCK_ID is
        // 5024. A missing or mistyped STOCK_ID counts as -1 and therefore warns. Booking applies a
        // similar rule, but against the stock code it picks from BOOKING_USING_STOCK and
        // IS_BOOKING_STOCK.
        edt_consignmentNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String consignmentNo = edt_consignmentNo.getText().toString().trim();
                    int stockId = -1;

                    SharedPreferences myPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                    try {
                        stockId = myPref.getInt(((App) getApplication()).STOCK_ID, -1);
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                        // The anonymous Object's enclosing method gives the name of the method
                        // running this code, which is sent as the error's location.
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), new Object() {
                        }.getClass().getEnclosingMethod().getName());
                    }

                    if (consignmentNo.equalsIgnoreCase("0") && stockId != 5024) {
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.con_should_not_0));
                    }
                }
            }
        });

        /*Actual weight focus*/
        edt_actual_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getRates(false);
                }
            }
        });

        /*Volumetric weight focus*/
        edt_volumetric_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getRates(false);
                }
            }
        });

        /*Volumetric weight text change*/
        edt_volumetric_weight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getRates(false);
            }
        });

        /*Distance*/
        edt_distance.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getRates(false);
                }
            }
        });

        /*No of pieces*/
        edt_noOfPieces.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getRates(false);
                }
            }
        });

        /*Pincode consignee listener*/
        edt_pincode_consignee.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                SharedPreferences myPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                int isDestinationPincodeMandatory = myPref.getInt(((App) getApplication()).IS_DESTINATION_PINCODE_MANDATORY, 0);
                isPincodeMandatory = isDestinationPincodeMandatory;
                if (isDestinationPincodeMandatory == 1) {
                    if (s.length() == 6) {
                        validatePincodeLocation(s.toString());
                    } else if (s.length() > 6) {
                        /*pincode longer than 6 digits is invalid*/
                        isDestinationPincodeValid = false;
                        edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                        MyUtils.getSnackbar(col_content, "Please enter valid Pincode");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /*Scan click*/
        img_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    IntentIntegrator integrator = new IntentIntegrator(BookingActivity.this);
                    integrator.setPrompt(getResources().getString(R.string.scan_consignment));
                    integrator.initiateScan();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), getResources().getString(R.string.error_msg), new Object() {
                    }.getClass().getEnclosingMethod().getName());
                }
            }
        });

        /*Volumetric weight click*/
        img_vol_wgt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DropDownItem doumentType = (DropDownItem) spn_docType.getSelectedItem();
                int documentTypeID = doumentType != null ? doumentType.getId() : 0;
                DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                int carrierId = carrier != null ? carrier.getId() : 0;
                DropDownItem service = (DropDownItem) spn_service.getSelectedItem();
                int serviceId = service != null ? service.getId() : 0;
                DropDownItem destination = (DropDownItem) spn_destination.getSelectedItem();
                int destinationId = destination != null ? destination.getId() : 0;
                DropDownItem customer = (DropDownItem) spn_customer.getSelectedItem();
                int customerId = customer != null ? customer.getId() : 0;
                String noOfPieces = edt_noOfPieces.getText().toString().trim();
                // An empty or non-numeric piece count stays 0 and so fails the piece check below;
                // a parse failure is also reported.
                int noOfPiece = 0;
                try {
                    if (!StringUtils.isEmpty(noOfPieces)) {
                        noOfPiece = Integer.parseInt(noOfPieces);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
                }

                if (customerId <= 0) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_customaer_name));
                    return;
                }
                if (carrierId <= 0) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_carrier_type));
                    return;
                }
                if (serviceId <= 0) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_service_type));
                    return;
                }
                if (noOfPiece <= 0) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_no_pieces));
                    return;
                }
                if (documentTypeID <= 0) {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_doc_type));
                    return;
                }

                // Makes the volumetric weight field visible, packs the ids and piece count as
                // strings into Intent_Booking, adds the current piece list and waits for the
                // result under VOL_WEIGHT_REQUEST_CODE.
                edt_volumetric_weight.setVisibility(View.VISIBLE);
                Intent intent = new Intent(BookingActivity.this, VolumetricWeightActivity.class);

                Intent_Booking intent_booking = new Intent_Booking(String.valueOf(customerId), String.valueOf(carrierId),
                        String.valueOf(serviceId), String.valueOf(noOfPiece), String.valueOf(destinationId));

                intent.putExtra(((App) getApplication()).BOOKING_OBJ, intent_booking);

                intent.putParcelableArrayListExtra(((App) getApplication()).PIECES_LIST, objInsertPiecDetailsList);
                startActivityForResult(intent, VOL_WEIGHT_REQUEST_CODE);
            }
        });

        // A new carrier re-checks the special-customer rule, refreshes rates and reloads the
        // service list for that carrier from the local DB. Carrier id 0 empties the service
        // spinner.
        spn_carrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                int carrierId = carrier != null ? carrier.getId() : 0;
                validateSpecialCustomer();
                getRates(false);
                getServiceForCarrier(carrierId);
                if (carrierId == 0) spn_service.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // The selected service's id is passed as the contract id to getContractDetails together
        // with the current customer and carrier. That call stores volumetric details and refreshes
        // rates itself, and rates are also refreshed directly here.
        spn_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem contract = (DropDownItem) parent.getSelectedItem();
                int contractId = contract != null ? contract.getId() : 0;

                DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                int carrierId = carrier != null ? carrier.getId() : 0;

                DropDownItem customer = (DropDownItem) spn_customer.getSelectedItem();
                int customerId = customer != null ? customer.getId() : 0;

                validateSpecialCustomer();
                getContractDetails(customerId, carrierId, contractId);
                getRates(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });

        // Fills the origin spinner for the chosen country and refreshes rates; a null selection or
        // id 0 empties the origin spinner.
        spn_org_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                int countryId = country != null ? country.getId() : 0;
                getOriginByCountryV1(countryId);
                getRates(false);

                if (countryId == 0) {
                    spn_origin.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        spn_origin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getRates(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // A null selection is ignored here, unlike the origin country listener. Otherwise the
        // destination list reloads for the country and rates refresh, with id 0 emptying the
        // destination spinner.
        spn_dest_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                if (country != null) {
                    int countryId = country.getId();
                    getDestinationByCountryV1(countryId);
                    getRates(false);

                    if (countryId == 0) spn_destination.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // Document type id 1 hides the volumetric weight field, its button and cl_content; other
        // ids, including 0 for no selection, show them. Rates refresh in both cases.
        spn_docType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                int doctypeID = dropDownItem != null ? dropDownItem.getId() : 0;

                if (doctypeID == 1) {
                    img_vol_wgt.setVisibility(View.GONE);
                    frameLayout_volWeight.setVisibility(View.GONE);
                    cl_content.setVisibility(View.GONE);
                } else {
                    img_vol_wgt.setVisibility(View.VISIBLE);
                    frameLayout_volWeight.setVisibility(View.VISIBLE);
                    cl_content.setVisibility(View.VISIBLE);
                }
                getRates(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // Commodity feeds only the special-customer check here, so changing it re-runs
        // validateSpecialCustomer without refreshing rates.
        spn_commodity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                validateSpecialCustomer();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btn_pickupImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Consignee codes depend on both destination and customer, so nothing happens until both
        // have a selection. Then the code list is fetched, rates refresh, and destination id 0
        // empties the code spinner.
        spn_destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int destinationId = dropDownItem.getId();
                    DropDownItem customer = (DropDownItem) spn_customer.getSelectedItem();
                    if (customer != null) {
                        int customerID = customer.getId();
                        getConsigneeCodeDropdown(destinationId, customerID);
                        getRates(false);

                        if (destinationId == 0) spn_consigneeCode.setAdapter(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // In the pickup flow pickupListObj is non-empty, so choosing a code does not overwrite the
        // consignee fields that setPickupData filled.
        spn_consigneeCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int consigneeCodeId = dropDownItem.getId();
                    if (StringUtils.isEmpty(pickupListObj)) {
                        getConsigneeDetails(consigneeCodeId);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Reloads the customers of the chosen group from the local DB; an id not above 0 empties
        // the customer spinner.
        spn_customerGroup.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int customerGroupID = dropDownItem.getId();
                    getCustomerDropdownV1(customerGroupID);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Continues only when carrier and service have a selection; customer details are then
        // requested, and the rest needs a destination selection too. The charge fields are shown
        // or hidden by the customer's manual-rate value, and for a carrier id above 0 the
        // contract, special-customer check, consignee codes and rates are reloaded.
        spn_customer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int customerID = dropDownItem.getId();
                    DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                    if (carrier != null) {
                        int carrierId = carrier.getId();

                        DropDownItem contractItem = (DropDownItem) spn_service.getSelectedItem();
                        if (contractItem != null) {
                            int contractID = contractItem.getId();

                            getCustomerDetails(customerID);

                            DropDownItem destinationItem = (DropDownItem) spn_destination.getSelectedItem();
                            if (destinationItem != null) {
                                int destinationId = destinationItem.getId();

                                String customerName = dropDownItem.getName();
                                dbHelper.getCustomerType(customerName);
                                // Looked up by the customer's display name. A value of 0 hides the
                                // charge and total fields; any other value shows them.
                                int isManualRate = dbHelper.getIsManualRate(customerName);

                                if (isManualRate == 0) {
                                    frameLayout_freight_charges.setVisibility(View.GONE);
                                    frameLayout_topay_charges.setVisibility(View.GONE);
                                    frameLayout_cod_charges.setVisibility(View.GONE);
                                    frameLayout_fov.setVisibility(View.GONE);
                                    frameLayout_fuel_surcharge.setVisibility(View.GONE);
                                    frameLayout_oda_charges.setVisibility(View.GONE);
                                    frameLayout_other_charges.setVisibility(View.GONE);
                                    frameLayout_sub_total.setVisibility(View.GONE);
                                    frameLayout_cgst.setVisibility(View.GONE);
                                    frameLayout_sgst.setVisibility(View.GONE);
                                    frameLayout_igst.setVisibility(View.GONE);
                                    frameLayout_tax.setVisibility(View.GONE);
                                    frameLayout_grand_total.setVisibility(View.GONE);

                                } else {
                                    frameLayout_freight_charges.setVisibility(View.VISIBLE);
                                    frameLayout_topay_charges.setVisibility(View.VISIBLE);
                                    frameLayout_cod_charges.setVisibility(View.VISIBLE);
                                    frameLayout_fov.setVisibility(View.VISIBLE);
                                    frameLayout_fuel_surcharge.setVisibility(View.VISIBLE);
                                    frameLayout_oda_charges.setVisibility(View.VISIBLE);
                                    frameLayout_other_charges.setVisibility(View.VISIBLE);
                                    frameLayout_sub_total.setVisibility(View.VISIBLE);
                                    frameLayout_cgst.setVisibility(View.VISIBLE);
                                    frameLayout_sgst.setVisibility(View.VISIBLE);
                                    frameLayout_igst.setVisibility(View.VISIBLE);
                                    frameLayout_tax.setVisibility(View.VISIBLE);
                                    frameLayout_grand_total.setVisibility(View.VISIBLE);
                                }

                                // A carrier id of 0 or less stops here, after the visibility
                                // change, so no contract, special-customer or consignee-code
                                // lookups run for it.
                                if (carrierId <= 0) return;
                                getContractDetails(customerID, carrierId, contractID);
                                validateSpecialCustomer();
                                getConsigneeCodeDropdown(destinationId, customerID);
                                getRates(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        // Loads the consignee states for the chosen country, preselecting the state id that
        // addConsigneeDetails stored when there is one; id 0 empties the state spinner.
        spn_country_consignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                int countryId = country.getId();
                getStateSpinnerDropdownV1(countryId);
                if (countryId == 0) spn_state_consignee.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Loads cities for the chosen state, preselecting the stored consignee city when present;
        // id 0 empties the city spinner.
        spn_state_consignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem state = (DropDownItem) parent.getSelectedItem();
                int stateId = state.getId();
                getCitySpinnerDropdownV1(stateId);
                if (stateId == 0) spn_city_consignee.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Document types, carriers, commodities and destinations come from the local database at
        // start-up, before any network call.
        SpinnerUtils.addItemsForSpinner(dbHelper.getDocTypeDetails(), spn_docType, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getCarriers(), spn_carrier, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getContentDetails(), spn_commodity, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getLocationNames(), spn_destination, BookingActivity.this, col_content, true);

        // The consignee, destination and origin country spinners are preselected with the stored
        // ORIGIN_COUNTRY_ID country, which defaults to 1 when unset. When the name lookup returns
        // empty they are filled without a selection. With a stored id of 0 or an unreadable value,
        // none of the three lists is filled here.
        List<DropDownItem> countryList = dbHelper.getCountryDetails();
        int countryId = 0;
        try {
            countryId = myPref.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), "onCreate");
        }
        if (countryId != 0) {
            String countryIdName = dbHelper.getCountryItemName(countryId);
            if (!StringUtils.isEmpty(countryIdName)) {
                SpinnerUtils.addItemsForSpinnerAndSetSelection(countryList, spn_country_consignee, BookingActivity.this, col_content, false, countryIdName);
                SpinnerUtils.addItemsForSpinnerAndSetSelection(countryList, spn_dest_country, BookingActivity.this, col_content, false, countryIdName);
                SpinnerUtils.addItemsForSpinnerAndSetSelection(countryList, spn_org_country, BookingActivity.this, col_content, false, countryIdName);
            } else {
                SpinnerUtils.addItemsForSpinner(countryList, spn_country_consignee, BookingActivity.this, col_content, false);
                SpinnerUtils.addItemsForSpinner(countryList, spn_dest_country, BookingActivity.this, col_content, false);
                SpinnerUtils.addItemsForSpinner(countryList, spn_org_country, BookingActivity.this, col_content, false);
            }
        }
        // The customer group list is loaded from the local DB and its first entry selected.
        SpinnerUtils.addItemsForSpinner(dbHelper.getCustomerGroupDetails(), spn_customerGroup, BookingActivity.this, col_content, true);
        SpinnerUtils.selectSpinnerItem(spn_customerGroup, 0);

        // An empty BOOKING_TYPE_VALUE makes bookingTypeSelection show the no_data alert; "1"
        // selects transshipment and other values consignment booking.
        String bookingType = "";
        try {
            bookingType = myPref.getString(((App) getApplication()).BOOKING_TYPE_VALUE, "");
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), "onCreate");
        }
        bookingTypeSelection(bookingType);

        // A launch from a pickup passes the pickup as JSON text. Malformed JSON is ignored and the
        // form stays as set up; a parsed object goes to setPickupData, which fills the form and
        // hides the loader.
        pickupListObj = getIntent().getStringExtra(((App) getApplication()).PICKUP_LIST_OBJ);
        if (!StringUtils.isEmpty(pickupListObj)) {
            showAnimation();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(pickupListObj);
                setPickupData(jsonObject);
            } catch (JSONException e) {

            }
        }

        // Done on the consignee email keyboard submits by clicking the FAB; other actions return
        // false and keep their default handling.
        edt_email_consignee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    FAB_Booking.performClick();
                    return true;
                }
                return false;
            }
        });

        hideAnimation();
    }

    // Detaches listeners and removes the consignee country, state, city and address keys from
    // preferences, so the state and city loaders of a later booking screen do not preselect this
    // consignee. Then it unregisters the connectivity receiver.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        img_vol_wgt.setOnClickListener(null);
        btn_pickupImg.setOnClickListener(null);
        spn_customer.setOnItemSelectedListener(null);
        spn_country_consignee.setOnItemSelectedListener(null);
        spn_state_consignee.setOnItemSelectedListener(null);
        spn_city_consignee.setOnItemSelectedListener(null);
        spn_commodity.setOnItemSelectedListener(null);
        spn_carrier.setOnItemSelectedListener(null);
        spn_service.setOnItemSelectedListener(null);
        spn_docType.setOnItemSelectedListener(null);

        SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
        editor.remove(((App) getApplication()).CONSIGNEE_COUNTRY_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_STATE_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_CITY_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_ADDRESS);
        editor.apply();


        // Skipped when no receiver was registered, so unregisterReceiver is not called for one
        // that was never added.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }

    // Builds and sends one booking from the current form. It reads ids from preferences, picks the
    // consignment number and stock code, resolves the origin, reads the form fields with "0" or ""
    // for blanks, then runs its checks in a fixed order and stops at the first failure with a
    // message. When they all pass it reads the device location, builds Req_Booking and hands it to
    // ServiceHelper with a callback.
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

        // The loader stays up through the checks; each failing check hides it again before showing
        // its message.
        showAnimation();

        // Values that could not be read keep their defaults and the booking goes on
        try {

            // A preference stored under an unexpected type throws ClassCastException. Values read
            // before it keep what was read, the rest keep their defaults, and the error is
            // reported before the booking goes on.
            SharedPreferences sharedPref = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            str_hostId = sharedPref.getString(((App) getApplication()).HOST_ID, "");
            str_originLocationId = sharedPref.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            str_goplasCompanyId = sharedPref.getString(((App) getApplication()).COMPANY_ID, "");
            str_username = sharedPref.getString(((App) getApplication()).USER_NAME, "");
            str_userId = sharedPref.getString(((App) getApplication()).USER_ID, "");
            // BIPASSEDP is read with a default of "0" and passed into the request unchanged.
            str_AllottdeOrignLoction = sharedPref.getString(((App) getApplication()).BIPASSEDP, "0");
            bookingUsingStock = sharedPref.getInt(((App) getApplication()).BOOKING_USING_STOCK,0);
            isBookingStock = sharedPref.getInt(((App) getApplication()).IS_BOOKING_STOCK, 0);
            // Same key as str_originLocationId. In consignment mode it stays the stored origin; in
            // transshipment mode it is replaced by the id of the origin picked in spn_origin,
            // while str_originLocationId still sends the stored one.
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

        // Mode 1 with IS_BOOKING_STOCK 0 takes the typed number with code "5023". Mode 1 with any
        // other value sends "0" with "5024". Mode 0 takes the typed number with "5022". Other
        // modes stop with stock_id_not_set. The code picked here also decides whether "0" is later
        // accepted as a consignment number.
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

        // In consignment mode the stored origin is required; without it an alert shows, the error
        // is reported and nothing is sent.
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
                // becomes "Pune", and that name is looked up in the local DB for its id. Text with
                // no hyphen, such as "Select", is looked up whole.
                StringBuilder originLocationSB = new StringBuilder(spn_origin.getSelectedItem().toString());
                int length = originLocationSB.length();
                int firstIndexOfHyphen = originLocationSB.indexOf("-");
                if (firstIndexOfHyphen >= 0) originLocationSB.delete(firstIndexOfHyphen, length);
                originLocation = originLocationSB.toString().trim();
            }

            // A name with no location (no origin chosen) leaves the id empty, so select_origin is
            // shown below.
            int originLocationItemId = dbHelper.getLocationItemId(originLocation);
            str_originId = originLocationItemId == 0 ? "" : String.valueOf(originLocationItemId);
        }

        // Selections become ids with 0 for no selection; the checks below compare them against 0.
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

        // The document type id stays "0" with no selection, and the check below parses it back to
        // an int.
        DropDownItem ddi_docType = (DropDownItem) spn_docType.getSelectedItem();
        if (ddi_docType != null) {
            str_docTypeId = String.valueOf(ddi_docType.getId());
        }

        // A non-numeric piece count is reported and left at 0, which the piece check below then
        // rejects.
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

        // Distance is written back to the field, so an empty field shows "0" after a booking
        // attempt.
        String str_distance = edt_distance.getText().toString().trim();

        if (StringUtils.isEmpty(str_distance)) {
            str_distance = "0";
        }

        edt_distance.setText(str_distance);

        // An unparseable actual weight is reported and left at 0, so it fails the enter_wait check
        // below.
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

        // Volumetric weight is sent as the trimmed field text, "0" when empty; the parsed number
        // only decides the piece-details flag below.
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

        // Piece details count as present when volumetric weight is above 0 and a list exists. For
        // example, "2.5" with an empty list gives true, while "0" with pieces gives false.
        boolean isPieceWtnDetailsPresent = false;

        if (volumetricWeight > 0 && objInsertPiecDetailsList != null) {
            isPieceWtnDetailsPresent = true;
        }

        // Chargeable weight is sent as the field shows it, which after a rates response is the
        // service's value rather than the local maximum.
        String str_chargableWeight = edt_chargable_weight.getText().toString().trim();

        if (StringUtils.isEmpty(str_chargableWeight)) {
            str_chargableWeight = "0";
        }

        // Invoice value is sent as String.valueOf(double), so "1500" becomes "1500.0" and an empty
        // field becomes "0.0".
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

        // Charge fields default to "0" when empty and are sent as text, whether typed, set by
        // setRates or copied from the pickup.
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

        // Totals and tax parts default to "0" when empty and go out as text; nothing is re-summed
        // here.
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

        String commodityText = "";
        if (spn_commodity.getSelectedItem() != null) {
            commodityText = spn_commodity.getSelectedItem().toString();
        }

        int commodityId = 0;
        DropDownItem ddi_commodity = (DropDownItem) spn_commodity.getSelectedItem();
        if (ddi_commodity != null) {
            commodityId = ddi_commodity.getId();
        }

        // Text fields fall back to "" when empty and are sent trimmed.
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

        // Consignee country, state and city go as ids from their spinners, 0 when nothing is
        // selected; the checks below do not look at them.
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

        // Booking time and year come from DateTimeUtils; the year is also stored with the row if
        // the request is kept offline.
        String bookingDateTime = DateTimeUtils.getCurrentDateTimeWithSlashes();
        String currentYear = DateTimeUtils.getCurrentYear();

        // Same field as str_consigneePincode; this copy feeds the length part of the
        // mandatory-pincode check.
        str_destinationPincode = edt_pincode_consignee.getText().toString().trim();

        if (StringUtils.isEmpty(str_destinationPincode)) {
            str_destinationPincode = "";
        }

        // The volumetric denominator comes from MyUtils and is sent as a decimal string.
        int volumetricDenominator = MyUtils.getVolumetricDenominator(this);

        // Checks run top to bottom and the first match wins. A form whose actual weight is "0.05"
        // passes the "<= 0" check and stops at weight_limit. "0" as the consignment number passes
        // only with stock code "5024". With isPincodeMandatory at 1, a pincode shorter than six
        // characters fails even if an earlier lookup marked it valid.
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

            // Location is read only when both GPS and network providers report enabled; otherwise
            // latitude and longitude go as "0". An exception while asking either provider leaves
            // that one treated as disabled.
            LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean gps_enabled = false;
            boolean network_enabled = false;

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

            if (gps_enabled && network_enabled) {
                // LocationUtils.getMyLocation's result is used directly for both coordinates.
                Location location = LocationUtils.getMyLocation(BookingActivity.this);
                latitude = String.valueOf(location.getLatitude());
                longitude = String.valueOf(location.getLongitude());
            }

            // Fixed text sent as given. The pickup number comes from the intent only when
            // IS_FROM_PICKUP is true and is "0" otherwise.
            String str_distribution = "05:30";
            String pickupNumber = "0";

            Intent intent = getIntent();
            boolean isFromPickup = intent.getBooleanExtra(((App) getApplication()).IS_FROM_PICKUP, false);

            if (isFromPickup) {
                pickupNumber = intent.getStringExtra(((App) getApplication()).PICKUP_NUMBER);
            }

            // The keyboard is hidden before the request goes out.
            MyUtils.hideSoftKeyboard(BookingActivity.this);

            // Arguments are positional and must stay in the constructor's order. Literal values
            // and the final null are passed as given, and str_custMobile is passed in two
            // positions.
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

            // Final copies for the callback below; the anonymous class can only read effectively
            // final locals, and these strings were reassigned above.
            final String consignee_pincode = str_consigneePincode;
            final String str_chargableWeight1 = str_chargableWeight;
            final String str_subTotal1 = str_subTotal;
            IBookingCallback callback = new IBookingCallback() {

                // Logs the booking to Analytics, removes the pickup record when the booking came
                // from a pickup, clears the consignment number for the next booking and shows the
                // result alert with the returned number.
                @Override
                public void onServiceCallSuccess(String message, String con_no) {

                    DropDownItem ddi_origin = (DropDownItem) spn_origin.getSelectedItem();
                    DropDownItem ddi_destination = (DropDownItem) spn_destination.getSelectedItem();

                    Bundle analyticsBundleObj = new Bundle();
                    if (ddi_origin != null) {
                        analyticsBundleObj.putString(((App) getApplication()).ORIGIN_LOCATION, ddi_origin.getName());
                        analyticsBundleObj.putInt(((App) getApplication()).ORIGIN_LOC_ID, ddi_origin.getId());
                    }
                    if (ddi_destination != null) {
                        analyticsBundleObj.putString(((App) getApplication()).DESTINATION_LOCATION, ddi_destination.getName());
                        analyticsBundleObj.putInt(((App) getApplication()).DESTINATION_LOCATION_ID, ddi_destination.getId());
                    }

                    analyticsBundleObj.putString(((App) getApplication()).CONSIGNMENT_NO, con_no);
                    analyticsBundleObj.putString(((App) getApplication()).DESTINATION_PINCODE, consignee_pincode);

                    // For pickups, the pickup's booking date is converted to 24-hour form and
                    // compared with the current time, and the difference is logged. A missing or
                    // unreadable date skips that value but still flags the event as a pickup
                    // booking.
                    if (pickupListObj == null) {
                        analyticsBundleObj.putBoolean(((App) getApplication()).IS_FROM_PICKUP, false);
                    } else {
                        String bookingDate = "";
                        try {
                            JSONObject pickupObj = new JSONObject(pickupListObj);
                            bookingDate = pickupObj.getString(((App) getApplication()).pickupBookingDate);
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

                    // The pickup row is deleted after a successful or offline-stored booking; the
                    // failure callbacks leave it in place.
                    if (isFromPickup) {
                        String pickupRowId = intent.getStringExtra(((App) getApplication()).PICKUP_ROW_ID);
                        dbHelper.deleteBookedPickupRecord(pickupRowId);
                    }

                    hideAnimation();
                    edt_consignmentNo.setText("");
                    MyUtils.getPositiveAlert(BookingActivity.this, con_no, getResources().getString(R.string.booking_status), message, false, true);
                }

                // Hides the loader and passes the error descriptor, the request's consignment
                // number and the call details to the eight-argument onServiceCallFailure.
                @Override
                public void onServiceCallFailure(ErrorCodeDescriptor errorDesc, String condition, String methodName, long responseTime, String ackId) {
                    hideAnimation();
                    onServiceCallFailure(BookingActivity.this, errorDesc, reqBooking.getConsignmentNo(), condition, methodName, ackId, true, false);
                }

                // Stores the request as Gson JSON with its consignment number and year. A row id
                // of 0 or less is shown as consig_exists for that number. Otherwise the pickup row
                // is removed, the number cleared and an offline status alert shown.
                @Override
                public void onServiceOffline(CoordinatorLayout col_content, String message, Req_Booking reqBookingClass) {

                    hideAnimation();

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

                // Message-only failure: hides the loader and forwards the message with the
                // consignment number.
                @Override
                public void onServiceCallFailure(String message) {
                    hideAnimation();
                    onServiceCallFailure(BookingActivity.this, reqBooking.getConsignmentNo(), message, true, false);
                }
            };

            // Call Web-Service
            ServiceHelper.booking(((App) getApplication()).getApiService(false), callback, reqBooking, col_content, false);
        }
    }

    /**
     * set booking type selection as consignment/transano.
     * Type - 0 -> Consign Booking
     * 1 -> Trans Mode
     */
    public void bookingTypeSelection(String typeValue) {
        // Parses the stored type: "1" checks transshipment, other numbers check consignment
        // booking, and a non-numeric value is reported and treated as 0. Checking a button fires
        // the group listener that shows or hides the origin views.
        if (!StringUtils.isEmpty(typeValue)) {
            int type = 0;
            try {
                if (!StringUtils.isEmpty(typeValue))
                    type = Integer.parseInt(typeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "bookingTypeSelection");
            }
            if (type == 1) {
                radio_btn_trans.setChecked(true);
            } else if (type == 0) {
                radio_btn_consig_booking.setChecked(true);
            } else {
                radio_btn_consig_booking.setChecked(true);
            }
        } else {
            MyUtils.getNegativeAlert(BookingActivity.this,
                    getResources().getString(R.string.no_data), true);
        }

    }

    /**
     * get rates for customer
     *
     * @param isSubmit book after the rates are set
     */
    public void getRates(boolean isSubmit) {

        // Collects the rates inputs. Empty piece count and actual weight are written back as "1"
        // and "0.1" first, so the form and the request agree.
        String str_noOfPieces = "", str_actual_weight = "", str_domestic_type_id = "", str_carrier_id = "",
                str_customer_id = "", str_distance = "", str_request_date = "", str_destination_country_id = "",
                str_destination_id = "", str_volWeight = "", str_origin_id = "",
                str_service_id = "", str_company_id = "", str_host_id = "";
        int origin_country_id = 0;

        if (StringUtils.isEmpty(edt_noOfPieces.getText().toString().trim())) {
            edt_noOfPieces.setText("1");
        }
        str_noOfPieces = edt_noOfPieces.getText().toString().trim();
        if (StringUtils.isEmpty(edt_actual_weight.getText().toString().trim())) {
            edt_actual_weight.setText("0.1");
        }
        str_actual_weight = edt_actual_weight.getText().toString().trim();
        str_volWeight = edt_volumetric_weight.getText().toString().trim();
        // Chargeable weight becomes the larger of actual and volumetric, and a tie keeps the
        // volumetric text. For example, actual "2.5" with volumetric "3" gives "3", and actual "4"
        // with an empty volumetric field gives "4".
        double actualWeight = StringUtils.isEmpty(str_actual_weight) ? 0 : Double.parseDouble(str_actual_weight);
        double volWeight = StringUtils.isEmpty(str_volWeight) ? 0 : Double.parseDouble(str_volWeight);
        if (actualWeight > volWeight) {
            edt_chargable_weight.setText(str_actual_weight);
        } else {
            edt_chargable_weight.setText(str_volWeight);
        }
        DropDownItem selectedDocTypeItem = (DropDownItem) spn_docType.getSelectedItem();
        int docTypeID = 0;
        if (selectedDocTypeItem != null) {
            docTypeID = selectedDocTypeItem.getId();
        }
        DropDownItem selectedCarrierItem = (DropDownItem) spn_carrier.getSelectedItem();
        int carrierID = 0;
        if (selectedCarrierItem != null) {
            carrierID = selectedCarrierItem.getId();
        }

        DropDownItem selectedServiceItem = (DropDownItem) spn_service.getSelectedItem();
        int serviceID = 0;
        if (selectedServiceItem != null) {
            serviceID = selectedServiceItem.getId();
        }

        DropDownItem selectedDestinationItem = (DropDownItem) spn_destination.getSelectedItem();
        int destId = 0;
        if (selectedDestinationItem != null) {
            destId = selectedDestinationItem.getId();
        }
        DropDownItem selectedCustomerItem = (DropDownItem) spn_customer.getSelectedItem();
        int customerId = 0;
        if (selectedCustomerItem != null) {
            customerId = selectedCustomerItem.getId();
        }
        DropDownItem selectedDestCountryItem = (DropDownItem) spn_dest_country.getSelectedItem();
        int destCountryId = 0;
        if (selectedDestCountryItem != null) {
            destCountryId = selectedDestCountryItem.getId();
        }

        str_carrier_id = String.valueOf(carrierID);
        str_domestic_type_id = String.valueOf(docTypeID);
        str_customer_id = String.valueOf(customerId);
        str_destination_country_id = String.valueOf(destCountryId);
        str_destination_id = String.valueOf(destId);
        str_service_id = String.valueOf(serviceID);

        // Host and company ids are sent as "" when unreadable; the error is reported and the
        // request still goes out.
        try {
            SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            str_host_id = prefs.getString(((App) getApplication()).HOST_ID, "");
            str_company_id = prefs.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRates");
        }
        // Distance and volumetric weight are set to "0" in the fields when empty, so the request
        // and the form match.
        if (StringUtils.isEmpty(edt_distance.getText().toString().trim())) {
            edt_distance.setText("0");
        }
        str_distance = edt_distance.getText().toString().trim();
        str_request_date = DateTimeUtils.getCurrentDateTimeWithSlashes();

        // Writing "0" here fires the volumetric watcher, which runs a nested getRates(false)
        // before this call continues.
        if (StringUtils.isEmpty(edt_volumetric_weight.getText().toString().trim())) {
            edt_volumetric_weight.setText("0");
        }
        str_volWeight = edt_volumetric_weight.getText().toString().trim();

        // Consignment mode takes origin and origin country from preferences, the country
        // defaulting to 1. A missing origin or a country read as 0 shows no_data and returns
        // without calling setRates, so a submit stops here with the loader hidden.
        if (consBookingTypeRadioGroup.getCheckedRadioButtonId() == R.id.radio_btn_consig_booking) {
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                str_origin_id = prefs.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
                origin_country_id = prefs.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRates");
                origin_country_id = 0;
            }

            if (StringUtils.isEmpty(str_origin_id)) {
                hideAnimation();
                MyUtils.getNegativeAlert(BookingActivity.this, getResources().getString(R.string.no_data), false);
                ExceptionUtils.sendErrorService(BookingActivity.this, "StringUtils.isEmpty(str_origin_id)", "", " getRates() ");
                return;
            } else if (origin_country_id == 0) {
                hideAnimation();
                MyUtils.getNegativeAlert(BookingActivity.this, getResources().getString(R.string.no_data), false);
                ExceptionUtils.sendErrorService(BookingActivity.this, "StringUtils.isEmpty(origin_country_id)", "", " getRates() ");
                return;
            }
        } else {
            // In trans mode the origin country and origin come from their spinners.
            DropDownItem selectedOriginCountryItem = (DropDownItem) spn_org_country.getSelectedItem();
            int originCountryId = 0;
            if (selectedOriginCountryItem != null) {
                originCountryId = selectedOriginCountryItem.getId();
            }

            DropDownItem selectedOriginItem = (DropDownItem) spn_origin.getSelectedItem();
            int originId = 0;
            if (selectedOriginItem != null) {
                originId = selectedOriginItem.getId();
            }
            origin_country_id = originCountryId;
            // An origin id of 0 becomes "", which the checks below treat as missing.
            str_origin_id = originId == 0 ? "" : String.valueOf(originId);
        }

        // Any id still at 0 or empty skips the rates request, and setRates(isSubmit) carries on
        // with whatever charges the fields already hold.
        if (origin_country_id == 0) {
            setRates(isSubmit);
        } else if (StringUtils.isEmpty(str_origin_id)) {
            setRates(isSubmit);
        } else if (customerId == 0) {
            setRates(isSubmit);
        } else if (destCountryId == 0) {
            setRates(isSubmit);
        } else if (destId == 0) {
            setRates(isSubmit);
        } else if (carrierID == 0) {
            setRates(isSubmit);
        } else if (serviceID == 0) {
            setRates(isSubmit);
        } else if (docTypeID == 0) {
            setRates(isSubmit);
        } else {
            // Each saved piece becomes an ObjMultiplePiecesInput with length, breadth, height,
            // count and volume; a null or empty list sends an empty one.
            List<ObjMultiplePiecesInput> objMultiplePiecesInputList = new ArrayList<>();
            if (objInsertPiecDetailsList != null && objInsertPiecDetailsList.size() > 0) {
                for (ObjInsertPiecDetails objInsertPiecDetails : objInsertPiecDetailsList) {
                    ObjMultiplePiecesInput objMultiplePiecesInput =
                            new ObjMultiplePiecesInput(objInsertPiecDetails.getPieceLength(),
                                    objInsertPiecDetails.getPieceBreadth(), objInsertPiecDetails.getPieceHeight(),
                                    objInsertPiecDetails.getPieceCount(), objInsertPiecDetails.getVolume());
                    objMultiplePiecesInputList.add(objMultiplePiecesInput);
                }
            }
            // Ids go as decimal strings in the constructor's order, and the "0" literal is passed
            // as given.
            Req_Rates req_rates = new Req_Rates(str_actual_weight,
                    str_carrier_id,
                    str_company_id,
                    str_domestic_type_id,
                    str_customer_id,
                    str_request_date,
                    str_destination_country_id,
                    str_destination_id,
                    str_distance,
                    "0",
                    str_noOfPieces,
                    String.valueOf(origin_country_id),
                    str_origin_id,
                    str_service_id,
                    str_host_id,
                    objMultiplePiecesInputList);

            ((App) getApplication()).getApiService("http://host.example/", false).getRates(req_rates).enqueue(new Callback<Res_Rates>() {
                @Override
                public void onResponse(Call<Res_Rates> call, Response<Res_Rates> response) {
                    try {
                        // A successful response with a body and IsError false applies the
                        // service's rates; the other outcomes fall back to setRates(isSubmit) with
                        // the current field values.
                        if (response.isSuccessful()) {
                            Res_Rates res_rates = response.body();
                            if (res_rates != null) {
                                if (!res_rates.getIsError()) {
                                    setRates(res_rates, isSubmit);
                                } else {
                                    setRates(isSubmit);
                                }
                            } else {
                                setRates(isSubmit);
                            }
                        } else {
                            setRates(isSubmit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setRates(isSubmit);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(response.code() + "").concat("URL : ").concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_rates)).concat(", Response : ").concat(new Gson().toJson(response.body())), "getRates ");
                    }
                }

                @Override
                public void onFailure(Call<Res_Rates> call, Throwable t) {
                    try {
                        if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                            setRates(isSubmit);
                        } else {
                            setRates(isSubmit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setRates(isSubmit);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_rates)), "getRunsheetList " + new Object() {
                        }.getClass().getEnclosingMethod().getName());
                    }
                }
            });
        }
    }

    /**
     * booking if type is submit, otherwise hide the progress animation
     *
     * @param isSubmit
     */
    public void setRates(Boolean isSubmit) {
        // With no rates to apply, a submit goes straight to booking; otherwise the loader is
        // hidden.
        if (isSubmit) {
            booking();
        } else {
            hideAnimation();
        }
    }

    /**
     * set rates in fields, calculate tax from cgst, sgst, igst, booking if type is submit
     *
     * @param res_rates
     * @param isSubmit
     */
    public void setRates(Res_Rates res_rates, Boolean isSubmit) {

        // Each response value goes into its field, "0" when empty. FOV and other charges do not
        // come from the response; they are set to the default_amt resource.
        edt_freight_charges.setText(StringUtils.isEmpty(res_rates.getFreightRate()) ? "0" : res_rates.getFreightRate());
        edt_topay_charges.setText(StringUtils.isEmpty(res_rates.getTopayCharges()) ? "0" : res_rates.getTopayCharges());
        edt_cod_charges.setText(StringUtils.isEmpty(res_rates.getCodCharges()) ? "0" : res_rates.getCodCharges());
        edt_fov.setText(getResources().getString(R.string.default_amt));
        edt_fuel_surcharge.setText(StringUtils.isEmpty(res_rates.getFuelSurCharge()) ? "0" : res_rates.getFuelSurCharge());
        edt_oda_charges.setText(StringUtils.isEmpty(res_rates.getODACharges()) ? "0" : res_rates.getODACharges());
        edt_other_charges.setText(getResources().getString(R.string.default_amt));
        edt_subTotal.setText(StringUtils.isEmpty(res_rates.getSubTotal()) ? "0" : res_rates.getSubTotal());
        edt_cgst.setText(StringUtils.isEmpty(res_rates.getCGST()) ? "0" : res_rates.getCGST());
        edt_sgst.setText(StringUtils.isEmpty(res_rates.getSGST()) ? "0" : res_rates.getSGST());
        edt_igst.setText(StringUtils.isEmpty(res_rates.getIGST()) ? "0" : res_rates.getIGST());

        // Tax is the sum of CGST, SGST and IGST as parsed from the fields. "9", "9" and "0" give
        // 18.0, shown as "18.0". If SGST fails to parse, CGST keeps its value while SGST and IGST
        // stay 0.
        double cgst = 0, sgst = 0, igst = 0;
        try {
            cgst = StringUtils.isEmpty(edt_cgst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_cgst.getText().toString());
            sgst = StringUtils.isEmpty(edt_sgst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_sgst.getText().toString());
            igst = StringUtils.isEmpty(edt_igst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_igst.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setRates");
        }
        double tax = cgst + sgst + igst;

        edt_tax.setText(String.valueOf(tax));
        // The grand total comes from the response and is not recomputed from the parts.
        edt_grandTotal.setText(StringUtils.isEmpty(res_rates.getGrandTotal()) ? "0" : res_rates.getGrandTotal());

        // The service's chargeable weight replaces the local maximum, "0" when empty; then the
        // method books or hides the loader, as the parameterless setRates does.
        edt_chargable_weight.setText(StringUtils.isEmpty(res_rates.getChargableWeight()) ?
                "0" : res_rates.getChargableWeight());
        if (isSubmit) {
            booking();
        } else {
            hideAnimation();
        }
    }

    /**
     * Get Customer name Dropdown, clear it when the id is not above 0.
     *
     * @param customerGroupId id of the group whose customers are listed
     */
    public void getCustomerDropdownV1(int customerGroupId) {
        // Customers of the group come from the local DB, keyed by the group id as a string.
        if (customerGroupId > 0) {
            List<DropDownItem> dropDownItemList = dbHelper.getCustomers(String.valueOf(customerGroupId));
            SpinnerUtils.addItemsForSpinner(dropDownItemList, spn_customer,
                    BookingActivity.this, col_content, false);
        } else {
            spn_customer.setAdapter(null);
        }
    }


    /**
     * Get Service details dropdown for Carrier.
     *
     * @param carrierId ID of carrier selected. value > 0, not for 0.
     */
    public void getServiceForCarrier(int carrierId) {
        // Services for the carrier come from the local DB; the same spinner also serves as the
        // contract choice for getContractDetails.
        if (carrierId > 0) {

            List<DropDownItem> dropDownItemList = dbHelper.getServiceDetails(carrierId);
            SpinnerUtils.addItemsForSpinner(dropDownItemList, spn_service,
                    BookingActivity.this, col_content, true);

        } else {
            spn_service.setAdapter(null);
        }
    }

    /**
     * get consignee state dropdown
     * @param countryId current selection
     */
    public void getStateSpinnerDropdownV1(int countryId) {
        // Loads the country's states and preselects the state whose id addConsigneeDetails stored
        // under CONSIGNEE_STATE_ID, read as an int. A stored 0 or an unreadable value fills the
        // list without a selection.
        int stateId = 0;
        if (countryId > 0) {

            List<DropDownItem> stateList = dbHelper.getStates(countryId);
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                stateId = prefs.getInt(((App) getApplication()).CONSIGNEE_STATE_ID, 0);
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getStateSpinnerDropdownV1");
            }
            if (stateId != 0) {
                String stateItemName = dbHelper.getStateItemName(stateId);

                SpinnerUtils.addItemsForSpinnerAndSetSelection(stateList, spn_state_consignee,
                        BookingActivity.this, col_content, false, stateItemName);

            } else {
                SpinnerUtils.addItemsForSpinner(stateList, spn_state_consignee,
                        BookingActivity.this, col_content, false);
            }
        } else {
            spn_state_consignee.setAdapter(null);
        }
    }

    /**
     * get consignee city dropdown
     * @param stateId current state id selection
     */
    public void getCitySpinnerDropdownV1(int stateId) {
        // CONSIGNEE_CITY_ID is stored as a string, so it is read with getString and parsed here;
        // an empty value fills the list without a selection.
        if (stateId > 0) {
            List<DropDownItem> cityList = dbHelper.getCities(String.valueOf(stateId));

            String cityId = "";
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                cityId = prefs.getString(((App) getApplication()).CONSIGNEE_CITY_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getCitySpinnerDropdownV1");
            }

            int cityIdInt = StringUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId);

            if (!StringUtils.isEmpty(cityId)) {
                String cityItemName = dbHelper.getCityItemName(cityIdInt);

                SpinnerUtils.addItemsForSpinnerAndSetSelection(cityList, spn_city_consignee,
                        BookingActivity.this, col_content, false, cityItemName);

            } else {
                SpinnerUtils.addItemsForSpinner(cityList, spn_city_consignee,
                        BookingActivity.this, col_content, false);
            }
        } else {
            spn_city_consignee.setAdapter(null);
        }
    }

    /**
     * Loads the contract for a customer, carrier and service and passes its volumetric calculation
     * type and denominator to setContractDetails. All ids must be non-zero. Any unusable response
     * ends in setContractDetailsForNoData.
     */
    public void getContractDetails(int customerId, int carrierId, int serviceId) {
        // Shows the loader first. Apart from connectivity failures, which just hide the loader,
        // paths end in setContractDetails, directly or through setContractDetailsForNoData, and
        // its getRates(false) hides the loader again. Customer 12, carrier 0 and service 3 returns
        // at once with default volumetric details.
        final Req_ContractDetails req_contractDetails;
        String hostId, companyId;
        showAnimation();
        hostId = "";
        companyId="";
        // Zero ids short-circuit to the default volumetric details without a request.
        if (customerId == 0) {
            setContractDetailsForNoData();
            return;
        } if (carrierId == 0) {
            setContractDetailsForNoData();
            return;
        } if (serviceId == 0) {
            setContractDetailsForNoData();
            return;
        }
        try {

            SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            companyId = preferences.getString(((App) getApplication()).COMPANY_ID, "");

        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getContractDetails");

        }


        // Ids are sent as decimal strings: host, then customer, carrier and service in the
        // request's fromCity, toCity and custId fields, then company. For example, 12 becomes "12".
        req_contractDetails = new Req_ContractDetails(hostId, String.valueOf(customerId),
                String.valueOf(carrierId), String.valueOf(serviceId), companyId);

        ((App) getApplication()).getApiService(false).getContractDetails(req_contractDetails).enqueue(new Callback<List<Res_ContractDetails>>() {
            @Override
            public void onResponse(Call<List<Res_ContractDetails>> call, Response<List<Res_ContractDetails>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_ContractDetails> contractDetails = response.body();
                        if (contractDetails != null) {
                            boolean hasError = false;
                            // One element flagged IsError discards the whole list.
                            for (int i = 0; i < contractDetails.size(); i++) {
                                if (contractDetails.get(i).getIsError()) {
                                    hasError = true;
                                    break;
                                }
                            }
                            if (!hasError) {
                                // Only the first element is read. Its calculation type and
                                // denominator are parsed, so "1" and "4000" give
                                // setContractDetails(1, 4000). An empty value for either falls
                                // back to defaults, and a non-numeric one throws into the catch
                                // below, which also falls back.
                                if (contractDetails.size() > 0) {
                                    int volumetricCalculateBy = 2;
                                    String volumetricCalType = "";
                                    String volumetricWtDenominator = "";

                                    if (!StringUtils.isEmpty(contractDetails.get(0).getVolumetricWtCalcType())) {
                                        volumetricCalType = contractDetails.get(0).getVolumetricWtCalcType();
                                        volumetricCalculateBy = StringUtils.isEmpty(volumetricCalType) ? 2 : Integer.parseInt(volumetricCalType);
                                    } else {
                                        hideAnimation();
                                        setContractDetailsForNoData();
                                        return;
                                    }
                                    int denominator = -1;
                                    if (!StringUtils.isEmpty(contractDetails.get(0).getVolumetricWtDenominator())) {
                                        volumetricWtDenominator = contractDetails.get(0).getVolumetricWtDenominator();

                                        denominator = StringUtils.isEmpty(volumetricWtDenominator) ? -1 : Integer.parseInt(volumetricWtDenominator);
                                    } else {
                                        hideAnimation();
                                        setContractDetailsForNoData();
                                        return;
                                    }
                                    hideAnimation();
                                    setContractDetails(volumetricCalculateBy, denominator);
                                } else {
                                    hideAnimation();
                                    setContractDetailsForNoData();
                                    return;
                                }
                            } else {
                                hideAnimation();
                                setContractDetailsForNoData();
                                return;
                            }
                        } else {
                            hideAnimation();
                            setContractDetailsForNoData();
                            return;
                        }
                    } else {
                        hideAnimation();
                        setContractDetailsForNoData();
                        return;
                    }
                } catch (Exception e) {
                    hideAnimation();
                    setContractDetailsForNoData();
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                    .concat(response.raw().request().url().toString())
                                    .concat(", Request : ")
                                    .concat(new Gson().toJson(req_contractDetails))
                                    .concat(", Response : ")
                                    .concat(new Gson().toJson(response.body())),
                            "getContractDetails"
                    );
                    setContractDetailsForNoData();
                }
            }

            // Connectivity errors hide the loader and return, leaving the stored volumetric
            // details and the rates as they were; other failures fall back to defaults and are
            // reported.
            @Override
            public void onFailure(Call<List<Res_ContractDetails>> call, Throwable t) {
                try {
                    hideAnimation();
                    if (t instanceof CustomNoConnectivityException) {
                        return;
                    } else if (t instanceof UnknownHostException) {
                        return;
                    } else if (t instanceof SocketException) {
                        return;
                    } else {
                        setContractDetailsForNoData();
                        ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_contractDetails)), "getContractDetails");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    setContractDetailsForNoData();
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_contractDetails)), "getContractDetails ");
                    setContractDetailsForNoData();
                }
            }
        });
    }

    // Uses the local consignee-code table as the spinner's source. A response without errors
    // replaces the table; error flags, missing bodies, unsuccessful responses and exceptions empty
    // it, and the spinner is refilled from the table in each case. Connectivity failures leave
    // table and spinner untouched.
    public void getConsigneeCodeDropdown(int branchId, int customerId) {
        Req_Consignee_Code req_consignee_code;
        String hostId;
        hostId = "";
        if (customerId > 0) {
            showAnimation();
            try {
                SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getConsigneeCodeDropdown");
            }

            // The request carries host id, customer id and branch id as strings; the listeners
            // pass the destination id as the branch.
            req_consignee_code = new Req_Consignee_Code(hostId, String.valueOf(customerId), String.valueOf(branchId));
            ((App) getApplication()).getApiService(false).getConsigneeCode(req_consignee_code).enqueue(new Callback<List<Res_Consignee_Code>>() {
                @Override
                public void onResponse(Call<List<Res_Consignee_Code>> call, Response<List<Res_Consignee_Code>> response) {
                    try {
                        if (response.isSuccessful()) {
                            List<Res_Consignee_Code> consigneeCodeList = response.body();
                            if (consigneeCodeList != null) {
                                boolean hasError = false;
                                for (int i = 0; i < consigneeCodeList.size(); i++) {
                                    if (consigneeCodeList.get(i).getIsError()) {
                                        hasError = true;
                                        break;
                                    }
                                }

                                if (!hasError) {
                                    // Deleting before inserting keeps codes from an earlier
                                    // customer or destination out of the spinner.
                                    dbHelper.deleteConsignee_Code();
                                    dbHelper.insertConsigneeCodeData(consigneeCodeList);
                                    addItemsForConsigneeCodeSpinner();
                                    hideAnimation();
                                } else {
                                    dbHelper.deleteConsignee_Code();
                                    addItemsForConsigneeCodeSpinner();
                                    hideAnimation();
                                    ExceptionUtils.sendErrorService(BookingActivity.this, "is error", response.raw().request().url().toString(), "getConsigneeCode");
                                }
                            } else {
                                dbHelper.deleteConsignee_Code();
                                addItemsForConsigneeCodeSpinner();
                                hideAnimation();
                                ExceptionUtils.sendErrorService(BookingActivity.this, "consigneeCodeList == null", response.raw().request().url().toString(), "getConsigneeCode");
                            }
                        } else {
                            dbHelper.deleteConsignee_Code();
                            addItemsForConsigneeCodeSpinner();
                            hideAnimation();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "response.isSuccessful() is false", response.raw().request().url().toString(), "getConsigneeCode");
                        }
                    } catch (Exception e) {
                        dbHelper.deleteConsignee_Code();
                        addItemsForConsigneeCodeSpinner();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                        .concat(response.raw().request().url().toString())
                                        .concat(", Request : ")
                                        .concat(new Gson().toJson(req_consignee_code))
                                        .concat(", Response : ")
                                        .concat(new Gson().toJson(response.body())),
                                "getConsigneeCode"
                        );
                    }
                }

                @Override
                public void onFailure(Call<List<Res_Consignee_Code>> call, Throwable t) {

                    try {
                        hideAnimation();
                        if (t instanceof CustomNoConnectivityException) {
                            return;
                        } else if (t instanceof UnknownHostException) {
                            return;
                        } else if (t instanceof SocketException) {
                            return;
                        } else {
                            dbHelper.deleteConsignee_Code();
                            addItemsForConsigneeCodeSpinner();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_consignee_code)), "getConsigneeCode");
                        }
                    } catch (Exception e) {
                        dbHelper.deleteConsignee_Code();
                        addItemsForConsigneeCodeSpinner();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_consignee_code)), "getConsigneeCode");
                    }

                }
            });
        } else {
            // A customer id not above 0 empties the table and spinner without a request or loader.
            dbHelper.deleteConsignee_Code();
            addItemsForConsigneeCodeSpinner();
        }
    }

    // Loads one consignee's details by code id and writes them into the form; an id not above 0
    // clears the consignee fields instead.
    public void getConsigneeDetails(int consigneeId) {

        if (consigneeId > 0) {
            Req_Consignee_Details reqConsignee;
            String hostId, companyId;
            hostId = "";
            companyId = "";
            showAnimation();

            try {
                SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
                companyId = preferences.getString(((App) getApplication()).COMPANY_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getConsigneeDetails");

            }

            reqConsignee = new Req_Consignee_Details(hostId, String.valueOf(consigneeId), companyId);

            ((App) getApplication()).getApiService(false).getConsigneeDetails(reqConsignee).enqueue(new Callback<Res_Consignee_Details>() {
                @Override
                public void onResponse(Call<Res_Consignee_Details> call, Response<Res_Consignee_Details> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_Consignee_Details consigneeDetails = response.body();
                            if (consigneeDetails != null) {
                                // Service-flagged errors, missing bodies and unsuccessful
                                // responses clear the consignee fields and are reported, with the
                                // service's message added when present.
                                if (!consigneeDetails.getIsError()) {
                                    addConsigneeDetails(consigneeDetails);
                                    hideAnimation();
                                } else {
                                    clearConsigneeDetails();
                                    hideAnimation();
                                    if (StringUtils.isEmpty(consigneeDetails.getMessage())) {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "IsError", response.raw().request().url().toString(), "getConsigneeDetails");
                                    } else {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "IsError" + consigneeDetails.getMessage(), response.raw().request().url().toString(), "getConsigneeDetails");

                                    }
                                }
                            } else {
                                clearConsigneeDetails();
                                hideAnimation();
                                ExceptionUtils.sendErrorService(BookingActivity.this, "consigneeDetails == null", response.raw().request().url().toString(), "getConsigneeDetails");

                            }
                        } else {
                            clearConsigneeDetails();
                            hideAnimation();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "response.isSuccessful() is false", response.raw().request().url().toString(), "getConsigneeDetails");


                        }
                    } catch (Exception e) {
                        clearConsigneeDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                        .concat(response.raw().request().url().toString())
                                        .concat(", Request : ")
                                        .concat(new Gson().toJson(reqConsignee))
                                        .concat(", Response : ")
                                        .concat(new Gson().toJson(response.body())),
                                "getConsigneeDetails"
                        );

                    }

                }

                @Override
                public void onFailure(Call<Res_Consignee_Details> call, Throwable t) {
                    try {
                        hideAnimation();
                        // Connectivity errors show a snackbar and leave the consignee fields;
                        // other failures clear them and are reported.
                        if (t instanceof CustomNoConnectivityException) {
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else if (t instanceof UnknownHostException) {
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else if (t instanceof SocketException) {
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else {
                            clearConsigneeDetails();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(reqConsignee)), "getConsigneeDetails");
                        }
                    } catch (Exception e) {
                        clearConsigneeDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(reqConsignee)), "getConsigneeDetails ");
                    }
                }
            });
        } else {
            clearConsigneeDetails();
        }
    }


    // Loads customer details for the id. Results fill the form outside the pickup flow only, but
    // error responses and non-connectivity failures clear the customer fields in both flows. An id
    // not above 0 clears them without a request.
    public void getCustomerDetails(int customerId) {
        if (customerId > 0) {
            String hostId, companyId;
            hostId = "";
            companyId = "";
            showAnimation();

            try {
                SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
                companyId = preferences.getString(((App) getApplication()).COMPANY_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getCustomerDetails");

            }

            final Req_CustomerDetails req_customerDetails = new Req_CustomerDetails(String.valueOf(customerId), companyId, hostId);
            ((App) getApplication()).getApiService(false).getCustomerDetails(req_customerDetails).enqueue(new Callback<Res_CustomerDetails>() {
                @Override
                public void onResponse(Call<Res_CustomerDetails> call, Response<Res_CustomerDetails> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_CustomerDetails customerData = response.body();
                            if (customerData != null) {
                                if (!customerData.getIsError()) {
                                    if (StringUtils.isEmpty(pickupListObj)) {
                                        fillCustomerDetails(customerData);
                                    }
                                    hideAnimation();
                                } else {
                                    clearCustomerDetails();
                                    hideAnimation();
                                    if (StringUtils.isEmpty(customerData.getErrorMessage())) {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "iserror", response.raw().request().url().toString(), "getCustomerDetails");
                                    } else {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "iserror " + customerData.getErrorMessage(), response.raw().request().url().toString(), "getCustomerDetails");
                                    }
                                }
                            } else {
                                clearCustomerDetails();
                                hideAnimation();
                                ExceptionUtils.sendErrorService(BookingActivity.this, "customerData == null", response.raw().request().url().toString(), "getCustomerDetails");
                            }
                        } else {
                            clearCustomerDetails();
                            hideAnimation();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "response.isSuccessful() is false", response.raw().request().url().toString(), "getCustomerDetails");

                        }
                    } catch (Exception e) {
                        clearCustomerDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                        .concat(response.raw().request().url().toString())
                                        .concat(", Request : ")
                                        .concat(new Gson().toJson(req_customerDetails))
                                        .concat(", Response : ")
                                        .concat(new Gson().toJson(response.body())),
                                "getCustomerDetails"
                        );
                    }
                }

                @Override
                public void onFailure(Call<Res_CustomerDetails> call, Throwable t) {
                    try {
                        hideAnimation();
                        if (t instanceof CustomNoConnectivityException) {
                            return;
                        } else if (t instanceof UnknownHostException) {
                            return;
                        } else if (t instanceof SocketException) {
                            return;
                        } else {
                            clearCustomerDetails();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_customerDetails)), "getCustomerDetails");


                        }

                    } catch (Exception e) {
                        clearCustomerDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_customerDetails)), "getCustomerDetails");
                    }
                }
            });
        } else {
            clearCustomerDetails();
        }
    }

    /**
     * This method is used to Fill Customer Details(Mobile, email.. etc) based on selection of customer dropdown
     */
    private void fillCustomerDetails(Res_CustomerDetails customerDetails) {
        // The customer name goes to the sender field and the company to the company field.
        edt_sender.setText(customerDetails.getCustomerName());
        edt_customerCompany.setText(customerDetails.getCompany());
        edt_customerMobile.setText(customerDetails.getMobile());
        edt_customerEmail.setText(customerDetails.getEmail());
        edt_customerPincode.setText(customerDetails.getZip());
        edt_customerCountry.setText(customerDetails.getCountry());
        edt_customerState.setText(customerDetails.getState());
        edt_customerCity.setText(customerDetails.getCity());
        edt_CustomerAddress.setText(customerDetails.getAddress());
    }

    /**
     * This method is used to Set Empty Value by clearing customer details(Mobile, email.. etc)
     */
    private void clearCustomerDetails() {
        // Empties the nine customer fields; spinner selections and preferences are not touched.
        edt_sender.setText("");
        edt_customerCompany.setText("");
        edt_customerMobile.setText("");
        edt_customerEmail.setText("");
        edt_customerPincode.setText("");
        edt_customerCountry.setText("");
        edt_customerState.setText("");
        edt_customerCity.setText("");
        edt_CustomerAddress.setText("");
    }

    @Override
    public void showAnimation() {
        // Fades the loader in and locks the FAB and done item while work runs. The FAB is looked
        // up again because onCreate calls this before assigning FAB_Booking.
        MyUtils.crossfade(this, av_loader, scrollView, mShortAnimationDuration);
        FAB_Booking = findViewById(R.id.fab_booking);
        FAB_Booking.setClickable(false);
        if (menuItem_done != null) {
            menuItem_done.setEnabled(false);
        }
    }

    @Override
    public void hideAnimation() {
        // Reverses showAnimation. Calls are not counted, so one hideAnimation re-enables the FAB
        // and done item whatever other lookup is still running.
        MyUtils.crossfade(this, scrollView, av_loader, mShortAnimationDuration);
        FAB_Booking = findViewById(R.id.fab_booking);
        FAB_Booking.setClickable(true);
        if (menuItem_done != null) {
            menuItem_done.setEnabled(true);
        }
    }

    /**
     * This method is used to store default Volumetric Details (approach 2 and the default denominator) when no contract data is available
     */
    public void setContractDetailsForNoData() {
        // Falls back to approach 2 and the stored DEFAULT_VOLUMETRIC_DENOMINATOR, -1 when unset or
        // unreadable; setContractDetails then saves these and refreshes rates.
        SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        int denominator = -1;
        try {
            denominator = sharedPreferences.getInt(((App) getApplication()).DEFAULT_VOLUMETRIC_DENOMINATOR, -1);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setContractDetailsForNoData");
        }

        setContractDetails(2, denominator);
    }

    /**
     * This method is used to store the Volumetric Details(Volumetric Approach and Denominator) in SharedPreference and refresh the rates.
     *
     * @param volumetricApproach    Volumetric approach.
     * @param volumetricDenominator Denominator used in Volumetric Calculation.
     */
    public void setContractDetails(int volumetricApproach, int volumetricDenominator) {
        // Saves the approach and denominator as Gson JSON under VOLUMETRIC_DETAILS, replacing any
        // earlier value, then refreshes rates without submitting.
        VolumetricDetails volumetricDetails = new VolumetricDetails(volumetricApproach, volumetricDenominator);

        SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(volumetricDetails);
        prefsEditor.putString(((App) getApplication()).VOLUMETRIC_DETAILS, json);
        prefsEditor.apply();

        getRates(false);
    }

    /**
     * This method is used to filling Origin Location Spinner based on selected Country
     *
     * @param intCountryId Based on this, we can fill Origin Spinner
     */
    public void getOriginByCountryV1(int intCountryId) {

        // Loads origins for the country. The stored origin is preselected by id only when a
        // location with its name exists in that country; with no stored origin, or one from
        // another country, the list has no preset selection.
        String strOriginLocIdFromPref = "";
        int originLocId;

        if (intCountryId > 0) {
            List<DropDownItem> listOrginLocations = dbHelper.getLocationsByCountry(intCountryId);
            try {
                SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                strOriginLocIdFromPref = sharedPreferences.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getOriginByCountryV1");
            }
            if (StringUtils.isEmpty(strOriginLocIdFromPref)) {
                originLocId = 0;
            } else {
                originLocId = Integer.parseInt(strOriginLocIdFromPref);
            }
            // The stored origin id, when there is one, is preselected; without one the list is
            // filled with no preset selection.
            if (!StringUtils.isEmpty(strOriginLocIdFromPref)) {
                String locationName = dbHelper.getLocationItemName(originLocId);
                if (dbHelper.isLocationExists(String.valueOf(intCountryId), locationName)) {
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(listOrginLocations, spn_origin, BookingActivity.this, col_content, false, originLocId);
                } else {
                    SpinnerUtils.addItemsForSpinner(listOrginLocations, spn_origin, BookingActivity.this, col_content, false);
                }
            } else {
                SpinnerUtils.addItemsForSpinner(listOrginLocations, spn_origin, BookingActivity.this, col_content, false);
            }
        } else {
            spn_origin.setAdapter(null);
        }
    }

    /**
     * This method is used to filling destination Location Spinner based on selected Country
     *
     * @param intCountryId Based on this, we can fill Destination Spinner
     */
    public void getDestinationByCountryV1(int intCountryId) {
        // Destination locations come from the local DB for the country; an id not above 0 empties
        // the destination spinner.
        if (intCountryId > 0) {
            List<DropDownItem> listDestinationLocations = dbHelper.getLocationsByCountry(intCountryId);
            SpinnerUtils.addItemsForSpinner(listDestinationLocations, spn_destination, BookingActivity.this, col_content, false);
        } else {
            spn_destination.setAdapter(null);
        }
    }

    /**
     * This method is used to fill the Consignee Code Spinner
     */
    public void addItemsForConsigneeCodeSpinner() {
        // Reads the cached consignee-code table, which getConsigneeCodeDropdown replaces or
        // empties.
        List<DropDownItem> listConsigneeCode = dbHelper.getConsigneeCode();
        SpinnerUtils.addItemsForSpinner(listConsigneeCode, spn_consigneeCode, BookingActivity.this, col_content, false);
    }

    /**
     * This method is used to fill the Consignee Details
     */
    private void addConsigneeDetails(Res_Consignee_Details consignee_details) {

        // Fills the consignee text fields, then stores country, state and city ids in preferences,
        // the state parsed to an int (0 when empty or non-numeric) and the others as strings. The
        // country and state listeners read these when they load their lists. Setting the pincode
        // text fires its watcher, which may start a pincode lookup.
        String consignee_name = consignee_details.getConsigneeName();
        edt_name_consignee.setText(consignee_name);

        String consignee_mobile = consignee_details.getConsigneeMobile();
        edt_mobile_consignee.setText(consignee_mobile);

        String consignee_email = consignee_details.getConsigneeEmail();
        edt_email_consignee.setText(consignee_email);

        String consignee_pincode = consignee_details.getConsigneePincode();
        edt_pincode_consignee.setText(consignee_pincode);

        String consignee_address = consignee_details.getConsigneeAddress();
        edt_address_consignee.setText(consignee_address);

        int consignee_stateid;
        SharedPreferences.Editor sharedPreferences_editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
        sharedPreferences_editor.putString(((App) getApplication()).CONSIGNEE_COUNTRY_ID, consignee_details.getCountryId());
        try {
            if (!StringUtils.isEmpty(consignee_details.getStateId())) {
                consignee_stateid = Integer.parseInt(consignee_details.getStateId());
            } else {
                consignee_stateid = 0;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            consignee_stateid = 0;
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "addConsigneeDetails");
        }
        sharedPreferences_editor.putInt(((App) getApplication()).CONSIGNEE_STATE_ID, consignee_stateid);
        sharedPreferences_editor.putString(((App) getApplication()).CONSIGNEE_CITY_ID, consignee_details.getLcnId());
        sharedPreferences_editor.apply();

        // The country is chosen by the consignee's country name; an empty name fills the list
        // without a selection.
        List<DropDownItem> list_countries = dbHelper.getCountryDetails();
        String consignee_country = consignee_details.getConsigneeCountry();
        if (!StringUtils.isEmpty(consignee_country)) {
            SpinnerUtils.addItemsForSpinnerAndSetSelection(list_countries, spn_country_consignee, BookingActivity.this, col_content, false, consignee_country);
        } else {
            SpinnerUtils.addItemsForSpinner(list_countries, spn_country_consignee, BookingActivity.this, col_content, false);
        }
    }

    /**
     * This method is used to clearing consignee Details
     */
    public void clearConsigneeDetails() {
        // Empties the five consignee text fields; spinners and stored consignee ids stay. Clearing
        // the pincode fires its watcher, which does nothing for an empty value.
        edt_name_consignee.setText("");
        edt_mobile_consignee.setText("");
        edt_email_consignee.setText("");
        edt_pincode_consignee.setText("");
        edt_address_consignee.setText("");
    }

    /**
     * This method is used to get Result for Add Piece Details Intent and QR Scan Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan and volumetric results share this method. IntentIntegrator.parseActivityResult
        // returns null for request codes that are not its own, so a non-null result is a scan:
        // empty content shows scan_cancelled, otherwise the content becomes the consignment
        // number.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

        if (result != null) {
            if (StringUtils.isEmpty(result.getContents())) {
                String msg_scan_cancelled = getResources().getString(R.string.scan_cancelled);
                MyUtils.getSnackbar(col_content, msg_scan_cancelled);
            } else {
                edt_consignmentNo.setText(result.getContents());
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);
            // Volumetric results replace the piece list, piece count, actual weight and volumetric
            // weight; an actual weight of "0" becomes "0.1".
            if ((resultCode == RESULT_OK) && (requestCode == VOL_WEIGHT_REQUEST_CODE)) {
                String volumetricWeight = data.getStringExtra(((App) getApplication()).VOLUMETRIC_WEIGHT);
                String strActualWtFromPrv = data.getStringExtra(((App) getApplication()).ACTUAL_WEIGHT);
                String strNoOfPieces = data.getStringExtra(((App) getApplication()).NO_OF_PIECES);
                objInsertPiecDetailsList = data.getParcelableArrayListExtra(((App) getApplication()).PIECES_LIST);
                edt_noOfPieces.setText(strNoOfPieces);
                if (strActualWtFromPrv.equals("0")) {
                    strActualWtFromPrv = "0.1";
                }
                edt_actual_weight.setText(strActualWtFromPrv);
                // Writing the volumetric weight fires its watcher, so getRates(false) runs before
                // the chargeable weight below is set, and a later rates response can replace that
                // value again.
                edt_volumetric_weight.setText(volumetricWeight);
                float volWtFromPrv = 0;
                float actualWtFromPrv = 0;

                if (!StringUtils.isEmpty(volumetricWeight)) {
                    volWtFromPrv = Float.parseFloat(volumetricWeight);
                }
                if (!StringUtils.isEmpty(strActualWtFromPrv)) {
                    actualWtFromPrv = Float.parseFloat(strActualWtFromPrv);
                } else {
                    actualWtFromPrv = 0.1f;
                }
                // Chargeable weight becomes the larger value. Volumetric "5" against actual "2"
                // shows "5.0" as float text, while a tie or a larger actual weight shows the
                // actual weight text as returned.
                if (volWtFromPrv > actualWtFromPrv) {
                    edt_chargable_weight.setText(String.valueOf(volWtFromPrv));
                } else {
                    edt_chargable_weight.setText(strActualWtFromPrv);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Registers the connectivity receiver here and unregisters it in onDestroy, tying it to
        // the activity's lifetime.
        super.onResume();
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onInternetUnavailable() {
        // InternetConnectionListener callback; networkUnavailable sets the same flag.
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        // InternetConnectionListener callback; networkAvailable sets the same flag.
        isInternetAvailable = true;
    }

    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the done item so showAnimation and hideAnimation can disable and enable it.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        menuItem_done = menu.findItem(R.id.done);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Done submits the same way as the FAB; the up button goes back.
        switch (item.getItemId()) {
            case R.id.done:
                showAnimation();
                getRates(true);
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * This method is use to check whether the selected Customer, Commodity, Service and Carrier belong to a Special Customer or Not.
     */
    public void validateSpecialCustomer() {
        // Asks the booking API whether the current customer, commodity, service and carrier
        // require a customer reference. The request goes out only when all four ids are non-zero;
        // otherwise isCustRefMandatory keeps its last value. Unreadable host or company ids are
        // sent as "".
        SharedPreferences sharedPreferences;
        String strHostID = "", strCompanyId = "";
        try {
            sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            strHostID = sharedPreferences.getString(((App) getApplication()).HOST_ID, "");
            strCompanyId = sharedPreferences.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException ce) {
            ce.printStackTrace();
        }

        int customerId = 0;
        String strCustomerId = "", strServiceId = "", strCommodityId = "", strCarrierId = "";
        int serviceId = 0;
        int carrierId = 0;
        int commodityId = 0;

        DropDownItem selectedCustomer = (DropDownItem) spn_customer.getSelectedItem();
        if (selectedCustomer != null) {
            customerId = selectedCustomer.getId();
            strCustomerId = String.valueOf(customerId);
        }

        DropDownItem selectedService = (DropDownItem) spn_service.getSelectedItem();
        if (selectedService != null) {
            serviceId = selectedService.getId();
            strServiceId = String.valueOf(serviceId);
        }

        DropDownItem selectedCarrier = (DropDownItem) spn_carrier.getSelectedItem();
        if (selectedCarrier != null) {
            carrierId = selectedCarrier.getId();
            strCarrierId = String.valueOf(carrierId);
        }

        DropDownItem selectedCommodity = (DropDownItem) spn_commodity.getSelectedItem();
        if (selectedCommodity != null) {
            commodityId = selectedCommodity.getId();
            strCommodityId = String.valueOf(commodityId);
        }

        if (!((customerId == 0) || (commodityId == 0) || (carrierId == 0) || (serviceId == 0))) {
            final Req_ValidSpecialCustomer requestValidSpecialCustomer = new Req_ValidSpecialCustomer(strHostID, strCompanyId, strCustomerId, strCommodityId, strServiceId, strCarrierId);

            Call<Res_ValidSpecialCustomer> callValidSpecialCustomer = ((App) getApplication()).getApiService("http://bookingapi.example/", false).checkIsSpecialCustomer(requestValidSpecialCustomer);
            callValidSpecialCustomer.enqueue(new Callback<Res_ValidSpecialCustomer>() {

                @Override
                public void onResponse(Call<Res_ValidSpecialCustomer> call, Response<Res_ValidSpecialCustomer> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_ValidSpecialCustomer responseValidSpecialCustomer = response.body();
                            if (responseValidSpecialCustomer != null) {
                                // A response without IsError means the reference is required; with
                                // IsError it is not.
                                if (!responseValidSpecialCustomer.getIsError()) {
                                    isCustRefMandatory = true;
                                } else {
                                    isCustRefMandatory = false;
                                }
                            } else {
                                // A null body, an unsuccessful response or an exception shows an
                                // alert and is reported, leaving the flag unchanged.
                                String strErrorFrom = "ValidSpecialCustomer :";
                                String message = getResources().getString(R.string.invalid_entry);
                                strErrorFrom = strErrorFrom + message;
                                MyUtils.getNegativeAlert(BookingActivity.this, strErrorFrom, true);
                                ExceptionUtils.sendErrorService(BookingActivity.this, "ValidSpecialCustomer is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(requestValidSpecialCustomer) + ", Response : " + new Gson().toJson(response.body()), "validateSpecialCustomer");
                            }
                        } else {
                            String strErrorFrom = "ValidSpecialCustomer :";
                            String message = getResources().getString(R.string.invalid_entry);
                            strErrorFrom = strErrorFrom + message;
                            MyUtils.getNegativeAlert(BookingActivity.this, strErrorFrom, false);
                            ExceptionUtils.sendErrorService(BookingActivity.this, "ValidSpecialCustomer response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(requestValidSpecialCustomer) + ", Response : " + new Gson().toJson(response.body()), "validateSpecialCustomer");
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        String strErrorFrom = "ValidSpecialCustomer :";
                        String message = getResources().getString(R.string.invalid_entry);
                        strErrorFrom = strErrorFrom + message;
                        MyUtils.getNegativeAlert(BookingActivity.this, strErrorFrom, true);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(exception).toString() + ExceptionUtils.getExceptionStackTrace(exception), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(requestValidSpecialCustomer) + ", Response : " + new Gson().toJson(response.body()), "validateSpecialCustomer");
                    }
                }

                @Override
                public void onFailure(Call<Res_ValidSpecialCustomer> call, Throwable t) {
                    try {
                        // Connectivity failures show a snackbar only; other failures show an alert
                        // and are reported, and the flag stays as it was.
                        if ((t instanceof CustomNoConnectivityException) || (t instanceof UnknownHostException) || (t instanceof SocketException)) {
                            String strErrorFrom = "ValidSpecialCustomer : ";
                            String message = getResources().getString(R.string.invalid_entry);
                            strErrorFrom = strErrorFrom + message;
                            MyUtils.getSnackbar(col_content, strErrorFrom);
                        } else {
                            String strErrorFrom = "ValidSpecialCustomer :";
                            String message = getResources().getString(R.string.invalid_entry);
                            strErrorFrom = strErrorFrom + message;
                            MyUtils.getNegativeAlert(BookingActivity.this, strErrorFrom, true);
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(requestValidSpecialCustomer), "validateSpecialCustomer");
                        }
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        String strErrorFrom = "ValidSpecialCustomer :";
                        String message = getResources().getString(R.string.invalid_entry);
                        strErrorFrom = strErrorFrom + message;
                        MyUtils.getNegativeAlert(BookingActivity.this, strErrorFrom, true);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(exception).toString(), ExceptionUtils.getExceptionStackTrace(exception) + ", Request : " + new Gson().toJson(requestValidSpecialCustomer), "validateSpecialCustomer ");
                    }
                }
            });
        }
    }

    // Copies a pickup JSON into the form. Values are read with getString, which throws when a key
    // is missing; the outer catch then stops filling, hides the loader and reports, leaving later
    // fields as they were. Spinners are filled with entries preselected by id or name, which can
    // fire their listeners.
    public void setPickupData(JSONObject data) {

        try {
            if (data!=null) {
                String IsTranshipment=data.getString("IsTranshipment");
                // An IsTranshipment value that Boolean.parseBoolean reads as true checks
                // transshipment; empty or other text checks consignment booking.
                if(!StringUtils.isEmpty(IsTranshipment)?Boolean.parseBoolean(IsTranshipment):false)
                {
                    radio_btn_trans.setChecked(true);
                }
                else {
                    radio_btn_consig_booking.setChecked(true);
                }
                String bookingType=data.getString("BookingType");
                int bookingTypeId=0;
                try {
                    if (!StringUtils.isEmpty(bookingType))bookingTypeId=Integer.parseInt(bookingType);
                }catch (NumberFormatException ex){
                    ex.printStackTrace();
                    ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex).toString(), "setPickupData");
                }
                int origincountryID=0;
                try {
                    // Origin country from preferences, defaulting to 1; with 0, neither the origin
                    // country nor the origin spinner is filled from the pickup.
                    origincountryID = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setPickupData");
                }
                if (origincountryID!=0){
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    String originCountry=dbHelper.getCountryItemName(origincountryID);
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_org_country, BookingActivity.this, col_content, false,originCountry);
                }
                // The pickup's current location id selects the origin; empty or non-numeric
                // selects id 0.
                String orgLocID = data.getString("CurrLcnId");
                if (origincountryID!=0) {
                    int org_locId = 0;
                    try {
                        org_locId = StringUtils.isEmpty(orgLocID) ? 0 : Integer.parseInt(orgLocID);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    List<DropDownItem> items = dbHelper.getLocationsByCountry(origincountryID);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_origin, BookingActivity.this, col_content, false, org_locId);
                }
                // The customer list is loaded for group id "1" as given, then the pickup's
                // customer is selected by id; a non-numeric customer id throws and ends the method
                // in the outer catch.
                String customerId = data.getString("CustomerId");
                if (!StringUtils.isEmpty(customerId)) {
                    int customer_id=Integer.parseInt(customerId);
                    List<DropDownItem> items = dbHelper.getCustomers("1");
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_customer, BookingActivity.this, col_content, false, customer_id);
                }

                // The destination country is selected by the consignee country name.
                String destCountry = data.getString("ConsigneeCountry");
                if (destCountry!=null) {
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_dest_country, BookingActivity.this, col_content, false, destCountry);
                }
                String dstLoc = data.getString("DstLcnId");
                // The destination list is loaded for the country id found by name, skipping a
                // country named "Select", and the pickup's destination is selected by id.
                if (dstLoc!=null&&destCountry!=null&&!destCountry.equals("Select")) {
                    int destinLoc = 0;
                    try {
                        destinLoc = StringUtils.isEmpty(dstLoc) ? 0 : Integer.parseInt(dstLoc);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }

                    int destinCountry = dbHelper.getCountryItemId(destCountry);
                    List<DropDownItem> items = dbHelper.getLocationsByCountry(destinCountry);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_destination, BookingActivity.this, col_content, false, destinLoc);
                }
                // The carrier is selected by id, 0 when empty or non-numeric.
                String CarrierId = data.getString("CarrierId");
                if (CarrierId!=null) {
                    int id = 0;
                    try {
                        id = StringUtils.isEmpty(CarrierId) ? 0 : Integer.parseInt(CarrierId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    List<DropDownItem> items = dbHelper.getCarriers();
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_carrier, BookingActivity.this, col_content, false, id);
                }

                // Services are loaded for the pickup's carrier and the pickup's service selected
                // by id.
                String ServiceId = data.getString("ServiceId");
                if (ServiceId!=null&& CarrierId!=null) {
                    int id = 0;
                    int service_id = 0;
                    try {
                        service_id = StringUtils.isEmpty(ServiceId) ? 0 : Integer.parseInt(ServiceId);
                        id = StringUtils.isEmpty(CarrierId) ? 0 : Integer.parseInt(CarrierId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    String serviceName=dbHelper.getServiceItemName(service_id);
                    List<DropDownItem> items = dbHelper.getServiceDetails(id);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_service, BookingActivity.this, col_content, false, service_id);
                }
                // The document type is selected by id, 0 when empty or non-numeric.
                String DocTypeId = data.getString("DocTypeId");
                if (DocTypeId!=null) {
                    int doc_id = 0;
                    try {
                        doc_id = StringUtils.isEmpty(DocTypeId) ? 0 : Integer.parseInt(DocTypeId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    String docTypeNAme=dbHelper.getDocTypeItemName(doc_id);
                    List<DropDownItem> items = dbHelper.getDocTypeDetails();
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_docType, BookingActivity.this, col_content, false, doc_id);
                }
                // Consignee country is chosen by name, then that country's states by state name,
                // then the cities of the state whose id is found by name, chosen by city name.
                String destCountryName=data.getString("ConsigneeCountry");
                if (destCountryName!=null) {
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_country_consignee, BookingActivity.this, col_content, false, destCountryName);
                }
                String destStateName=data.getString("ConsigneeState");
                if (destStateName!=null&&destCountryName!=null) {
                    int destin_ID=dbHelper.getCountryItemId(destCountryName);
                    List<DropDownItem> items=dbHelper.getStates(destin_ID);
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_state_consignee, BookingActivity.this, col_content, false, destStateName);
                }
                String destCityName=data.getString("ConsigneeCity");
                if (destCityName!=null&&destStateName!=null) {
                    int destinationState_ID=dbHelper.getStateItemId(destStateName);
                    List<DropDownItem> items=dbHelper.getCities(String.valueOf(destinationState_ID));
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_city_consignee, BookingActivity.this, col_content, false, destCityName);
                }
                // Blank values fall back: pieces "1", distance "0", weight "0.1", volumetric
                // weight "0", chargeable weight "0.1", invoice "" and charges "0.00". Writing the
                // volumetric weight fires its watcher and a getRates(false).
                String noOfPieces = data.getString("NoofPieces");
                noOfPieces = StringUtils.isEmpty(noOfPieces) ? "1" : noOfPieces;
                edt_noOfPieces.setText(noOfPieces);
                String distance = data.getString("DistanceKm");
                distance = StringUtils.isEmpty(distance) ? "0" : distance;
                edt_distance.setText(distance);
                String actWeight = data.getString("Weight");
                actWeight = StringUtils.isEmpty(actWeight) ? "0.1" : actWeight;
                edt_actual_weight.setText(actWeight);
                String volumetricWeight = data.getString("VolumetricWeight");
                volumetricWeight = StringUtils.isEmpty(volumetricWeight) ? "0" : volumetricWeight;
                edt_volumetric_weight.setText(volumetricWeight);
                String chargableWeight = data.getString("ChargableWeight");
                chargableWeight = StringUtils.isEmpty(chargableWeight) ? "0.1" : chargableWeight;
                edt_chargable_weight.setText(chargableWeight);
                String invoiceValue = data.getString("CommodityInvoiceValue");
                invoiceValue = StringUtils.isEmpty(invoiceValue) ? "" : invoiceValue;
                edt_invoiceValue = findViewById(R.id.edt_invoice_value_booking);
                edt_invoiceValue.setText(invoiceValue);
                //booking charges
                String FreightRate = data.getString("FreightRate");
                FreightRate = StringUtils.isEmpty(FreightRate) ? "0.00" : FreightRate;
                edt_freight_charges.setText(FreightRate);
                String ToPayCharges = data.getString("ToPayCharges");
                ToPayCharges = StringUtils.isEmpty(ToPayCharges) ? "0.00" : ToPayCharges;
                edt_topay_charges.setText(ToPayCharges);
                String CODCharges = data.getString("CODCharges");
                CODCharges = StringUtils.isEmpty(CODCharges) ? "0.00" : CODCharges;
                edt_cod_charges.setText(CODCharges);
                String FOV = data.getString("FOV");
                FOV = StringUtils.isEmpty(FOV) ? "0.00" : FOV;
                edt_fov.setText(FOV);
                String FuelSurcharge = data.getString("FuelSurcharge");
                FuelSurcharge = StringUtils.isEmpty(FuelSurcharge) ? "0.00" : FuelSurcharge;
                edt_fuel_surcharge.setText(FuelSurcharge);
                String ODACharges = data.getString("ODACharges");
                ODACharges = StringUtils.isEmpty(ODACharges) ? "0.00" : ODACharges;
                edt_oda_charges.setText(ODACharges);
                String OtherCharges = data.getString("OtherCharges");
                OtherCharges = StringUtils.isEmpty(OtherCharges) ? "0.00" : OtherCharges;
                edt_other_charges.setText(OtherCharges);
                String SubTotal = data.getString("SubTotal");
                SubTotal = StringUtils.isEmpty(SubTotal) ? "0.00" : SubTotal;
                edt_subTotal.setText(SubTotal);
                String CGST = data.getString("CGST");
                CGST = StringUtils.isEmpty(CGST) ? "0.00" : CGST;
                edt_cgst.setText(CGST);
                String SGST = data.getString("SGST");
                SGST = StringUtils.isEmpty(SGST) ? "0.00" : SGST;
                edt_sgst.setText(SGST);
                String IGST = data.getString("IGST");
                IGST = StringUtils.isEmpty(IGST) ? "0.00" : IGST;
                edt_igst.setText(IGST);
                String Grand_Total = data.getString("GrandTotal");
                Grand_Total = StringUtils.isEmpty(Grand_Total) ? "0.00" : Grand_Total;
                edt_grandTotal.setText(Grand_Total);
                //customer
                String Sender = data.getString("Sender");
                Sender = StringUtils.isEmpty(Sender) ? "" : Sender;
                String sendercompany = data.getString("SenderCompany");
                sendercompany = StringUtils.isEmpty(sendercompany) ? "" : sendercompany;
                String sender_area = data.getString("SenderArea");
                sender_area = StringUtils.isEmpty(sender_area) ? "" : sender_area;
                String sender_Pincode = data.getString("SenderPincode");
                sender_Pincode = StringUtils.isEmpty(sender_Pincode) ? "" : sender_Pincode;
                String sender_country = data.getString("SenderCountry");
                sender_country = StringUtils.isEmpty(sender_country) ? "" : sender_country;
                String sender_state = data.getString("SenderState");
                sender_state = StringUtils.isEmpty(sender_state) ? "" : sender_state;
                // Sender state and city go into the customer state and city fields.
                edt_customerState.setText(sender_state);
                String sender_city = data.getString("SenderCity");
                sender_city = StringUtils.isEmpty(sender_city) ? "" : sender_city;
                edt_customerCity.setText(sender_city);
                String sender_mobile = data.getString("SenderMobile");
                sender_mobile = StringUtils.isEmpty(sender_mobile) ? "" : sender_mobile;
                edt_customerMobile.setText(sender_mobile);
                String sender_email = data.getString("SenderEmail");
                sender_email = StringUtils.isEmpty(sender_email) ? "" : sender_email;
                String gst_no = data.getString("GstNo");
                gst_no = StringUtils.isEmpty(gst_no) ? "" : gst_no;
                edt_gst_no.setText(gst_no);

                //consignee
                String Consignee = data.getString("ConsigneeName");
                Consignee = StringUtils.isEmpty(Consignee) ? "" : Consignee;
                edt_name_consignee.setText(Consignee);
                String ConsigneeAddress = data.getString("dropof_Area");
                ConsigneeAddress = StringUtils.isEmpty(ConsigneeAddress) ? "" : ConsigneeAddress;
                edt_address_consignee.setText(ConsigneeAddress);
                String pincode = data.getString("dropof_Pincode");
                pincode = StringUtils.isEmpty(pincode) ? "" : pincode;
                // Writing the pincode fires its watcher; with mandatory pincodes, a six-character
                // value starts validatePincodeLocation.
                edt_pincode_consignee.setText(pincode);
                String ConsigneeMobile = data.getString("dropof_Telephone");
                ConsigneeMobile = StringUtils.isEmpty(ConsigneeMobile) ? "" : ConsigneeMobile;
                edt_mobile_consignee.setText(ConsigneeMobile);
                String ConsigneeEmail = data.getString("SenderEmail");
                ConsigneeEmail = StringUtils.isEmpty(ConsigneeEmail) ? "" : ConsigneeEmail;
                edt_email_consignee.setText(ConsigneeEmail);
                // Hides the loader once the whole object has been copied.
                hideAnimation();
            }
        } catch (Exception e) {
            hideAnimation();
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, e.getMessage()+ExceptionUtils.getExceptionMessageChain(e), ExceptionUtils.getExceptionStackTrace(e), "showRunsheetPendingList");
        }
    }

    // Checks a pincode against the location service. A match marks it valid and fills the
    // consignee country, state and city from the first result; an empty list marks it invalid. A
    // null body, an unsuccessful response or a request failure shows an alert or snackbar and
    // leaves the validity flag as it was.
    private void validatePincodeLocation(final String pincode) {
        showAnimation();

        String hostId = "";
        try {
            hostId = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE)
                    .getString(((App) getApplication()).HOST_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setupTemp");
        }

        // The request carries the host id, an empty second value and the pincode.
        final Req_GetLocation req_getLocation = new Req_GetLocation(hostId, "", pincode);

        Call<List<Res_GetLocation>> call = ((App) getApplication()).getApiService("https://booking-api.example/", false).validatePincode(req_getLocation);
        call.enqueue(new Callback<List<Res_GetLocation>>() {
            @Override
            public void onResponse(Call<List<Res_GetLocation>> call, Response<List<Res_GetLocation>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_GetLocation> locationsList = response.body();
                        if (locationsList != null) {
                            // The keyboard is hidden once a body arrives, before the list is
                            // examined.
                            MyUtils.hideSoftKeyboard(BookingActivity.this);
                            if (locationsList != null) {
                                if (locationsList.size() > 0) {
                                    hideAnimation();
                                    isDestinationPincodeValid = true;
                                    edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_mark, 0);

                                    List<DropDownItem> dropDownItemList = dbHelper.getCountryDetails();
                                    String countryName = locationsList.get(0).getCountryName();
                                    // A country id that is not numeric throws
                                    // NumberFormatException here. The outer catch then marks the
                                    // pincode invalid, shows the alert and reports the error, and
                                    // the spinners are left unchanged.
                                    int countryId = Integer.parseInt(locationsList.get(0).getCountryId());
                                    if (countryName != null) {
                                        // The country is selected by name; states are loaded by
                                        // the returned country id and selected by the returned
                                        // state name.
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemList, spn_country_consignee, BookingActivity.this, col_content, false, countryName);

                                        String stateName = locationsList.get(0).getState();
                                        List<DropDownItem> dropDownItemListState = dbHelper.getStates(countryId);
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListState, spn_state_consignee, BookingActivity.this, col_content, false, stateName);

                                        if (stateName != null) {
                                            String cityName = locationsList.get(0).getCity();
                                            // The city list follows the state id found locally by
                                            // name, and the city is selected by the returned city
                                            // name.
                                            int stateId = dbHelper.getStateItemId(stateName);
                                            List<DropDownItem> dropDownItemListCity = dbHelper.getCities(String.valueOf(stateId));
                                            SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListCity, spn_city_consignee, BookingActivity.this, col_content, false, cityName);
                                        }
                                    }
                                } else {
                                    hideAnimation();
                                    isDestinationPincodeValid = false;
                                    edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                                    MyUtils.getSnackbar(col_content, "We cannot provide service to entered Pincode");
                                }
                            } else {
                                hideAnimation();
                                isDestinationPincodeValid = false;
                                edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                                MyUtils.getSnackbar(col_content, "We cannot provide service to entered Pincode");
                            }
                        }else{
                            hideAnimation();
                            MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(BookingActivity.this,
                                    "locationsList == null",
                                    "URL : ".concat(response.raw().request().url().toString())
                                            .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                            .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                    "validatePincodeLocation");
                        }
                    } else {
                        hideAnimation();
                        MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(BookingActivity.this,
                                "response.isSuccessful() is false",
                                "URL : ".concat(response.raw().request().url().toString())
                                        .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                        .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                "validatePincodeLocation");
                    }
                } catch (Exception e) {
                    // Catches anything thrown while handling the response, including number
                    // parsing and spinner or database errors. The pincode then loses its tick, and
                    // the response code is added to the report.
                    hideAnimation();
                    isDestinationPincodeValid = false;
                    edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(BookingActivity.this,
                            ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e)
                                    .concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                    .concat(response.raw().request().url().toString())
                                    .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                    .concat(", Response : ").concat(new Gson().toJson(response.body())),
                            "validatePincodeLocation");
                }
            }

            @Override
            public void onFailure(Call<List<Res_GetLocation>> call, Throwable t) {
                try {
                    // Connectivity errors show a snackbar; other failures show an alert and are
                    // reported. The validity flag is not changed.
                    hideAnimation();
                    if (t instanceof CustomNoConnectivityException
                            || t instanceof UnknownHostException
                            || t instanceof SocketException) {
                        MyUtils.getSnackbar(col_content, "Get_Location : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(BookingActivity.this,
                                "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),
                                ExceptionUtils.getExceptionStackTrace(t)
                                        .concat(", Request : ").concat(new Gson().toJson(req_getLocation)),
                                "validatePincodeLocation");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(BookingActivity.this,
                            ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e)
                                    .concat(", Request : ").concat(new Gson().toJson(req_getLocation)),
                            "validatePincodeLocation");
                }
            }
        });
    }

    // Runs the same location lookup as validatePincodeLocation. On a match it selects the
    // destination country by name and sets spn_destination from the returned city name, marking
    // edt_destination_pincode with a tick or cross.
    private void fetchDestinationLocationsByPincode(final String pincode) {
        showAnimation();

        String hostId = "";
        try {
            hostId = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE)
                    .getString(((App) getApplication()).HOST_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setupTemp");
        }

        final Req_GetLocation req_getLocation = new Req_GetLocation(hostId, "", pincode);

        Call<List<Res_GetLocation>> call = ((App) getApplication()).getApiService("https://booking-api.example/", false).validatePincode(req_getLocation);
        call.enqueue(new Callback<List<Res_GetLocation>>() {
            @Override
            public void onResponse(Call<List<Res_GetLocation>> call, Response<List<Res_GetLocation>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_GetLocation> locationsList = response.body();
                        if (locationsList != null) {
                            MyUtils.hideSoftKeyboard(BookingActivity.this);
                            if (locationsList != null) {
                                if (locationsList.size() > 0) {
                                    hideAnimation();
                                    isDestinationPincodeValid = true;
                                    edt_destination_pincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_mark, 0);

                                    List<DropDownItem> dropDownItemList = dbHelper.getCountryDetails();
                                    String countryName = locationsList.get(0).getCountryName();
                                    int countryId = Integer.parseInt(locationsList.get(0).getCountryId());
                                    if (countryName != null) {
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemList, spn_dest_country, BookingActivity.this, col_content, false, countryName);

                                        String stateName = locationsList.get(0).getState();
                                        dbHelper.getStates(countryId);

                                        if (stateName != null) {
                                            String cityName = locationsList.get(0).getCity();
                                            // The city list comes from the state id found by name,
                                            // and the city name is what gets selected in
                                            // spn_destination.
                                            int stateId = dbHelper.getStateItemId(stateName);
                                            List<DropDownItem> dropDownItemListCity = dbHelper.getCities(String.valueOf(stateId));
                                            SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListCity, spn_destination, BookingActivity.this, col_content, false, cityName);
                                        }
                                    }
                                } else {
                                    hideAnimation();
                                    isDestinationPincodeValid = false;
                                    edt_destination_pincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                                    MyUtils.getSnackbar(col_content, "We cannot provide service to entered Pincode");
                                }
                            } else {
                                hideAnimation();
                                isDestinationPincodeValid = false;
                                edt_destination_pincode.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_cross_mark, 0);
                                MyUtils.getSnackbar(col_content, "We cannot provide service to entered Pincode");
                            }
                        }else{
                            hideAnimation();
                            MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(BookingActivity.this,
                                    "locationsList == null",
                                    "URL : ".concat(response.raw().request().url().toString())
                                            .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                            .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                    "validatePincodeLocation");
                        }
                    } else {
                        hideAnimation();
                        MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(BookingActivity.this,
                                "response.isSuccessful() is false",
                                "URL : ".concat(response.raw().request().url().toString())
                                        .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                        .concat(", Response : ").concat(new Gson().toJson(response.body())),
                                "validatePincodeLocation");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(BookingActivity.this,
                            ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e)
                                    .concat(" ").concat(String.valueOf(response.code())).concat("URL : ")
                                    .concat(response.raw().request().url().toString())
                                    .concat(", Request : ").concat(new Gson().toJson(req_getLocation))
                                    .concat(", Response : ").concat(new Gson().toJson(response.body())),
                            "validatePincodeLocation");
                }
            }

            // Connectivity errors show a snackbar; other failures show an alert and are reported.
            @Override
            public void onFailure(Call<List<Res_GetLocation>> call, Throwable t) {
                try {
                    hideAnimation();
                    if (t instanceof CustomNoConnectivityException
                            || t instanceof UnknownHostException
                            || t instanceof SocketException) {
                        MyUtils.getSnackbar(col_content, "Get_Location : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(BookingActivity.this,
                                "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),
                                ExceptionUtils.getExceptionStackTrace(t)
                                        .concat(", Request : ").concat(new Gson().toJson(req_getLocation)),
                                "validatePincodeLocation");
                    }
                } catch (Exception e) {
                    hideAnimation();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(BookingActivity.this,
                            ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e)
                                    .concat(", Request : ").concat(new Gson().toJson(req_getLocation)),
                            "validatePincodeLocation");
                }
            }
        });
    }

    // Cache-unavailable notices change nothing on this screen.
    @Override
    public void onCacheUnavailable() {}

    @Override
    public void networkAvailable() {
        // NetworkStateReceiver callback; sets the same flag as onInternetAvailable.
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        // NetworkStateReceiver callback; sets the same flag as onInternetUnavailable.
        isInternetAvailable = false;
    }
}
