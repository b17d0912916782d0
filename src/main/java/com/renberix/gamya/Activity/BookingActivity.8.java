package com.renberix.gamya.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Request.Req_GetLocation;
import com.renberix.gamya.Model.Services.Response.Res_GetLocation;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking screen that checks pincodes against the location service and fills the country, state
 * and city spinners from the first match. It also records connectivity changes reported by
 * NetworkStateReceiver.
 */
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener,
        IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {

    CoordinatorLayout col_content = null;

    TextInputEditText edt_pincode_consignee = null;
    TextInputEditText edt_destination_pincode = null;
    SearchableSpinner spn_dest_country = null;
    SearchableSpinner spn_city_consignee = null;
    SearchableSpinner spn_state_consignee = null;
    SearchableSpinner spn_country_consignee = null;

    SearchableSpinner spn_destination = null;

    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Written only by networkAvailable and networkUnavailable, so it holds whatever the receiver
     * reported last.
     */
    boolean isInternetAvailable = false;
    /**
     * Both pincode lookups write this flag, so it reflects whichever lookup completed last,
     * consignee or destination.
     */
    private boolean isDestinationPincodeValid = false;


    /**
     * Looks up the consignee pincode and fills the consignee spinners in order: country, then
     * states of that country, then cities of that state. Each list is keyed by the level above, so
     * the order cannot change. The loader shown here is hidden on every callback path below, and
     * any new branch must do the same.
     */
    private void validatePincodeLocation(final String pincode) {
        showAnimation();

        String hostId = "";
        // getString throws ClassCastException when the value stored under this key is not a
        // String. The error is reported and the request is still sent with the default host id.
        try {
            hostId = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE)
                    .getString(((App) getApplication()).HOST_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setupTemp");
        }

        final Req_GetLocation req_getLocation = new Req_GetLocation(hostId, "", pincode);

        Call<List<Res_GetLocation>> call = ((App) getApplication()).getApiService("http://booking-api.example/", false).validatePincode(req_getLocation);
        // Retrofit on Android delivers these callbacks on the main thread, which is why they can
        // touch views directly.
        call.enqueue(new Callback<List<Res_GetLocation>>() {
            @Override
            public void onResponse(Call<List<Res_GetLocation>> call, Response<List<Res_GetLocation>> response) {
                try {
                    if (response.isSuccessful()) {
                        List<Res_GetLocation> locationsList = response.body();
                        if (locationsList != null) {
                            MyUtils.hideSoftKeyboard(BookingActivity.this);
                            if (locationsList != null) {
                                // Only the first entry of the list is used; any further matches
                                // are ignored.
                                if (locationsList.size() > 0) {
                                    hideAnimation();
                                    isDestinationPincodeValid = true;
                                    edt_pincode_consignee.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_tick_mark, 0);

                                    List<DropDownItem> dropDownItemList = dbHelper.getCountryDetails();
                                    String countryName = locationsList.get(0).getCountryName();
                                    // A country id that is not numeric throws
                                    // NumberFormatException here. The outer catch then shows the
                                    // alert and reports the error, and the spinners are left
                                    // unchanged.
                                    int countryId = Integer.parseInt(locationsList.get(0).getCountryId());
                                    // With no country name, no spinner is filled, but the pincode
                                    // still counts as valid and keeps its tick mark.
                                    if (countryName != null) {
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemList, spn_country_consignee, BookingActivity.this, col_content, false, countryName);

                                        String stateName = locationsList.get(0).getState();
                                        // States are fetched by the numeric country id from the
                                        // response, not by the country name used to select the
                                        // entry.
                                        List<DropDownItem> dropDownItemListState = dbHelper.getStates(countryId);
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListState, spn_state_consignee, BookingActivity.this, col_content, false, stateName);

                                        // The city list is looked up through the state's id
                                        // resolved from its name. This means the state name from
                                        // the service must match a name stored in DBHelper.
                                        if (stateName != null) {
                                            String cityName = locationsList.get(0).getCity();
                                            int stateId = dbHelper.getStateItemId(stateName);
                                            List<DropDownItem> dropDownItemListCity = dbHelper.getCities(String.valueOf(stateId));
                                            SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListCity, spn_city_consignee, BookingActivity.this, col_content, false, cityName);
                                        }
                                    }
                                } else {
                                    // An empty list means the service answered but does not serve
                                    // this pincode. This is a user error, so it is shown as a
                                    // snackbar and not reported.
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
                            // A successful response with no body is treated as a service fault.
                            // The user gets an alert, and the URL, request and body are reported.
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
                        // Non-2xx responses are handled like a missing body: an alert plus a
                        // report carrying the URL, request and body.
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
                    // parsing and spinner or database errors. The response code is added to the
                    // report.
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

            @Override
            public void onFailure(Call<List<Res_GetLocation>> call, Throwable t) {
                try {
                    hideAnimation();
                    // These failures are treated as connectivity problems. They get only a
                    // snackbar and are not reported, so offline users do not flood the error
                    // service.
                    if (t instanceof CustomNoConnectivityException
                            || t instanceof UnknownHostException
                            || t instanceof SocketException) {
                        MyUtils.getSnackbar(col_content, "Get_Location : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        // Any other transport failure happened even though a connection looked
                        // available, so it is shown as an alert and reported with the request.
                        MyUtils.getNegativeAlert(BookingActivity.this, "Get_Location : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(BookingActivity.this,
                                "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),
                                ExceptionUtils.getExceptionStackTrace(t)
                                        .concat(", Request : ").concat(new Gson().toJson(req_getLocation)),
                                "validatePincodeLocation");
                    }
                } catch (Exception e) {
                    // Fallback in case building the message or report itself throws, so the loader
                    // is still hidden.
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

    /**
     * Same lookup as validatePincodeLocation, but for the destination pincode. It fills only the
     * destination country spinner and the destination city spinner; no state spinner is filled
     * here.
     */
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

        Call<List<Res_GetLocation>> call = ((App) getApplication()).getApiService("http://booking-api.example/", false).validatePincode(req_getLocation);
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
                                    // A country id that is not numeric throws here and is handled
                                    // by the outer catch, the same way as in the consignee lookup.
                                    int countryId = Integer.parseInt(locationsList.get(0).getCountryId());
                                    if (countryName != null) {
                                        SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemList, spn_dest_country, BookingActivity.this, col_content, false, countryName);

                                        String stateName = locationsList.get(0).getState();
                                        dbHelper.getStates(countryId);

                                        // Cities are resolved through the state's id looked up by
                                        // name, so the city spinner stays unfilled when the
                                        // service returns no state.
                                        if (stateName != null) {
                                            String cityName = locationsList.get(0).getCity();
                                            int stateId = dbHelper.getStateItemId(stateName);
                                            List<DropDownItem> dropDownItemListCity = dbHelper.getCities(String.valueOf(stateId));
                                            SpinnerUtils.addItemsForSpinnerAndSetSelection(dropDownItemListCity, spn_destination, BookingActivity.this, col_content, false, cityName);
                                        }
                                    }
                                } else {
                                    // An empty result marks the destination pincode as not
                                    // serviceable and clears the shared validity flag.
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

    /**
     * Intentionally empty; this screen takes no action when cached data is unavailable.
     */
    @Override
    public void onCacheUnavailable() {}

    @Override
    public void networkAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public void networkUnavailable() {
        isInternetAvailable = false;
    }
}
