package com.renberix.gamya.Activity;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.util.ArrayList;

/**
 * Besides being an activity, this class receives connectivity callbacks from two sources
 * (InternetConnectionListener and NetworkStateReceiver's listener) as well as IAnimation
 * callbacks, so it must implement the methods of all three.
 */
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {
    private NetworkStateReceiver networkStateReceiver;
    private FirebaseAnalytics mFirebaseAnalytics;

    //region View Identifier

    CoordinatorLayout col_content = null;

    /**
     * All view references start null, so using one before it is assigned throws
     * NullPointerException.
     */
    TextInputEditText edt_gst_no = null, edt_name_consignee = null, edt_mobile_consignee = null, edt_email_consignee = null, edt_pincode_consignee = null;
    TextInputEditText edt_destination_pincode = null, edt_consignmentNo = null, edt_noOfPieces = null, edt_invoiceValue = null, edt_subTotal = null, edt_tax = null, edt_grandTotal = null;
    /**
     * Unlike its neighbours it has no explicit initializer, but as a field it still starts null.
     */
    TextInputEditText edt_customerMobile;
    TextInputEditText edt_actual_weight = null, edt_volumetric_weight = null, edt_chargable_weight = null, edt_address_consignee = null, edt_cgst = null, edt_sgst = null, edt_igst = null;
    TextInputEditText edt_distance = null, edt_sender = null, edt_customerCompany = null, edt_customerEmail = null, edt_customerPincode = null, edt_CustomerAddress = null, edt_customerCountry = null;
    TextInputEditText edt_customerState = null, edt_customerCity = null, edt_freight_charges = null, edt_topay_charges = null, edt_cod_charges = null, edt_fov = null, edt_fuel_surcharge = null, edt_oda_charges = null, edt_other_charges = null;
    TextInputEditText edt_description = null, edt_cust_ref_no = null;

    SearchableSpinner spn_customer = null, spn_org_country = null, spn_dest_country = null, spn_carrier = null, spn_service = null, spn_docType = null, spn_commodity = null, spn_city_consignee = null, spn_state_consignee = null, spn_country_consignee = null, spn_destination = null, spn_consigneeCode = null, spn_origin = null, spn_customerGroup = null;

    AppCompatImageView img_scan = null, img_vol_wgt = null;

    ConstraintLayout constraintLayout = null, cl_content = null;

    MaterialButton btn_pickupImg = null;

    RadioGroup consBookingTypeRadioGroup = null;

    AppCompatRadioButton radio_btn_consig_booking = null, radio_btn_trans = null;

    AppCompatTextView txt_org_colon = null, txt_origin_heading = null, txt_org_star = null, txt_org_country_colon = null, txt_org_country_heading = null, txt_org_country_star = null;

    private FrameLayout frameLayout_sub_total = null, frameLayout_cgst = null, frameLayout_sgst = null, frameLayout_igst = null, frameLayout_tax = null;
    private FrameLayout frameLayout_grand_total = null, frameLayout_freight_charges = null, frameLayout_topay_charges = null, frameLayout_cod_charges = null, frameLayout_fov = null;
    private FrameLayout frameLayout_fuel_surcharge = null, frameLayout_oda_charges = null, frameLayout_other_charges = null, frameLayout_volWeight = null;

    private FloatingActionButton FAB_Booking = null;
    //endregion



    DBHelper dbHelper = DBHelper.getInstance();

    //region Global Declaration

    private int mShortAnimationDuration;//View Animation Duration

    ScrollView scrollView;//Booking ScrollView

    /**
     * The list is created empty here, so it is non-null from construction on; the annotation only
     * silences the inspection that suggests making the field final.
     */
    @SuppressWarnings("CanBeFinal")
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<>();     //Pieces Details ArrayList
    /**
     * Starts false, so any check made before connectivity is reported treats the device as
     * offline.
     */
    boolean isInternetAvailable = false;//Checks and update InternetAvailability
    private String pickupListObj = null;//Checks it returns from PickupList
    private boolean isCustRefMandatory = false;//It Identifies weather Customer Ref Mandatory or Not
    private MenuItem menuItem_delivery;
    /**
     * Starts false, so a destination pincode counts as invalid until the code marks it valid.
     */
    private boolean isDestinationPincodeValid = false;//Checks Weather Destination Pincode is Valid
    /**
     * Unlike the boolean flags around it, this is an int that starts at 0.
     */
    private int isPincodeMandatory = 0;//Check weather Pincode is Mandatory
    //endregion

    public static final int VOL_WEIGHT_REQUEST_CODE = 12;//ReuestCode to Check weather User Returned from Volumetric weight screen with entered value
    private LottieAnimationView av_loader;
}
