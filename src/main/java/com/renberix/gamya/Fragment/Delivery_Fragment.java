/*
 * Records delivery of the consignments in a runsheet selection taken from the activity-scoped
 * DeliveryUndeliveryViewModel, and the first item sets the COD, to-pay, ID-proof and OTP rules.
 * callFabOnClick checks the payment tick and doDelivery validates the form. Then either the OTP
 * dialog (verifyRunsheetOTP, resendOTP) or callDeliveryMethod runs, and callDeliveryMethod sends
 * one update per consignment. The shared count and noOfServices fields let
 * checkServicesCountForAnimation store the POD upload set and stop the loader after the last
 * reply. mActivity, set in onAttach and cleared in onDetach, is re-checked by the callbacks.
 */
package com.renberix.gamya.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.Activity.DeliveryUndeliveryActivity;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.InputFilter.AlphanumericInputFilter;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IDUCallback;
import com.renberix.gamya.Interface.IYesNoCallback;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.PODUploadSet;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Request.Req_ResendRunsheetOTP;
import com.renberix.gamya.Model.Services.Request.Req_ValidateRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_ResendRunsheetOTP;
import com.renberix.gamya.Model.Services.Response.Res_ValidateRunsheetOTP;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.renberix.gamya.ViewModel.DeliveryUndeliveryViewModel;
import com.renberix.locationutils.LocationUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import in.aabhasjindal.otptextview.OtpTextView;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The host must be an AppCompatActivity that implements IAnimation and is a
 * DeliveryUndeliveryActivity, because mActivity is cast to each of these. Its
 * DeliveryUndeliveryViewModel must also hold a non-empty runsheet list before onCreateView runs.
 */
public class Delivery_Fragment extends Fragment
{
    private TextInputEditText edt_receiver_details = null;
    private TextInputEditText edt_remarks = null;
    private AppCompatTextView txt_phone = null;
    private SearchableSpinner spn_relation = null;
    private SearchableSpinner spn_idProof = null;
    private SearchableSpinner spn_mode_of_collection = null;
    private MaterialButton btnVerifyOTP;
    private TextInputEditText edt_idDetails = null;
    private ScrollView scrollView_delivery = null;
    /**
     * Taken from the DBHelper singleton when the fragment is built, and fetched again in
     * onCreateView and onResume if it is null. It supplies the spinner lists and stores or removes
     * delivery records.
     */
    private DBHelper dbHelper = DBHelper.getInstance();
    /**
     * Set to 0 when the first consignment's flag is empty. doDelivery requires an ID proof type
     * and ID details only when this equals 1.
     */
    private int isIDProofMandatory;
    private ConstraintLayout cl_payment_collected = null;
    private AppCompatCheckBox paymentCheckBox = null;
    private CoordinatorLayout col_content = null;
    /**
     * Replaced in onCreateView by the ViewModel's current list. doDelivery, verifyRunsheetOTP,
     * resendOTP and callDeliveryMethod read it, and their get(0) calls need at least one item.
     */
    private List<Res_DispRunsheet_List> runsheetListData = new ArrayList<>();
    /**
     * Consignment number and year pairs collected in onCreateView. After the last delivery reply
     * they are written to shared preferences as JSON.
     */
    private Set<PODUploadSet> podParametersSet = new HashSet<>();
    /**
     * Distinct consignment numbers. They are joined for the header text, and a non-empty set is
     * the condition for saving podParametersSet.
     */
    private Set<String> consignmentNoSet = new HashSet<>();
    /**
     * Host activity, set in onAttach and set to null in onDetach. Asynchronous callbacks test it
     * for null and isFinishing before touching the UI, because replies can arrive after the
     * fragment has left.
     */
    private AppCompatActivity mActivity = null;
    private TextInputEditText edt_moneyReceiptNo = null;
    /**
     * These dialog views (otpTextView, btnVerifyOTP, av_loader) are bound again each time
     * verifyRunsheetOTP opens a dialog, so they always refer to the newest one.
     */
    private OtpTextView otpTextView;
    private LottieAnimationView av_loader = null;
    /**
     * Platform short animation time, read in onCreateView and used as the crossfade length between
     * the verify button and the loader.
     */
    int mShortAnimationDuration = 0;

