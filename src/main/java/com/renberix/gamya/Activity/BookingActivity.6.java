package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.SharedPreferences.VolumetricDetails;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.Model.Services.Request.Req_ValidSpecialCustomer;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Details;
import com.renberix.gamya.Model.Services.Response.Res_CustomerDetails;
import com.renberix.gamya.Model.Services.Response.Res_ValidSpecialCustomer;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking screen that gathers customer, consignee and piece details, watches connectivity, and
 * asks the booking API whether the chosen customer, commodity, service and carrier make the
 * customer reference mandatory.
 */
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {

    CoordinatorLayout col_content = null;
    TextInputEditText edt_name_consignee = null, edt_mobile_consignee = null, edt_email_consignee = null, edt_pincode_consignee = null;
    TextInputEditText edt_consignmentNo = null, edt_noOfPieces = null, edt_actual_weight = null, edt_volumetric_weight = null, edt_chargable_weight = null, edt_address_consignee = null;
    TextInputEditText edt_sender = null, edt_customerCompany = null, edt_customerEmail = null, edt_customerPincode = null;
    TextInputEditText edt_CustomerAddress = null, edt_customerCountry = null, edt_customerState = null, edt_customerCity = null;
    TextInputEditText edt_customerMobile;
    SearchableSpinner spn_customer = null, spn_carrier = null, spn_service = null, spn_commodity = null, spn_country_consignee = null, spn_destination = null, spn_consigneeCode = null, spn_origin = null;
    private LottieAnimationView av_loader;
    private FloatingActionButton FAB_Booking = null;
    /**
     * Set only by validateSpecialCustomer; it keeps its last value when no check is sent or the
     * check fails.
     */
    private boolean isCustRefMandatory = false;
    ScrollView scrollView;

    DBHelper dbHelper = DBHelper.getInstance();
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<>();
    private NetworkStateReceiver networkStateReceiver;
    /**
     * Stays false until the network receiver first reports a state.
     */
    boolean isInternetAvailable = false;
    private int mShortAnimationDuration;
    private MenuItem menuItem_delivery;

    /**
     * This method is used to Fill Customer Details(Mobile, email.. etc) based on selection of customer dropdown
     */
    private void fillCustomerDetails(Res_CustomerDetails customerDetails) {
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
    private void fillCustomerDetails() {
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
        // Fades the loader in over the form, and disables the booking button and the Done item so
        // neither can be used while the loader shows.
        MyUtils.crossfade(this, av_loader, scrollView, mShortAnimationDuration);
        FAB_Booking = findViewById(R.id.fab_booking);
        FAB_Booking.setClickable(false);
        // The Done item is null until onCreateOptionsMenu has run.
        if (menuItem_delivery != null) {
            menuItem_delivery.setEnabled(false);
        }
    }

    @Override
    public void hideAnimation() {
        // Reverses showAnimation, bringing the form back and enabling the booking button and Done
        // item again.
        MyUtils.crossfade(this, scrollView, av_loader, mShortAnimationDuration);
        FAB_Booking = findViewById(R.id.fab_booking);
        FAB_Booking.setClickable(true);
        if (menuItem_delivery != null) {
            menuItem_delivery.setEnabled(true);
        }
    }

    /**
     * This method is used to store default Volumetric Details (approach 2 and the default denominator) when no contract data is available
     */
    public void setContractDetailsForNoData() {
        SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        // Stays -1 when no default denominator is stored or it is stored as a non-int, and -1 is
        // then saved as the denominator.
        int denominator = -1;
        try {
            denominator = sharedPreferences.getInt(((App) getApplication()).DEFAULT_VOLUMETRIC_DENOMINATOR, -1);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setContractDetailsForNoData");
        }

        // With no contract data, approach 2 is always used.
        setContractDetails(2, denominator);
    }

    /**
     * This method is used to store the Volumetric Details(Volumetric Approach and Denominator) in SharedPreference and refresh the rates.
     *
     * @param volumetricApproach    Volumetric approach.
     * @param volumetricDenominator Denominator used in Volumetric Calculation.
     */
    public void setContractDetails(int volumetricApproach, int volumetricDenominator) {
        VolumetricDetails volumetricDetails = new VolumetricDetails(volumetricApproach, volumetricDenominator);

        SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Stored as one JSON string so approach and denominator are read back together.
        String json = gson.toJson(volumetricDetails);
        prefsEditor.putString(((App) getApplication()).VOLUMETRIC_DETAILS, json);
        // apply() writes to disk later, but the in-memory preferences already hold the new value
        // when getRates runs next.
        prefsEditor.apply();

        getRates(false);
    }

    /**
     * This method is used to filling Origin Location Spinner based on selected Country
     *
     * @param intCountryId Based on this, we can fill Origin Spinner
     */
    public void getOriginByCountryV1(int intCountryId) {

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
            // The stored origin id must be empty or numeric; any other text makes parseInt throw.
            if (StringUtils.isEmpty(strOriginLocIdFromPref)) {
                originLocId = 0;
            } else {
                originLocId = Integer.parseInt(strOriginLocIdFromPref);
            }
            // The origin spinner is filled only when an origin id is stored; without one it keeps
            // whatever it held.
            if (!StringUtils.isEmpty(strOriginLocIdFromPref)) {
                String locationName = dbHelper.getLocationItemName(originLocId);
                // The stored origin is preselected only when a location with its name exists in
                // the chosen country; otherwise the list is filled with no preset selection.
                if (dbHelper.isLocationExists(String.valueOf(intCountryId), locationName)) {
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(listOrginLocations, spn_origin, BookingActivity.this, col_content, false, originLocId);
                } else {
                    SpinnerUtils.addItemsForSpinner(listOrginLocations, spn_origin, BookingActivity.this, col_content, false);
                }
            }
        } else {
            // A country id of zero or less clears the origin list.
            spn_origin.setAdapter(null);
        }
    }

    /**
     * This method is used to filling destination Location Spinner based on selected Country
     *
     * @param intCountryId Based on this, we can fill Destination Spinner
     */
    public void getDestinationByCountryV1(int intCountryId) {
        if (intCountryId > 0) {
            List<DropDownItem> listDestinationLocations = dbHelper.getLocationsByCountry(intCountryId);
            SpinnerUtils.addItemsForSpinner(listDestinationLocations, spn_destination, BookingActivity.this, col_content, false);
        } else {
            // A country id of zero or less clears the destination list.
            spn_destination.setAdapter(null);
        }
    }

    /**
     * This method is used to fill the Consignee Code Spinner
     */
    public void addItemsForConsigneeCodeSpinner() {
        List<DropDownItem> listConsigneeCode = dbHelper.getConsigneeCode();
        SpinnerUtils.addItemsForSpinner(listConsigneeCode, spn_consigneeCode, BookingActivity.this, col_content, false);
    }

    /**
     * This method is used to fill the Consignee Details
     */
    private void addConsigneeDetails(Res_Consignee_Details consignee_details) {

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
        // The consignee country, state and city ids are saved in preferences; the country and city
        // ids are saved as received, without a check.
        SharedPreferences.Editor sharedPreferences_editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
        sharedPreferences_editor.putString(((App) getApplication()).CONSIGNEE_COUNTRY_ID, consignee_details.getCountryId());
        try {
            // An empty or non-numeric state id is saved as 0; only the non-numeric case is
            // reported.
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

        List<DropDownItem> list_countries = dbHelper.getCountryDetails();
        String consignee_country = consignee_details.getConsigneeCountry();
        // The country spinner is preselected by the consignee's country name when one is given.
        if (!StringUtils.isEmpty(consignee_country)) {
            SpinnerUtils.addItemsForSpinnerAndSetSelection(list_countries, spn_country_consignee, BookingActivity.this, col_content, false, consignee_country);
        } else {
            SpinnerUtils.addItemsForSpinner(list_countries, spn_country_consignee, BookingActivity.this, col_content, false);
        }
    }

    /**
     * This method is used to clearing consignee Details
     */
    public void addConsigneeDetails() {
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
            // Only the piece-details screen, started with request code 12, is handled here; a scan
            // result is picked up earlier because parseActivityResult returns null for any other
            // request.
            if ((resultCode == RESULT_OK) && (requestCode == 12)) {
                String volumetricWeight = data.getStringExtra(((App) getApplication()).VOLUMETRIC_WEIGHT);
                String strActualWtFromPrv = data.getStringExtra(((App) getApplication()).ACTUAL_WEIGHT);
                String strNoOfPieces = data.getStringExtra(((App) getApplication()).NO_OF_PIECES);
                objInsertPiecDetailsList = data.getParcelableArrayListExtra(((App) getApplication()).PIECES_LIST);
                edt_noOfPieces.setText(strNoOfPieces);
                // A total actual weight of "0" is shown and compared as 0.1, so the weight is
                // never zero.
                if (strActualWtFromPrv.equals("0")) {
                    strActualWtFromPrv = "0.1";
                }
                edt_actual_weight.setText(strActualWtFromPrv);
                edt_volumetric_weight.setText(volumetricWeight);
                float volWtFromPrv = 0;
                float actualWtFromPrv = 0;

                if (!StringUtils.isEmpty(volumetricWeight)) {
                    volWtFromPrv = Float.parseFloat(volumetricWeight);
                }
                if (!StringUtils.isEmpty(strActualWtFromPrv)) {
                    actualWtFromPrv = Float.parseFloat(strActualWtFromPrv);
                } else {
                    // An empty actual weight counts as 0.1 in the comparison, but the field keeps
                    // the empty text.
                    actualWtFromPrv = 0.1f;
                }
                // Chargeable weight is the larger of volumetric and actual weight, e.g. volumetric
                // 2.5 and actual 1.8 give 2.5; on a tie the actual weight text is kept.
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
        super.onResume();
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        // The null check makes the receiver register only once, even though onResume runs every
        // time the screen comes back.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            // The listener is added before registering, so the connectivity broadcast delivered at
            // registration already updates isInternetAvailable.
            networkStateReceiver.addListener(this);
            this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onInternetUnavailable() {
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        menuItem_delivery = menu.findItem(R.id.done);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                // The loader is shown before getRates starts, which locks the booking button and
                // Done item for the whole request.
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

        // The check is sent only when customer, commodity, carrier and service all have a
        // selection with a non-zero id; otherwise nothing is sent.
        if (!((customerId == 0) || (commodityId == 0) || (carrierId == 0) || (serviceId == 0))) {
            final Req_ValidSpecialCustomer requestValidSpecialCustomer = new Req_ValidSpecialCustomer(strHostID, strCompanyId, strCustomerId, strCommodityId, strServiceId, strCarrierId);

            Call<Res_ValidSpecialCustomer> resBookMovement = ((App) getApplication()).getApiService("http://bookingapi.example/", false).checkIsSpecialCustomer(requestValidSpecialCustomer);
            resBookMovement.enqueue(new Callback<Res_ValidSpecialCustomer>() {

                @Override
                public void onResponse(Call<Res_ValidSpecialCustomer> call, Response<Res_ValidSpecialCustomer> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_ValidSpecialCustomer responseValidSpecialCustomer = response.body();
                            if (responseValidSpecialCustomer != null) {
                                // An error-free answer means the combination is a special
                                // customer, so the customer reference becomes mandatory; an error
                                // answer makes it optional.
                                if (!responseValidSpecialCustomer.getIsError()) {
                                    isCustRefMandatory = true;
                                } else {
                                    isCustRefMandatory = false;
                                }
                            } else {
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
                        // Connectivity failures only show a snackbar and are not reported; every
                        // other failure shows an alert and is reported.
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
}
