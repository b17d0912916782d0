package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.InputFilter.AlphanumericInputFilter;
import com.renberix.gamya.InputFilter.DecimalInputFilter;
import com.renberix.gamya.InputFilter.DigitInputFilter;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.Intent.Intent_Booking;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Booking form screen. Most field and dropdown changes call getRates(false) to refresh rates; only
 * the FAB, directly or through the keyboard Done action on the consignee email, calls
 * getRates(true).
 */
@SuppressWarnings({"CanBeFinal", "NullableProblems"})
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {

    CoordinatorLayout col_content = null;
    ScrollView scrollView;
    private LottieAnimationView av_loader;

    TextInputEditText edt_gst_no = null, edt_name_consignee = null, edt_mobile_consignee = null, edt_email_consignee = null;
    TextInputEditText edt_pincode_consignee = null, edt_consignmentNo = null, edt_noOfPieces = null, edt_actual_weight = null;
    TextInputEditText edt_invoiceValue = null, edt_subTotal = null, edt_tax = null, edt_grandTotal = null, edt_volumetric_weight = null;
    TextInputEditText edt_address_consignee = null, edt_cgst = null, edt_sgst = null, edt_igst = null, edt_chargable_weight = null;
    TextInputEditText edt_distance = null, edt_sender = null, edt_customerCompany = null, edt_customerMobile, edt_customerEmail = null;
    TextInputEditText edt_customerPincode = null, edt_CustomerAddress = null, edt_customerCountry = null, edt_customerState = null;
    TextInputEditText edt_customerCity = null, edt_freight_charges = null, edt_topay_charges = null, edt_cod_charges = null;
    TextInputEditText edt_fov = null, edt_fuel_surcharge = null, edt_oda_charges = null, edt_other_charges = null,
            edt_description = null, edt_cust_ref_no = null;

    SearchableSpinner spn_customer = null, spn_org_country = null, spn_dest_country = null, spn_carrier = null, spn_service = null,
            spn_docType = null, spn_commodity = null, spn_city_consignee = null, spn_state_consignee = null, spn_country_consignee = null;
    SearchableSpinner spn_destination = null, spn_consigneeCode = null, spn_origin = null, spn_customerGroup = null;

    AppCompatImageView img_scan = null, img_vol_wgt = null;
    ConstraintLayout constraintLayout = null, cl_content = null;
    MaterialButton btn_pickupImg = null;

    RadioGroup consBookingTypeRadioGroup = null;

    AppCompatRadioButton radio_btn_consig_booking = null, radio_btn_trans = null;

    AppCompatTextView txt_org_colon = null, txt_origin_heading = null, txt_org_star = null, txt_org_country_colon = null, txt_org_country_heading = null, txt_org_country_star = null;

    private FrameLayout frameLayout_sub_total = null, frameLayout_cgst = null, frameLayout_sgst = null, frameLayout_igst = null;
    private FrameLayout frameLayout_tax = null, frameLayout_grand_total = null, frameLayout_freight_charges = null, frameLayout_topay_charges = null;
    private FrameLayout frameLayout_cod_charges = null, frameLayout_fov = null, frameLayout_fuel_surcharge = null;
    private FrameLayout frameLayout_oda_charges = null, frameLayout_other_charges = null, frameLayout_volWeight = null;

    private FirebaseAnalytics mFirebaseAnalytics;

    private FloatingActionButton FAB_Booking = null;
    private int mShortAnimationDuration;
    private NetworkStateReceiver networkStateReceiver;

    DBHelper dbHelper = DBHelper.getInstance();

    // Pieces handed to the volumetric weight screen, sent in full on every open.
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<>();
    // Non-empty when the screen was opened from the pickup list. It also stops consignee code
    // selection from reloading consignee details.
    private String pickupListObj = null;

    // Set false here when the consignee pincode passes 6 characters; otherwise it is changed only
    // through validatePincodeLocation.
    private boolean isDestinationPincodeValid = false;
    private int isPincodeMandatory = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_booking);
        // The field initializer runs before onCreate, so the instance is requested again if it
        // came back null.
        if (dbHelper == null) dbHelper = DBHelper.getInstance();

        // The system's short animation time, in milliseconds.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        scrollView = findViewById(R.id.scrollView);
        constraintLayout = findViewById(R.id.cl_booking);
        cl_content = findViewById(R.id.cl_content);
        col_content = findViewById(R.id.col_booking);
        av_loader = findViewById(R.id.av_loader_booking);

        // The loader stays up while the form is built. It is hidden at the end of onCreate, or
        // before the early return.
        showAnimation();

        /*for consignee details*/
        edt_name_consignee = findViewById(R.id.edt_name_consignee);
        edt_mobile_consignee = findViewById(R.id.edt_mobile_consignee);
        // Digits only, at most 12.
        edt_mobile_consignee.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(12)});
        edt_email_consignee = findViewById(R.id.edt_email_consignee);
        edt_pincode_consignee = findViewById(R.id.edt_pincode_consignee);
        edt_address_consignee = findViewById(R.id.edt_address_consignee);
        edt_consignmentNo = findViewById(R.id.edt_consignment_no_booking);
        // Digits only, at most 15.
        edt_consignmentNo.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(15)});
        edt_noOfPieces = findViewById(R.id.edt_no_of_pieces_booking);
        // Digits only, at most 4, so no more than 9999 pieces.
        edt_noOfPieces.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        edt_distance = findViewById(R.id.edt_distance_booking);
        edt_distance.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        edt_invoiceValue = findViewById(R.id.edt_invoice_value_booking);
        // The 12-character cap fits a value such as 123456789.12: 9 digits, a point and 2
        // decimals.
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
        edt_description.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(300)});
        edt_gst_no = findViewById(R.id.edt_gst_no_booking);
        edt_gst_no.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(15)});
        edt_cust_ref_no = findViewById(R.id.edt_cust_ref_booking);
        edt_actual_weight = findViewById(R.id.edt_actual_weight_booking);
        // The 22-character cap fits 18 digits, a point and 3 decimals.
        edt_actual_weight.setFilters(new InputFilter[]{new DecimalInputFilter(18, 3), new InputFilter.LengthFilter(22)});
        edt_volumetric_weight = findViewById(R.id.edt_vol_weight_booking);
        edt_cgst = findViewById(R.id.edt_cgst_booking);
        edt_sgst = findViewById(R.id.edt_sgst_booking);
        edt_igst = findViewById(R.id.edt_igst_booking);
        edt_chargable_weight = findViewById(R.id.edt_chargable_weight_booking);
        edt_sender = findViewById(R.id.edt_sender_booking);
        edt_sender.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(18)});


        /*for customer*/
        edt_customerCompany = findViewById(R.id.edt_customer_name_booking);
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

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes first, then the keyboard is hidden.
                BookingActivity.this.finish();
                MyUtils.hideSoftKeyboard(BookingActivity.this);
            }
        });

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

        // Defaults give the first rate lookups a piece count and a distance of 0 rather than empty
        // text.
        edt_noOfPieces.setText(getResources().getString(R.string.default_no_of_pieces));
        edt_distance.setText("0");

        /*FAB click*/
        FAB_Booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the request. This is the only place getRates is
                // called with true.
                showAnimation();
                getRates(true);
            }
        });


        consBookingTypeRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Consignment booking hides origin country and origin together with their heading,
                // colon and star labels. Transshipment shows them again. Any other checked id
                // leaves visibility unchanged.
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


        SharedPreferences myPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        int isReceivedFromCourrierServer = 0;
        int booking_using_stock = 0;
        // getInt throws ClassCastException when the key holds another type. Both flags then stay
        // 0, which is handled as stock booking off.
        try {
            booking_using_stock = myPref.getInt(((App) getApplication()).BOOKING_USING_STOCK, 0);
            isReceivedFromCourrierServer = myPref.getInt(((App) getApplication()).IS_BOOKING_STOCK, 0);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "onCreate");
        }

        // With 1, an IS_BOOKING_STOCK value of 0 shows the scan icon and manual consignment number
        // entry, and any other value hides both. With 0 the layout's own visibility is kept.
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

        edt_consignmentNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String consignmentNo = edt_consignmentNo.getText().toString().trim();
                    int STOCK_ID = -1;

                    SharedPreferences myPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                    try {
                        STOCK_ID = myPref.getInt(((App) getApplication()).STOCK_ID, -1);
                    } catch (ClassCastException ex) {
                        ex.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), new Object() {
                        }.getClass().getEnclosingMethod().getName());
                    }

                    // This is only a warning: the "0" stays in the field. The check is skipped
                    // when the stored STOCK_ID is 5024. A missing or wrongly typed key leaves -1,
                    // so the warning still applies.
                    if (consignmentNo.equalsIgnoreCase("0") && STOCK_ID != 5024) {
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

            // Rates are recomputed on every edit, including text set programmatically, as well as
            // on focus loss.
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
                // This is read on every keystroke, so a changed flag applies without reopening the
                // screen. When the flag is not 1, no check runs and isDestinationPincodeValid is
                // left as it was.
                int isDestinationPincodeMandatory = myPref.getInt(((App) getApplication()).IS_DESTINATION_PINCODE_MANDATORY, 0);
                isPincodeMandatory = 0;
                if (isDestinationPincodeMandatory == 1) {
                    // Validation runs only at exactly 6 characters, for example on the last
                    // keystroke of a six-digit pincode. Below 6 nothing changes, so
                    // isDestinationPincodeValid keeps its last value. This field has no length
                    // filter, so more than 6 characters is reachable and is marked invalid.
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
                    // The scan result comes back through onActivityResult. A failure to start the
                    // scanner is reported instead of propagating.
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
                int noOfPiece = 0;
                try {
                    // An empty field counts as 0 pieces and is rejected below. The 4-digit filter
                    // keeps the value at 9999 or less, so parseInt cannot overflow.
                    if (!StringUtils.isEmpty(noOfPieces)) {
                        noOfPiece = Integer.parseInt(noOfPieces);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "onCreate");
                }

                // Checks run in this order and stop at the first failure, so only one message
                // shows at a time. Destination is not required and is sent as 0 when unset.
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

                edt_volumetric_weight.setVisibility(View.VISIBLE);
                Intent intent = new Intent(BookingActivity.this, VolumetricWeightActivity.class);

                Intent_Booking intent_booking = new Intent_Booking(String.valueOf(customerId), String.valueOf(carrierId),
                        String.valueOf(serviceId), String.valueOf(noOfPiece), String.valueOf(destinationId));

                intent.putExtra(((App) getApplication()).BOOKING_OBJ, intent_booking);

                intent.putParcelableArrayListExtra(((App) getApplication()).PIECES_LIST, objInsertPiecDetailsList);
                // Request code 12 must match the one checked when the volumetric weight result
                // returns. The current pieces list is passed so earlier piece entries are shown
                // again.
                startActivityForResult(intent, 12);
            }
        });

        spn_carrier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                // A null carrier selection gives id 0, which later empties the service list.
                int carrierId = carrier != null ? ((DropDownItem) parent.getSelectedItem()).getId() : 0;
                validateSpecialCustomer();
                getRates(false);
                getServiceForCarrier(carrierId);
                // A carrier id of 0 gives no services, so the service list is emptied after the
                // lookup.
                if (carrierId == 0) spn_service.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        spn_service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selected service's id is passed on as the contract id.
                DropDownItem contract = (DropDownItem) parent.getSelectedItem();
                int contractId = contract != null ? ((DropDownItem) parent.getSelectedItem()).getId() : 0;

                DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                int carrierId = carrier != null ? carrier.getId() : 0;

                DropDownItem customer = (DropDownItem) spn_customer.getSelectedItem();
                int customerId = customer != null ? customer.getId() : 0;

                validateSpecialCustomer();
                // Contract details need customer, carrier and service together; any unset one is
                // passed as 0.
                getContractDetails(customerId, carrierId, contractId);
                getRates(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });

        spn_org_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                int countryId = country != null ? country.getId() : 0;
                getOriginByCountryV1(countryId);
                getRates(false);

                // A country id of 0 empties the origin list after the lookup.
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
        spn_dest_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                if (country != null) {
                    int countryId = country.getId();
                    getDestinationByCountryV1(countryId);
                    getRates(false);

                    // A country id of 0 empties the destination list. A null selection skips
                    // everything, including the rate refresh.
                    if (countryId == 0) spn_destination.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        spn_docType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                int doctypeID = dropDownItem != null ? dropDownItem.getId() : 0;

                // Doc type id 1 hides the volumetric weight icon, its field and cl_content. Any
                // other id, or no selection, shows them.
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
        spn_destination.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int stateID = dropDownItem.getId();
                    DropDownItem customer = (DropDownItem) spn_customer.getSelectedItem();
                    if (customer != null) {
                        int customerID = customer.getId();
                        getConsigneeCodeDropdown(customerID, stateID);
                        getRates(false);

                        // Consignee codes are looked up by customer and destination. Nothing
                        // happens until a customer is selected, and a destination id of 0 empties
                        // the consignee code list.
                        if (stateID == 0) spn_consigneeCode.setAdapter(null);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                getRates(false);
            }
        });
        spn_consigneeCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int id1 = dropDownItem.getId();
                    // When the screen was opened with pickup data, the consignee fields were
                    // already filled from it. Loading the consignee's stored details here would
                    // overwrite them.
                    if (StringUtils.isEmpty(pickupListObj)) {
                        getConsigneeDetails(id1);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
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

        spn_customer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem dropDownItem = (DropDownItem) parent.getSelectedItem();
                if (dropDownItem != null) {
                    int customerID = dropDownItem.getId();
                    DropDownItem carrier = (DropDownItem) spn_carrier.getSelectedItem();
                    if (carrier != null) {
                        int carrierId = carrier.getId();

                        DropDownItem contractItem = (DropDownItem) spn_carrier.getSelectedItem();
                        if (contractItem != null) {
                            int contractID = contractItem.getId();

                            getCustomerDetails(customerID);

                            DropDownItem destinationItem = (DropDownItem) spn_destination.getSelectedItem();
                            // Customer details load once a carrier is selected. The rest of this
                            // handler, including the manual-rate layout, waits until a destination
                            // is also selected.
                            if (destinationItem != null) {
                                int stateID = destinationItem.getId();

                                String customerName = ((DropDownItem) parent.getSelectedItem()).getName();
                                dbHelper.getCustomerType(customerName);
                                int isManualRate = dbHelper.getIsManualRate(customerName);

                                // A manual-rate value of 0 hides every charge, tax and total
                                // field. Any other value shows them for entry.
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

                                // The charge fields' visibility is already updated above. A
                                // carrier id of 0 or less only skips the contract, consignee code
                                // and rate lookups.
                                if (carrierId <= 0) return;
                                getContractDetails(customerID, carrierId, contractID);
                                validateSpecialCustomer();
                                getConsigneeCodeDropdown(customerID, stateID);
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
        spn_country_consignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem country = (DropDownItem) parent.getSelectedItem();
                int countryId = country.getId();
                getStateSpinnerDropdownV1(countryId);
                // A country id of 0 empties the state list after the lookup.
                if (countryId == 0) spn_state_consignee.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spn_state_consignee.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DropDownItem state = (DropDownItem) parent.getSelectedItem();
                int stateId = state.getId();
                getCitySpinnerDropdownV1(stateId);
                // A state id of 0 empties the city list after the lookup.
                if (stateId == 0) spn_city_consignee.setAdapter(null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerUtils.addItemsForSpinner(dbHelper.getDocTypeDetails(), spn_docType, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getCarriers(), spn_carrier, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getContentDetails(), spn_commodity, BookingActivity.this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getLocationNames(), spn_destination, BookingActivity.this, col_content, true);

        List<DropDownItem> countryList = dbHelper.getCountryDetails();
        int countryId = 0;
        try {
            // The default is 1 when the key is absent.
            countryId = myPref.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), "onCreate");
        }
        // getInt gives 1 when the key is absent, but a ClassCastException leaves 0. In that case
        // none of the three country dropdowns is filled.
        if (countryId != 0) {
            String countryIdName = dbHelper.getCountryItemName(countryId);
            // If no name is found for the stored id, the lists are filled without a preselected
            // country.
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
        SpinnerUtils.addItemsForSpinner(dbHelper.getCustomerGroupDetails(), spn_customerGroup, BookingActivity.this, col_content, true);
        // Selecting the first group gives the group listener a chance to load that group's
        // customers, which the customer dropdown depends on.
        SpinnerUtils.selectSpinnerItem(spn_customerGroup, 0);

        String bookingType = "";
        try {
            bookingType = myPref.getString(((App) getApplication()).BOOKING_TYPE_VALUE, "");
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex), "onCreate");
        }
        bookingTypeSelection(bookingType);

        pickupListObj = getIntent().getStringExtra(((App) getApplication()).PICKUP_LIST_OBJ);
        // When opened from the pickup list, the JSON fills the form. A malformed string is
        // ignored, and the form keeps only its defaults.
        if (!StringUtils.isEmpty(pickupListObj)) {
            showAnimation();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(pickupListObj);
                setPickupData(jsonObject);
            } catch (JSONException e) {

            }
        }

        edt_email_consignee.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the keyboard behaves like a FAB tap: the loader is shown and rates
                    // are requested with true.
                    FAB_Booking.performClick();
                    return true;
                }
                return false;
            }
        });

        hideAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The views drop their references to these anonymous listeners, which hold this activity.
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

        // The consignee country, state, city and address kept in preferences are cleared, so the
        // next booking screen does not start with this booking's consignee.
        SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
        editor.remove(((App) getApplication()).CONSIGNEE_COUNTRY_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_STATE_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_CITY_ID);
        editor.remove(((App) getApplication()).CONSIGNEE_ADDRESS);
        editor.apply();


        // The null check skips unregistering when no receiver was created. Nulling it prevents a
        // second unregister on a later pass.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);
            unregisterReceiver(networkStateReceiver);
            networkStateReceiver = null;
        }
    }
}