    /**
     * Only an Activity context is kept, and it is cast to AppCompatActivity. The coordinator
     * looked up here belongs to the activity's layout, not the fragment's, so this fragment's
     * snackbars appear there.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mActivity = (AppCompatActivity) context;
            col_content = mActivity.findViewById(R.id.col_delivery_undelivery_content);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_delivery, container, false);
        // Covers the case where the field initialiser got null from DBHelper.getInstance. The
        // spinner loaders below use dbHelper without another check.
        if(dbHelper == null)
        {
            dbHelper = DBHelper.getInstance();
        }
        TextInputLayout inut_layout_id_details = v.findViewById(R.id.inut_layout_id_details_delivery);
        final ConstraintLayout row_address = v.findViewById(R.id.row_address_delivery);
        ConstraintLayout row_phone = v.findViewById(R.id.row_phone_delivery);
        edt_receiver_details = v.findViewById(R.id.edt_receiver_details_delivery);
        edt_receiver_details.setMaxLines(2);
        edt_remarks = v.findViewById(R.id.edt_remarks_delivery);
        AppCompatTextView txt_consignment_no = v.findViewById(R.id.txt_consignment_no_delivery);
        AppCompatTextView txt_name = v.findViewById(R.id.txt_name_delivery);
        AppCompatTextView txt_no_of_pieces = v.findViewById(R.id.txt_no_of_pieces_delivery);
        final AppCompatTextView txt_address = v.findViewById(R.id.txt_address_delivery);
        txt_phone = v.findViewById(R.id.txt_phno_delivery);
        spn_relation = v.findViewById(R.id.spn_relationship_delivery);
        spn_idProof = v.findViewById(R.id.spn_idproff_delivery);
        spn_mode_of_collection = v.findViewById(R.id.spn_mode_of_collection);
        edt_idDetails = v.findViewById(R.id.edt_id_details_delivery);
        // ID details accept only what AlphanumericInputFilter lets through, and at most 100
        // characters.
        edt_idDetails.setFilters(new InputFilter[] {new AlphanumericInputFilter(), new InputFilter.LengthFilter(100)});
        scrollView_delivery = v.findViewById(R.id.scrollView_frag_delivery);
        cl_payment_collected = v.findViewById(R.id.row_payment_collected);
        paymentCheckBox = v.findViewById(R.id.cb_payment_collected);
        ConstraintLayout row_cod_amount = v.findViewById(R.id.row_cod_amount);
        AppCompatTextView tv_cod_amount = v.findViewById(R.id.tv_cod_amount);
        AppCompatTextView tv_topay_amount = v.findViewById(R.id.tv_topay_amount);
        ConstraintLayout row_topay_amount = v.findViewById(R.id.row_topay_amount);
        ConstraintLayout row_total_amount = v.findViewById(R.id.row_total_amount);
        AppCompatTextView tv_total_amount = v.findViewById(R.id.tv_total_amount);
        ConstraintLayout row_mode_of_collection = v.findViewById(R.id.row_mode_of_collection);
        FrameLayout fl_money_receipt_no = v.findViewById(R.id.fl_money_receipt_no);
        edt_moneyReceiptNo = v.findViewById(R.id.edt_money_receipt_no);

        mShortAnimationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        AppCompatTextView id_proof_star = v.findViewById(R.id.id_proof_star);

        // The ViewModel is scoped to the activity, so this reads the same runsheet list the
        // activity set. getValue returns the current list without observing later changes, and a
        // null value makes the loop below throw.
        runsheetListData = ViewModelProviders.of(mActivity).get(DeliveryUndeliveryViewModel.class).getRunsheetLiveData().getValue();

        Set<String> consigneeNameSet = new HashSet<String>();
        List<String> pieceCountList = new ArrayList<String>();
        Set<String> consigneeAddressSet = new HashSet<String>();
        Set<String> consigneePhoneSet = new HashSet<String>();
        // One pass builds the POD pairs and the summary collections. Names, addresses and phones
        // go into sets, so a value repeated across consignments appears once.
        for(Res_DispRunsheet_List data : runsheetListData)
        {
            podParametersSet.add(new PODUploadSet(data.getConsignmentNo(), data.getConYear()));
            consignmentNoSet.add(data.getConsignmentNo());
            consigneeNameSet.add(data.getConsigneeName());
            // Kept as a list, not a set, so equal piece counts are not merged. Two consignments
            // with "2" pieces each give two entries for MyUtils.getTotal, not one.
            pieceCountList.add(data.getPCount());
            consigneeAddressSet.add(data.getConsigneeAddress());
            consigneePhoneSet.add(data.getConsigneePhoneNumber());
        }

        // Only the first consignment's flags and amounts drive the form; the other items' flags
        // are not read here. An empty or missing ID-proof flag becomes 0; any other text must be
        // an integer, or parseInt throws NumberFormatException.
        String strIsIDProofMandatory = runsheetListData.get(0).getIsIdProofManditory();
        isIDProofMandatory = StringUtils.isEmpty(strIsIDProofMandatory)?0:Integer.parseInt(strIsIDProofMandatory);

        String isCOD = runsheetListData.get(0).getIsCOD();
        String isToPay = runsheetListData.get(0).getIsToPay();
        String COD = runsheetListData.get(0).getCOD();
        String toPayCharges = runsheetListData.get(0).getToPayCharges();

        // Boolean.parseBoolean gives true only for "true" in any letter case. Null, empty or any
        // other text gives false.
        Boolean booleanCOD = Boolean.parseBoolean(isCOD);
        Boolean booleanToPay = Boolean.parseBoolean(isToPay);

        // A to-pay consignment shows the collection mode spinner, its amount and the "payment
        // collected" row.
        if(booleanToPay){
            row_mode_of_collection.setVisibility(View.VISIBLE);
            tv_topay_amount.setText(toPayCharges+" ₹");
            row_topay_amount.setVisibility(View.VISIBLE);
            cl_payment_collected.setVisibility(View.VISIBLE);
        }
        else
        {
            row_mode_of_collection.setVisibility(View.GONE);
            row_topay_amount.setVisibility(View.GONE);
            cl_payment_collected.setVisibility(View.GONE);
        }
        // This COD block runs after the to-pay block and sets the same shared rows. Without COD
        // they keep the to-pay choice, so a to-pay consignment still asks for the payment.
        if(booleanCOD){
            row_mode_of_collection.setVisibility(View.VISIBLE);
            tv_cod_amount.setText(COD+" ₹");
            row_cod_amount.setVisibility(View.VISIBLE);
            cl_payment_collected.setVisibility(View.VISIBLE);
            fl_money_receipt_no.setVisibility(View.VISIBLE);
        }
        else
        {
            row_mode_of_collection.setVisibility(booleanToPay ? View.VISIBLE : View.GONE);
            row_cod_amount.setVisibility(View.GONE);
            cl_payment_collected.setVisibility(booleanToPay ? View.VISIBLE : View.GONE);
            fl_money_receipt_no.setVisibility(View.GONE);
        }

        // The total shows when either flag is set, and an empty or missing amount counts as zero.
        // Example: COD "150" and to-pay "50" give 200.0, shown as "200.0 ₹" because a Double prints
        // with a decimal part.
        if(booleanCOD || booleanToPay){
            row_total_amount.setVisibility(View.VISIBLE);

            Double totalPayAmount = 0.0;
            Double  codAmount = StringUtils.isEmpty(COD)?0.0: Double.parseDouble(COD);
            Double topayAmount = StringUtils.isEmpty(toPayCharges)?0.0:Double.parseDouble(toPayCharges);
            totalPayAmount = codAmount + topayAmount;
            tv_total_amount.setText(totalPayAmount+" ₹");
        }
        else
        {
            row_total_amount.setVisibility(View.GONE);
        }

        // The COD reminder pops up as soon as the view is created; its OK button only dismisses
        // it.
        if(booleanCOD)
        {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
            alertDialogBuilder.setTitle("COD Amount : "+COD+" ₹");

            // set dialog message

            alertDialogBuilder.setMessage("This is COD consignment, You need to collect Rupees : "+COD+" ₹.");

            alertDialogBuilder
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                        }
                    });

            alertDialogBuilder.create().show();
        }

        // A zero flag hides the required star and uses the plain hint. Any other value shows the
        // star and the starred hint.
        if(isIDProofMandatory == 0)
        {
            id_proof_star.setVisibility(View.GONE);
            inut_layout_id_details.setHint(getResources().getString(R.string.id_details));
        }
        else
        {
            id_proof_star.setVisibility(View.VISIBLE);
            inut_layout_id_details.setHint(getResources().getString(R.string.id_details_star));
        }
        String consignmentNo = MyUtils.setCommaSeperation(consignmentNoSet);
        // getFirstItemFromSet reads from a HashSet, whose iteration order is not insertion order.
        // When consignments differ in name, address or phone, the value shown is not tied to list
        // order.
        String consigneeName = MyUtils.getFirstItemFromSet(consigneeNameSet);
        String pieceCount = String.valueOf(MyUtils.getTotal(pieceCountList));
        String consigneeAddress = MyUtils.getFirstItemFromSet(consigneeAddressSet);
        String consigneePhone = MyUtils.getFirstItemFromSet(consigneePhoneSet);
        txt_consignment_no.setText(consignmentNo);
        txt_name.setText(consigneeName);
        txt_no_of_pieces.setText(pieceCount);
        txt_address.setText(consigneeAddress);
        txt_phone.setText(consigneePhone);
        // Tapping anywhere on the payment row flips the checkbox, so the whole row acts as its
        // touch target.
        cl_payment_collected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                paymentCheckBox.setChecked(!paymentCheckBox.isChecked());
            }
        });

        spn_mode_of_collection.setTitle(mActivity.getResources().getString(R.string.select_payment_type));
        spn_relation.setTitle(mActivity.getResources().getString(R.string.select_relationship_with_consignee));
        spn_idProof.setTitle(mActivity.getResources().getString(R.string.select_id_proof_type));
        // Each loader reads its list from dbHelper and binds it through SpinnerUtils. The payment
        // spinner is filled even when its row is hidden.
        addItemsForModeOfCollectionSpinner();
        addItemsForRelationSpinner();
        addItemsForIdProofSpinner();

        // Opens directions from the current position to the shown address, after hiding the
        // keyboard if a view has focus.
        row_address.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {

                AppCompatActivity activity = mActivity;
                if(activity != null && !activity.isFinishing()) {
                    String strAddress = txt_address.getText().toString().trim();
                    View view = mActivity.getCurrentFocus();
                    if (view != null) {
                        InputMethodManager inputManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The position is fetched before the address is checked, so it is read even
                    // when the address is empty and no map opens.
                    Location my_location = LocationUtils.getMyLocation(mActivity);

                    if (!StringUtils.isEmpty(strAddress)) {
                        // The start is the latitude and longitude joined by a comma, and the
                        // destination is the raw address text added to the query.
                        String uri = "https://maps.google.com/maps?saddr=" + my_location.getLatitude() + "," + my_location.getLongitude() + "&daddr=" + strAddress;
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                }
            }
        });
        row_phone.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String strPhone = txt_phone.getText().toString().trim();
                if(!StringUtils.isEmpty(strPhone)) {
                    // ACTION_DIAL fills the dialer with the number but leaves placing the call to
                    // the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + strPhone));
                    startActivity(intent);
                }
            }
        });

        // Hides the target fragment's menu items while this form is open.
        if(getTargetFragment() != null) {
            getTargetFragment().setMenuVisibility(false);
        }

        return v;
    }

    /**
     * Fetches the helper again on return to the foreground in case it is null.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(dbHelper == null)
        {
            dbHelper = DBHelper.getInstance();
        }
    }

    /**
     * Clearing mActivity makes late service callbacks skip their UI work instead of using a
     * detached activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    /**
     * A null payment list shows a "refresh" snackbar. Otherwise the list is bound only while the
     * activity is alive. This loader passes true as the last SpinnerUtils argument, while the
     * other two pass false.
     */
    private void addItemsForModeOfCollectionSpinner()
    {
        List<DropDownItem> paymentlist = dbHelper.getPaymentNamesData();
        if(paymentlist != null)
        {
            if(mActivity != null && !mActivity.isFinishing()) {
                SpinnerUtils.addItemsForSpinner(paymentlist,spn_mode_of_collection,mActivity,col_content,true);
            }
        }
        else
        {
            MyUtils.getSnackbar(col_content,getResources().getString(R.string.no_data_available_refresh));
        }
    }

    /**
     * Binds the relationship list from dbHelper while the activity is alive.
     */
    private void addItemsForRelationSpinner()
    {
        List<DropDownItem> relationList = dbHelper.getRelationDetails();
        if(mActivity != null && !mActivity.isFinishing()) {
            SpinnerUtils.addItemsForSpinner(relationList,spn_relation,mActivity,col_content,false);
        }
    }

    /**
     * A null ID proof list leaves the spinner empty and sends an error report instead of showing a
     * message.
     */
    private void addItemsForIdProofSpinner()
    {
        List<DropDownItem> idProofList = dbHelper.getIdProofDetails();
        if(idProofList != null)
        {
            if(mActivity != null && !mActivity.isFinishing()) {
                SpinnerUtils.addItemsForSpinner(idProofList, spn_idProof, mActivity, col_content, false);
            }
        }
        else
        {
            ExceptionUtils.sendErrorService(mActivity,"idProofList == null","","addItemsForIdProofSpinner");
        }
    }

    /**
     * Entry point for the host's submit action. When the payment row is on screen, the checkbox
     * must be ticked before doDelivery runs. With no payment row, delivery goes ahead directly.
     */
    public void callFabOnClick()
    {
        // isShown is true only if the row and all its ancestors are visible and attached, so a
        // form page that is not showing also skips the tick check.
        if(cl_payment_collected.isShown())
        {
            if(paymentCheckBox.isChecked()) {
                doDelivery();
            }
            else
            {
                // With the box unticked, a warning dialog with a single OK button appears and
                // nothing is sent.
                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
                alertDialogBuilder.setIcon(R.drawable.ic_error_black_24dp1);
                alertDialogBuilder.setTitle(mActivity.getResources().getString(R.string.you_cannot_do_delivery));

                // set dialog message

                alertDialogBuilder.setMessage(mActivity.getResources().getString(R.string.sure_cod_money_collected));

                alertDialogBuilder
                        .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });

                alertDialogBuilder.create().show();
            }
        }
        else
        {
            doDelivery();
        }
    }

    /**
     * Gathers spinner ids, shared-preference values and text fields, and checks them in a fixed
     * order. It then hands one positional argument list to verifyRunsheetOTP or
     * callDeliveryMethod. Only the first failed check shows a snackbar, and nothing is sent in
     * that case.
     */
    private void doDelivery()
    {
        int relation_id = 0;
        // With no selection, relation_id stays 0 after the snackbar, and the relation check below
        // stops the submit.
        DropDownItem relation = (DropDownItem) spn_relation.getSelectedItem();
        if(relation != null)
        {
            relation_id = relation.getId();
        }
        else
        {
            // The method returns here only if the activity is gone; otherwise it goes on with the
            // id at 0.
            if(mActivity == null || mActivity.isFinishing()) {
                return;
            }
            MyUtils.getSnackbar(col_content,mActivity.getResources().getString(R.string.no_data_available_refresh));
        }

        // An unselected ID proof stays 0, which fails validation only when ID proof is mandatory.
        int idProof_id = 0;
        DropDownItem idProof = (DropDownItem) spn_idProof.getSelectedItem();
        if(idProof != null)
        {
            idProof_id = idProof.getId();
        }
        else
        {
            if(mActivity == null || mActivity.isFinishing()) {
                return;
            }
            MyUtils.getSnackbar(col_content,mActivity.getResources().getString(R.string.no_data_available_refresh));
        }

        int modeOfCollectionId = 0;
        // The collection mode is read only while the payment row is visible; otherwise 0 is sent.
        if(cl_payment_collected.getVisibility() == View.VISIBLE)
        {
            DropDownItem modeOfCollection = (DropDownItem) spn_mode_of_collection.getSelectedItem();
            if(modeOfCollection != null)
            {
                modeOfCollectionId = modeOfCollection.getId();
            }
            else
            {
                MyUtils.getSnackbar(col_content,mActivity.getResources().getString(R.string.no_data_available_refresh));
            }
        }

        // Every remaining step needs the activity for preferences and resources.
        if(mActivity == null || mActivity.isFinishing())
        {
            return;
        }
        // Each value falls back to an empty string when its key was never stored.
        SharedPreferences pref = mActivity.getSharedPreferences(((App) mActivity.getApplication()).Mypref, Context.MODE_PRIVATE);
        String emp_id = pref.getString(((App) mActivity.getApplication()).EMPLOYEE_ID, "");
        String mobile_no = pref.getString(((App) mActivity.getApplication()).MOBILE_NO, "");
        String imei_no = pref.getString(((App) mActivity.getApplication()).IMEINO, "");
        String user_id = pref.getString(((App) mActivity.getApplication()).USER_ID, "");
        String orginLocationId = pref.getString(((App) mActivity.getApplication()).ORIGIN_LOC_ID, "");
        String hostId = pref.getString(((App) mActivity.getApplication()).HOST_ID, "");
        String companyId = pref.getString(((App) mActivity.getApplication()).COMPANY_ID, "");

        String id_proof = String.valueOf(idProof_id);
        String idDetails = edt_idDetails.getText().toString().trim();
        String remarksText = edt_remarks.getText().toString().trim();
        String currentYear = DateTimeUtils.getCurrentYear();
        // The first consignment's runsheet year wins over the device's current year whenever it is
        // non-empty.
        currentYear = StringUtils.isNotEmpty(runsheetListData.get(0).getRunsheetYear()) ? runsheetListData.get(0).getRunsheetYear() : currentYear;
        // These fixed codes are sent as strings. Both screen numbers are passed on, and
        // callDeliveryMethod picks one per consignment from its forwarding flag.
        String statusCode = String.valueOf(4);
        String sheetTypeId = String.valueOf(5);
        String screenNumberForwardingAgent = String.valueOf(2062);
        String screenNumberNormalDelivery = String.valueOf(1702);
        String deliveryDate = DateTimeUtils.getCurrentDateTimeWithDashes();
        // This fills the CurrentYear slot, but callDeliveryMethod builds each request with that
        // consignment's own ConYear.
        String currentYearCons = runsheetListData.get(0).getConYear();
        String remarks = remarksText.isEmpty() ? "" : remarksText;
        String receiverDetails = edt_receiver_details.getText().toString().trim();
        String moneyReceiptNo = edt_moneyReceiptNo.getText().toString().trim();

        // The money receipt number is required only while its field is on screen, which
        // onCreateView allows only for COD consignments. Then the receiver name and relation are
        // checked. When isIDProofMandatory is 1, the ID proof type and then the details are
        // checked, in that order.
        if(edt_moneyReceiptNo.isShown() && StringUtils.isEmpty(moneyReceiptNo))
        {
            MyUtils.getSnackbar(col_content,"Please enter money receipt number");
        }
        else
        if (StringUtils.isEmpty(receiverDetails)) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_receiver));
        } else if (relation_id == 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_relation));
        } else if (isIDProofMandatory == 1 && idProof_id == 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_idproof));
        } else if (isIDProofMandatory == 1 && StringUtils.isEmpty(idDetails)) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_idproof_details));
        }
        else
            {
            // Empty ID details are sent as "0", once the check above has passed.
            idDetails = StringUtils.isEmpty(idDetails) ? "0" : idDetails;
            // The first consignment's SmsOtpForRunsheet flag decides whether the customer's OTP is
            // verified first. Any value other than "true" skips the dialog.
            if(Boolean.parseBoolean(runsheetListData.get(0).getSmsOtpForRunsheet()))
            {
//                call for OTP Verification
                verifyRunsheetOTP(runsheetListData,"0",currentYearCons,deliveryDate,receiverDetails,modeOfCollectionId,"0","0","0","","0",mobile_no,remarks,companyId,orginLocationId,"0","0",id_proof,relation_id,screenNumberForwardingAgent,currentYear,sheetTypeId,user_id,"63",hostId,statusCode,idDetails,screenNumberNormalDelivery);
            }
            else
            {
                // Both branches pass the same 28 positional arguments in callDeliveryMethod's
                // parameter order. For example, mobile_no fills UserCode, remarks fills Remarks2,
                // idDetails fills IDProofNo and relation_id fills selected_relation_id. The
                // literal "0" and "" values fill the cheque, bank, forwarding and reason slots.
                callDeliveryMethod(runsheetListData,"0",currentYearCons,deliveryDate,receiverDetails,modeOfCollectionId,"0","0","0","","0",mobile_no,remarks,companyId,orginLocationId,"0","0",id_proof,relation_id,screenNumberForwardingAgent,currentYear,sheetTypeId,user_id,"63",hostId,statusCode,idDetails,screenNumberNormalDelivery);
            }
        }
    }

    /**
     * Opens the OTP dialog and carries every delivery argument unchanged into the verify button's
     * listener. A verified OTP therefore leads to the same callDeliveryMethod call that doDelivery
     * would make directly.
     */
    public void verifyRunsheetOTP(List<Res_DispRunsheet_List> runsheetListData, String DEL_UPDAT_ID, String CurrentYear, String Date, String Received_By, int MOC_ID, String DDOrCheckNo, String BankCd, String DDFavour, String FWDFOCNumber, String STDCode, String UserCode, String Remarks2, String CompanyID, String CurrentLocID, String ReasonID, String UndelMsgSlipno, String IDProof, int selected_relation_id, String FWD_AGENT_SCRN_NO, String Runsheetyearid_No, String SheetTypeID, String USER_ID, String ConsignmentStatus, String HostID, String STATUS_CD, String IDProofNo, String FWDRunsheetScreenNo)
    {
        androidx.appcompat.app.AlertDialog.Builder otpDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mActivity);

        LayoutInflater inflater = mActivity.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.runsheet_otp_dialog_layout, null);
        otpDialogBuilder.setView(dialogView);
        final androidx.appcompat.app.AlertDialog alertDialog = otpDialogBuilder.create();
        // Only taps outside the dialog are blocked; it stays cancelable otherwise, and cancelling
        // it sends no delivery.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        otpTextView = dialogView.findViewById(R.id.otp_view);
        btnVerifyOTP = dialogView.findViewById(R.id.btn_verify_otp);
        AppCompatTextView tv_resend_otp = dialogView.findViewById(R.id.tv_resend_otp);
        av_loader = dialogView.findViewById(R.id.av_loader_runsheet_otp);

        btnVerifyOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty OTP just shows a toast. Otherwise the OTP is sent with the host id and
                // the first consignment's number, once per tap.
                String strOTP = otpTextView.getOTP();
                if(StringUtils.isNotEmpty(strOTP)) {
                    Toast.makeText(mActivity, "Verifying OTP...", Toast.LENGTH_LONG).show();
                    // A null consignment number is sent as an empty string.
                    String strConsignmentNumber = runsheetListData.get(0).getConsignmentNo();
                    strConsignmentNumber = StringUtils.isEmpty(strConsignmentNumber) ? "" : strConsignmentNumber;
                    Req_ValidateRunsheetOTP req_validateRunsheetOTP = new Req_ValidateRunsheetOTP(HostID, strOTP, strConsignmentNumber);
                    // The API service comes from App with a fixed base address, and the call is
                    // queued so the reply arrives on the callback.
                    Call<Res_ValidateRunsheetOTP> runsheetOTPResponseCall = ((App) mActivity.getApplication()).getApiService("https://deliveryapi.example/", false).validateRunsheetOTP(req_validateRunsheetOTP);
                    runsheetOTPResponseCall.enqueue(new Callback<Res_ValidateRunsheetOTP>() {
                        @Override
                        public void onResponse(Call<Res_ValidateRunsheetOTP> call, Response<Res_ValidateRunsheetOTP> response) {
                            try {
                                if (response.isSuccessful()) {
                                    Res_ValidateRunsheetOTP res_validateRunsheetOTP = response.body();
                                    if (res_validateRunsheetOTP != null) {
                                        // Only a reply with isIsError false closes the dialog and
                                        // starts the delivery. An error reply shows its message
                                        // and leaves the dialog open for another try.
                                        if (!res_validateRunsheetOTP.isIsError()) {
                                            MyUtils.hideSoftKeyboard(mActivity);
                                            alertDialog.dismiss();
                                            callDeliveryMethod(runsheetListData, DEL_UPDAT_ID, CurrentYear, Date, Received_By, MOC_ID, DDOrCheckNo, BankCd, DDFavour, FWDFOCNumber, STDCode, UserCode, Remarks2, CompanyID, CurrentLocID, ReasonID, UndelMsgSlipno, IDProof, selected_relation_id, FWD_AGENT_SCRN_NO, Runsheetyearid_No, SheetTypeID, USER_ID, ConsignmentStatus, HostID, STATUS_CD, IDProofNo, FWDRunsheetScreenNo);
                                        } else {
                                            Toast.makeText(mActivity, res_validateRunsheetOTP.getErrorMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // A successful HTTP status with an empty body, and a
                                        // failing status, both show an alert. Each also sends an
                                        // error report with the URL, the request and the response
                                        // as JSON.
                                        MyUtils.getNegativeAlert(mActivity, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                                        ExceptionUtils.sendErrorService(mActivity, "locationsList == null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_validateRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "verifyRunsheetOTP");
                                    }
                                } else {
                                    MyUtils.getNegativeAlert(mActivity, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                                    ExceptionUtils.sendErrorService(mActivity, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_validateRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "verifyRunsheetOTP");
                                }
                            } catch (Exception e) {
                                // Exceptions thrown while handling the reply are shown and
                                // reported only while the activity is alive.
                                if (mActivity != null && !mActivity.isFinishing()) {
                                    e.printStackTrace();
                                    MyUtils.getNegativeAlert(mActivity, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                                    ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + " " + response.code() + "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_validateRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "verifyRunsheetOTP");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<Res_ValidateRunsheetOTP> call, Throwable t) {
                            if (mActivity != null && !mActivity.isFinishing()) {
                                try {
                                    // No-connectivity, unknown-host and socket failures count as
                                    // network trouble and show only a snackbar. Any other failure
                                    // shows an alert and is reported with the request.
                                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                                        MyUtils.getSnackbar(col_content, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry));
                                    } else {
                                        MyUtils.getNegativeAlert(mActivity, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                                        ExceptionUtils.sendErrorService(mActivity, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_validateRunsheetOTP), "verifyRunsheetOTP");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    MyUtils.getNegativeAlert(mActivity, "verifyRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                                    ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_validateRunsheetOTP), "verifyRunsheetOTP");
                                }
                            }
                        }
                    });
                }
                else
                {
                    Toast.makeText(mActivity, "Please enter OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Resending leaves the dialog open, so the new code is typed into the same field.
        tv_resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resendOTP(runsheetListData);
            }
        });
    }

    /**
     * Asks the service to send the customer a new OTP for the first consignment and its runsheet
     * id. It includes the employee, host, company and user ids from shared preferences. Reply
     * handling mirrors verifyRunsheetOTP, but success only shows a toast.
     */
    public void resendOTP(final List<Res_DispRunsheet_List> runsheetListData)
    {
        Toast.makeText(mActivity, "Sending OTP...", Toast.LENGTH_SHORT).show();
        SharedPreferences pref;
        String strEmployeeId = "";
        String strHostId = "";
        String strCompanyId = "";
        String strUserId = "";
        // SharedPreferences.getString throws ClassCastException when a key holds a value that is
        // not a string. Ids read before that point are kept, the rest stay empty, and the request
        // is still sent.
        try {
            pref = mActivity.getSharedPreferences(((App) mActivity.getApplication()).Mypref, Context.MODE_PRIVATE);
            strEmployeeId = pref.getString(((App) mActivity.getApplication()).EMPLOYEE_ID, "");
            strHostId = pref.getString(((App) mActivity.getApplication()).HOST_ID, "");
            strCompanyId = pref.getString(((App) mActivity.getApplication()).COMPANY_ID, "");
            strUserId = pref.getString(((App) mActivity.getApplication()).USER_ID, "");
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "resendRunsheetOTP");
        }
        String strConsignmentNumber = runsheetListData.get(0).getConsignmentNo();
        String runsheetId = runsheetListData.get(0).getRunsheetId();
        Req_ResendRunsheetOTP req_resendRunsheetOTP = new Req_ResendRunsheetOTP(strConsignmentNumber, strEmployeeId, strHostId, runsheetId, strCompanyId, strUserId);
        Call<Res_ResendRunsheetOTP> resResendRunsheetOTPCall = ((App) mActivity.getApplication()).getApiService("https://deliveryapi.example/", false).resendRunsheetOTP(req_resendRunsheetOTP);
        resResendRunsheetOTPCall.enqueue(new Callback<Res_ResendRunsheetOTP>() {
            @Override
            public void onResponse(Call<Res_ResendRunsheetOTP> call, Response<Res_ResendRunsheetOTP> response) {
                try {
                    if (response.isSuccessful()) {
                        Res_ResendRunsheetOTP resRunsheetOTP = response.body();
                        if (resRunsheetOTP != null) {
                            // isIsError false means the service accepted the resend.
                            if (!resRunsheetOTP.isIsError()) {
                                Toast.makeText(mActivity, "OTP has been sent to customer", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mActivity, resRunsheetOTP.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            MyUtils.getNegativeAlert(mActivity, "ResendRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(mActivity, "resRunsheetOTP == null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_resendRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "ResendRunsheetOTP");
                        }
                    }
                    else
                    {
                        MyUtils.getNegativeAlert(mActivity, "ResendRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(mActivity, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_resendRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "ResendRunsheetOTP");
                    }
                } catch (Exception e) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        e.printStackTrace();
                        MyUtils.getNegativeAlert(mActivity, "ResendRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + " " + response.code() + "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_resendRunsheetOTP) + ", Response : " + new Gson().toJson(response.body()), "ResendRunsheetOTP");
                    }
                }
            }

            @Override
            public void onFailure(Call<Res_ResendRunsheetOTP> call, Throwable t) {
                // Failures are shown only while the activity is alive. Network-type failures get a
                // snackbar; others get an alert and a report.
                if (mActivity != null && !mActivity.isFinishing()) {
                    try {
                        if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                            MyUtils.getSnackbar(col_content, "resendRunsheetOTP : " + getResources().getString(R.string.invalid_entry));
                        } else {
                            MyUtils.getNegativeAlert(mActivity, "resendRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(mActivity, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_resendRunsheetOTP), "resendRunsheetOTP");
                        }
                    } catch (Exception e) {
                        // If showing or reporting the failure throws, a toast appears first and
                        // the alert and report calls are made again.
                        Toast.makeText(mActivity, "Resend OTP failed", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                        MyUtils.getNegativeAlert(mActivity, "resendRunsheetOTP : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(mActivity, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_resendRunsheetOTP), "resendRunsheetOTP");
                    }
                }
            }
        });
    }

    /**
     * This fades the loader in and the button out in the OTP dialog that verifyRunsheetOTP showed
     * last; nothing happens before that dialog exists.
     */
    public void showAnimation()
    {
        if(mActivity != null && !mActivity.isFinishing() && btnVerifyOTP != null) {
            MyUtils.crossfade(mActivity,av_loader,btnVerifyOTP,mShortAnimationDuration);
        }
    }

    /**
     * The reverse of showAnimation: the verify button fades back in and the loader fades out,
     * under the same guards.
     */
    public void hideAnimation()
    {
        if(mActivity != null && !mActivity.isFinishing() && btnVerifyOTP != null) {
            MyUtils.crossfade(mActivity,btnVerifyOTP,av_loader,mShortAnimationDuration);
        }
    }

    /**
     * Shared between callDeliveryMethod and checkServicesCountForAnimation. count holds the
     * finished delivery calls, and noOfServices the number started in the current batch.
     */
    private int count = 0;
    private int noOfServices = 0;
    /**
     * Sends one delivery update per consignment through ServiceHelper.updateDeliveryStatus, using
     * the shared form values and that consignment's own data. The activity's loader starts first,
     * and each call's onServiceCallFinish counts towards hiding it.
     */
    private void callDeliveryMethod(final List<Res_DispRunsheet_List> runsheetListData, String DEL_UPDAT_ID, String CurrentYear, String Date, String Received_By, int MOC_ID, String DDOrCheckNo, String BankCd, String DDFavour, String FWDFOCNumber, String STDCode, String UserCode, String Remarks2, String CompanyID, String CurrentLocID, String ReasonID, String UndelMsgSlipno, String IDProof, int selected_relation_id, String FWD_AGENT_SCRN_NO, String Runsheetyearid_No, String SheetTypeID, String USER_ID, String ConsignmentStatus, String HostID, String STATUS_CD, String IDProofNo, String FWDRunsheetScreenNo)
    {
        if(mActivity == null || mActivity.isFinishing())
        {
            return;
        }
        MyUtils.hideSoftKeyboard(mActivity);

        // An empty list shows an alert and sends nothing.
        if(runsheetListData.size() > 0)
        {
            if(mActivity != null && !mActivity.isFinishing()) {
                ((IAnimation) mActivity).showAnimation();
                // Both counters are reset before the loop, so a new batch counts from zero.
                // Example: three consignments give noOfServices 3, and the third
                // onServiceCallFinish ends the batch.
                count = 0;
                noOfServices = runsheetListData.size();
                for (int i = 0; i < runsheetListData.size(); i++) {
                    final Res_DispRunsheet_List consDetails = runsheetListData.get(i);
                    // The year sent for each consignment is its ConYear, not the runsheet year.
                    final String currentYear = consDetails.getConYear();
                    String consignment_no = consDetails.getConsignmentNo();
                    final String destination = consDetails.getDestinationLocation();
                    String isForwardingToAgent = consDetails.getIsForwardingToAgent();
                    String manifest_num = consDetails.getManifestNumber();
                    String dateBookingString = consDetails.getDateofBooking();
                    String runsheetDateString = consDetails.getRunsheetDate();

                    consignment_no = StringUtils.isEmpty(consignment_no) ? "" : consignment_no;
                    // An empty forwarding flag or manifest number becomes "0", and an empty
                    // consignment number becomes "".
                    isForwardingToAgent = StringUtils.isEmpty(isForwardingToAgent) ? "0" : isForwardingToAgent;
                    manifest_num = StringUtils.isEmpty(manifest_num) ? "0" : manifest_num;
                    Boolean isToPay = (StringUtils.isEmpty(consDetails.getIsToPay())) ? false : Boolean.parseBoolean(consDetails.getIsToPay());
                    Boolean isCOD = (StringUtils.isEmpty(consDetails.getIsCOD())) ? false : Boolean.parseBoolean(consDetails.getIsCOD());
                    // Dates are converted with timeConversionTo24hours. An empty date stays empty
                    // and later makes that TAT "0".
                    final String finalDateBooking = !StringUtils.isEmpty(dateBookingString) ? DateTimeUtils.timeConversionTo24hours(dateBookingString) : "";
                    final String finalRunsheetDate = !StringUtils.isEmpty(runsheetDateString) ? DateTimeUtils.timeConversionTo24hours(runsheetDateString) : "";
                    // Example: isCOD "true" with isToPay "" gives payment_flag "true"; both empty
                    // give "false".
                    String payment_flag = isCOD || isToPay ? "true" : "false";
                    // A forwarding flag of "0" picks FWDRunsheetScreenNo, the normal delivery
                    // number from doDelivery. Any other value picks FWD_AGENT_SCRN_NO.
                    final String finalScreenNoSelected = isForwardingToAgent.equals("0") ? FWDRunsheetScreenNo : FWD_AGENT_SCRN_NO;
                    final String runsheet_row_id = runsheetListData.get(i).getRowId();
                    final String consignment_no_final = consignment_no;
                    // A separate callback is built for each consignment, so each captures its own
                    // consDetails and consignment number.
                    IDUCallback iducallback = new IDUCallback() {
                        @Override
                        public void onServiceCallSuccess(String message) {

                            // The consignment's local record is removed once the server accepts
                            // the delivery.
                            String consignment_no_to_be_deleted = consDetails.getConsignmentNo();
                            if (!StringUtils.isEmpty(consignment_no_to_be_deleted)) {
                                dbHelper.deleteDeliveryToConsigneeRecord(consignment_no_to_be_deleted);
                            }
                            // The two TATs are DateTimeUtils differences from the booking date and
                            // from the runsheet date to now. Each stays "0" when its date is
                            // missing.
                            String currentDateTimeWithSlashes = DateTimeUtils.getCurrentDateTimeWithSlashesInMMddyyyyHHmmss();
                            String bookingToDeliveryTat = "0";
                            if (!StringUtils.isEmpty(finalDateBooking)) {
                                bookingToDeliveryTat = DateTimeUtils.diffBetweenDates(finalDateBooking, currentDateTimeWithSlashes);
                            }
                            String runsheetToDeliveryTat = "0";
                            if (!StringUtils.isEmpty(finalRunsheetDate)) {
                                runsheetToDeliveryTat = DateTimeUtils.diffBetweenDates(finalRunsheetDate, currentDateTimeWithSlashes);
                            }

                            // Logs a delivery event with the consignment number, destination and
                            // both TATs, under keys defined in App.
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
                            Bundle bundle = new Bundle();
                            bundle.putString(((App) mActivity.getApplication()).CONSIGNMENT_NO, consignment_no_final);
                            bundle.putString(((App) mActivity.getApplication()).DESTINATION, destination);
                            bundle.putString(((App) mActivity.getApplication()).RUNSHEET_TO_DELIVERY_TAT, runsheetToDeliveryTat);
                            bundle.putString(((App) mActivity.getApplication()).BOOKING_TO_DELIVERY_TAT, bookingToDeliveryTat);
                            firebaseAnalytics.logEvent(((App) mActivity.getApplication()).DELIVERY_EVENT, bundle);


                            IYesNoCallback iyesnocallback = new IYesNoCallback() {
                                @Override
                                public void onYesClick() {

                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                // Scrolls by the distance between the visible bottom
                                                // and the end of the content. Example: last child
                                                // bottom 1800 plus padding 20 gives 1820; at scrollY
                                                // 300 with height 1000, the view scrolls 520 down.
                                                int totalHeight = scrollView_delivery.getChildAt(scrollView_delivery.getChildCount() - 1).getBottom() + scrollView_delivery.getPaddingBottom();
                                                int scrollY = scrollView_delivery.getScrollY();
                                                int screenHeight = scrollView_delivery.getHeight();
                                                int scrollAmount = totalHeight - (scrollY + screenHeight);
                                                scrollView_delivery.smoothScrollBy(0, scrollAmount);
                                            }
                                        });

                                    }
                                }
                            };

                            // Shows the result, then locks the inputs and opens the POD upload
                            // fragment. With several consignments, each success repeats this, and
                            // loadFragment ignores the repeats once the fragment is tagged.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                MyUtils.getPositiveAlert(mActivity, "", "Consignment " + consignment_no_final + " " + getResources().getString(R.string.delivery_status), message, iyesnocallback, true);
                                edt_receiver_details.setEnabled(false);
                                edt_remarks.setEnabled(false);
                                spn_relation.setEnabled(false);
                                edt_idDetails.setEnabled(false);
                                spn_idProof.setEnabled(false);
                                loadFragment(new POD_Upload_Fragment());
                                // Tab 1 and paging are disabled, which keeps the user on this page
                                // after delivery.
                                if(mActivity != null && !mActivity.isFinishing()) {
                                    ((DeliveryUndeliveryActivity) mActivity).disableTab(1);
                                    ((DeliveryUndeliveryActivity) mActivity).mViewPager.setPagingEnabled(false);
                                }
                            }
                        }

                        @Override
                        public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String condition, String methodName, long responseTime, String referenceId) {

                            // Forwarded, with this consignment's number, to the overload that also
                            // takes the activity, and only while the activity is alive.
                            if (mActivity != null && !mActivity.isFinishing()) {
                                onServiceCallFailure(mActivity, errorCodeDescriptor, consignment_no_final, condition, methodName, referenceId, true, false);
                            }
                        }

                        @Override
                        public void onServiceOffline(CoordinatorLayout coordinatorLayout, String message, final Req_Delivery delivery) {

                            IYesNoCallback iyesnocallback = new IYesNoCallback() {
                                @Override
                                public void onYesClick() {

                                    if (mActivity != null && !mActivity.isFinishing()) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            public void run() {
                                                int totalHeight = scrollView_delivery.getChildAt(scrollView_delivery.getChildCount() - 1).getBottom() + scrollView_delivery.getPaddingBottom();
                                                int scrollY = scrollView_delivery.getScrollY();
                                                int screenHeight = scrollView_delivery.getHeight();
                                                int scrollAmount = totalHeight - (scrollY + screenHeight);
                                                scrollView_delivery.smoothScrollBy(0, scrollAmount);
                                            }
                                        });

                                    }
                                }
                            };

                            if (mActivity != null && !mActivity.isFinishing()) {
                                // The result alert is shown before the insert, so it appears
                                // whether or not storing works.
                                MyUtils.getPositiveAlert(mActivity, "", "Consignment " + consignment_no_final + " " + getResources().getString(R.string.delivery_status), message, iyesnocallback, true);
                                String delivery_json = new Gson().toJson(delivery);
                                long result = dbHelper.insertOfflineDeliveryData(delivery_json, delivery.getConsignmentNo(), delivery.getCurrentYear());
                                if (result > 0) {
                                    String consignmentNumber = consDetails.getConsignmentNo();
                                    if (!StringUtils.isEmpty(consignmentNumber)) {
                                        dbHelper.deleteDeliveryToConsigneeRecord(consignmentNumber);
                                    }
                                    edt_receiver_details.setEnabled(false);
                                    edt_remarks.setEnabled(false);
                                    spn_relation.setEnabled(false);
                                    edt_idDetails.setEnabled(false);
                                    spn_idProof.setEnabled(false);
                                    loadFragment(new POD_Upload_Fragment());
                                    if (mActivity == null || mActivity.isFinishing()) {
                                        return;
                                    }
                                    ((DeliveryUndeliveryActivity) mActivity).disableTab(1);
                                    ((DeliveryUndeliveryActivity) mActivity).mViewPager.setPagingEnabled(false);
                                } else {
                                    // When storing fails, a snackbar with the consignment number
                                    // goes to the coordinator that the helper supplied.
                                    MyUtils.getSnackbar(coordinatorLayout, "Consignment " + delivery.getConsignmentNo().concat(",").concat(getResources().getString(R.string.delivered)));
                                }
                            }
                        }

                        @Override
                        public void onServiceCallFailure(String message) {

                            if (mActivity != null && !mActivity.isFinishing()) {
                                onServiceCallFailure(mActivity, consignment_no_final, message, true, false);
                            }
                        }

                        @Override
                        public void onServiceCallFinish() {
                            checkServicesCountForAnimation();
                        }
                    };
                    if (mActivity != null && !mActivity.isFinishing()) {

                        LocationManager locationManager = null;
                        boolean gpsEnabled = false;
                        boolean networkEnabled = false;
                        // isProviderEnabled can throw when a provider is not permitted. Each check
                        // is caught on its own, leaving that flag false.
                        locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
                        // exceptions will be thrown if provider is not permitted.
                        try {
                            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String longitudeString = "0";
                        String latitudeString = "0";
                        // Coordinates are sent only when both the GPS and network providers are
                        // on; otherwise "0" and "0" are sent. Example: GPS on with network off
                        // sends zeros.
                        if (gpsEnabled && networkEnabled) {
                            Location my_location = LocationUtils.getMyLocation(mActivity);
                            latitudeString = my_location.getLatitude() + "";
                            longitudeString = my_location.getLongitude() + "";
                        }
                        // deliveryDate fills every date slot and UserCode fills two slots. The COD
                        // and to-pay amounts come from this consignment, not from the first one.
                        Req_Delivery delivery = new Req_Delivery(DEL_UPDAT_ID, consignment_no, currentYear, Date, consDetails.getCustomerId(), Received_By, String.valueOf(MOC_ID), DDOrCheckNo, Date, BankCd, DDFavour, consDetails.getToPayCharges(), consDetails.getCOD(), FWDFOCNumber, STDCode, UserCode, UserCode, Remarks2, Date, CompanyID, CurrentLocID, ReasonID, UndelMsgSlipno, IDProof, String.valueOf(selected_relation_id), finalScreenNoSelected, Runsheetyearid_No, SheetTypeID, USER_ID, ConsignmentStatus, Date, HostID, payment_flag, STATUS_CD, manifest_num, isForwardingToAgent, latitudeString, longitudeString, IDProofNo, runsheet_row_id);
                        // The money receipt number the check above required (COD only, else empty).
                        delivery.setMoneyReceiptNo(edt_moneyReceiptNo.getText().toString().trim());
                        // The call returns without waiting, and its results arrive through
                        // iducallback.
                        ServiceHelper.updateDeliveryStatus(((App) mActivity.getApplication()).getApiService("https://deliveryapi.example/", false), iducallback, delivery, col_content, false);
                    }
                }
            }
        }
        else
        {
            if(mActivity != null && !mActivity.isFinishing()) {
                MyUtils.getNegativeAlert(mActivity, getResources().getString(R.string.invalid_entry), false);
            }
        }
    }

    /**
     * If a fragment tagged with the class name already exists, nothing is done. Otherwise the
     * contents of the buttons container are replaced by it, tagged with its class name.
     */
    private void loadFragment(Fragment fragment)
    {
        if(mActivity == null || mActivity.isFinishing())
        {
            return;
        }

        FragmentManager fm = mActivity.getSupportFragmentManager();
        // The fragment is looked up by its class name, the same tag used when it is added below.
        Fragment existingFragment = fm.findFragmentByTag(fragment.getClass().getName());

        // Every branch for an existing fragment returns, so repeated calls from several success
        // callbacks add nothing.
        if(existingFragment != null) // fragment already exists
        {
            if(fm.getBackStackEntryCount() == 1) // only one fragment exists
            {
                return;
            }
            else {
                if (existingFragment.isAdded()) {
                    return;
                }
            }
        }
        else
        {
            try
            {
                final FragmentTransaction transaction = fm.beginTransaction();

                transaction.replace(R.id.fl_img_upload_btns, fragment, fragment.getClass().getName());
                // commit throws IllegalStateException when called after the activity has saved its
                // state. The exception is swallowed, and the fragment is then not shown.
                transaction.commit();
            }
            catch (IllegalStateException e)
            {

            }
        }
    }

    /**
     * Runs once per finished delivery call. Only when count reaches noOfServices does it save the
     * POD set and stop the loader; earlier calls only count.
     */
    private void checkServicesCountForAnimation() {
        count++;
        if(count == noOfServices)
        {
            if(mActivity != null && !mActivity.isFinishing()) {
                // An empty consignment set shows an alert instead of saving.
                if(consignmentNoSet.size() > 0)
                {
                    SharedPreferences sharedPref = mActivity.getSharedPreferences(((App) mActivity.getApplication()).Mypref, Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    // The set is serialised with Gson and written asynchronously by apply under
                    // the POD_UPLOAD_SET key.
                    String json = new Gson().toJson(podParametersSet);
                    editor.putString(((App) mActivity.getApplication()).POD_UPLOAD_SET, json);
                    editor.apply();
                }
                else
                {
                    MyUtils.getNegativeAlert(mActivity, getResources().getString(R.string.invalid_entry), false);
                }
                ((IAnimation) mActivity).hideAnimation();
            }
        }
    }
}
