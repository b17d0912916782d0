package com.renberix.gamya.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Code;
import com.renberix.gamya.Model.Services.Request.Req_Consignee_Details;
import com.renberix.gamya.Model.Services.Request.Req_ContractDetails;
import com.renberix.gamya.Model.Services.Request.Req_CustomerDetails;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Code;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Details;
import com.renberix.gamya.Model.Services.Response.Res_ContractDetails;
import com.renberix.gamya.Model.Services.Response.Res_CustomerDetails;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking screen that loads contract, consignee code, consignee and customer details through
 * Retrofit and fills the form from the results. Each lookup shows the loading animation while its
 * request runs. When a response cannot be used, the lookup falls back to an empty or no-data form
 * state.
 */
public class BookingActivity
        extends AppCompatActivity
        implements InternetConnectionListener, IAnimation,NetworkStateReceiver.NetworkStateReceiverListener {

    /**
     * While this holds a value, customer details from the server are not applied to the form.
     */
    private String pickupListObj = null;
    /**
     * Shared DBHelper instance that holds the cached consignee codes used by the spinner.
     */
    DBHelper dbHelper = DBHelper.getInstance();
    /**
     * Anchor view for the connectivity snackbars shown by getConsigneeDetails.
     */
    CoordinatorLayout col_content = null;

    /**
     * Loads the contract between two cities for a customer and passes its volumetric calculation
     * type and denominator to setContractDetails. All ids must be non-zero. Any unusable response
     * ends in setContractDetailsForNoData.
     */
    public void getContractDetails(int fromCity, int toCity, int custId) {
        final Req_ContractDetails req_contractDetails;
        String hostId, companyId;
        showAnimation();
        hostId = "";
        companyId="";
        // A zero id skips the network call and resets the form to no-data. Only zero is checked,
        // so a negative id is still sent.
        if (fromCity == 0) {
            setContractDetailsForNoData();
            return;
        } if (toCity == 0) {
            setContractDetailsForNoData();
            return;
        } if (custId == 0) {
            setContractDetailsForNoData();
            return;
        }
        try {

            // SharedPreferences.getString throws ClassCastException when a non-string value is
            // stored under the key. The catch reports it and leaves the ids as "", and the request
            // is still sent with those values.
            SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            companyId = preferences.getString(((App) getApplication()).COMPANY_ID, "");

        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getContractDetails");

        }


        // Ids are sent as decimal strings in the order host, from city, to city, customer,
        // company. For example, fromCity 12 becomes "12".
        req_contractDetails = new Req_ContractDetails(hostId, String.valueOf(fromCity),
                String.valueOf(toCity), String.valueOf(custId), companyId);

        ((App) getApplication()).getApiService(false).getContractDetails(req_contractDetails).enqueue(new Callback<List<Res_ContractDetails>>() {
            @Override
            public void onResponse(Call<List<Res_ContractDetails>> call, Response<List<Res_ContractDetails>> response) {
                // Retrofit on Android delivers callbacks on the main thread, so the form and
                // animation can be updated directly here.
                try {
                    if (response.isSuccessful()) {
                        List<Res_ContractDetails> contractDetails = response.body();
                        if (contractDetails != null) {
                            boolean is = false;
                            // A single element flagged as an error discards the whole list, even
                            // if other elements are valid.
                            for (int i = 0; i < contractDetails.size(); i++) {
                                if (contractDetails.get(i).getIsError()) {
                                    is = true;
                                    break;
                                }
                            }
                            if (!is) {
                                // Only the first element supplies the volumetric values. Any
                                // further elements are ignored.
                                if (contractDetails.size() > 0) {
                                    int volumetricCalculateBy = 2;
                                    String volumetricCalType = "";
                                    String volumeCalcType = "";

                                    // Both contract fields must be non-empty for the contract to
                                    // apply, and either one being empty resets the form to
                                    // no-data. A non-numeric value makes Integer.parseInt throw
                                    // NumberFormatException, which the catch below also turns into
                                    // no-data. For example, "1" and "5000" lead to
                                    // setContractDetails(1, 5000).
                                    if (!StringUtils.isEmpty(contractDetails.get(0).getVolumetricWtCalcType())) {
                                        volumetricCalType = contractDetails.get(0).getVolumetricWtCalcType();
                                        // This branch runs only for a non-empty value, so the
                                        // fallback of 2 is not reached here.
                                        volumetricCalculateBy = StringUtils.isEmpty(volumetricCalType) ? 2 : Integer.parseInt(volumetricCalType);
                                    } else {
                                        hideAnimation();
                                        setContractDetailsForNoData();
                                        return;
                                    }
                                    int denominator = -1;
                                    if (!StringUtils.isEmpty(contractDetails.get(0).getVolumetricWtDenominator())) {
                                        volumeCalcType = contractDetails.get(0).getVolumetricWtDenominator();

                                        // As above, the -1 fallback is not reached in this branch.
                                        denominator = StringUtils.isEmpty(volumeCalcType) ? -1 : Integer.parseInt(volumeCalcType);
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
                    // The report adds the HTTP status, URL, request JSON and response JSON, so a
                    // failure while reading the body can be matched to its payload.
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

            @Override
            public void onFailure(Call<List<Res_ContractDetails>> call, Throwable t) {
                try {
                    hideAnimation();
                    // Connectivity failures (no connectivity, unknown host, socket error) only
                    // stop the animation. The form keeps its current contract values and nothing
                    // is reported. Every other failure resets to no-data and sends a report that
                    // includes the request JSON.
                    if (t instanceof CustomNoConnectivityException) {
                        return;
                    } else if (t instanceof UnknownHostException) {
                        return;
                    } else if (t instanceof SocketException) {
                        return;
                    } else {
                        setContractDetailsForNoData();
                        // This report is sent only when the failure is not a connectivity error,
                        // which the message text reflects.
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

    /**
     * Refreshes the cached consignee codes for a customer and branch, then rebuilds the spinner
     * from the cache. Every outcome except a connectivity failure leaves the cache matching the
     * latest response, or empty.
     */
    public void getConsigneeCodeDropdown(int branchId, int customerId) {
        Req_Consignee_Code req_consignee_code;
        String hostId;
        hostId = "";
        // Only customerId is checked. branchId is sent as given.
        if (customerId > 0) {
            showAnimation();
            try {
                SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getConsigneeCodeDropdown");
            }

            // Order is host id, customer id, branch id.
            req_consignee_code = new Req_Consignee_Code(hostId, String.valueOf(customerId), String.valueOf(branchId));
            ((App) getApplication()).getApiService(false).getConsigneeCode(req_consignee_code).enqueue(new Callback<List<Res_Consignee_Code>>() {
                @Override
                public void onResponse(Call<List<Res_Consignee_Code>> call, Response<List<Res_Consignee_Code>> response) {
                    try {
                        if (response.isSuccessful()) {
                            List<Res_Consignee_Code> consigneeCodeList = response.body();
                            if (consigneeCodeList != null) {
                                boolean is = false;
                                // Any error flag in the list empties the cached codes rather than
                                // keeping part of the list.
                                for (int i = 0; i < consigneeCodeList.size(); i++) {
                                    if (consigneeCodeList.get(i).getIsError()) {
                                        is = true;
                                        break;
                                    }
                                }

                                if (!is) {
                                    // The old codes are deleted before the insert, so the table
                                    // holds only the list from the latest successful response. The
                                    // spinner is then rebuilt from the table.
                                    dbHelper.deleteConsignee_Code();
                                    dbHelper.insertConsigneeCodeData(consigneeCodeList);
                                    addItemsForConsigneeCodeSpinner();
                                    hideAnimation();
                                } else {
                                    // Every unusable outcome clears the table and rebuilds the
                                    // spinner, so codes from an earlier customer do not stay
                                    // selectable.
                                    dbHelper.deleteConsignee_Code();
                                    addItemsForConsigneeCodeSpinner();
                                    hideAnimation();
                                    // The report carries the request URL so the failing customer
                                    // and branch can be identified.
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
                        // A failure while handling the response still empties the cache, so the
                        // spinner never shows a half-inserted list.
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
                        // Connectivity failures leave the cached codes and the spinner as they
                        // are. Only other failures clear them and send a report.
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
            // A customerId of zero or less clears the codes with no network call and no animation.
            dbHelper.deleteConsignee_Code();
            addItemsForConsigneeCodeSpinner();
        }
    }

    /**
     * Loads one consignee's details into the form. A consigneeId of zero or less clears the
     * consignee fields without a request.
     */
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

            // Order is host id, consignee id, company id.
            reqConsignee = new Req_Consignee_Details(hostId, String.valueOf(consigneeId), companyId);

            ((App) getApplication()).getApiService(false).getConsigneeDetails(reqConsignee).enqueue(new Callback<Res_Consignee_Details>() {
                @Override
                public void onResponse(Call<Res_Consignee_Details> call, Response<Res_Consignee_Details> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_Consignee_Details consigneeDetails = response.body();
                            if (consigneeDetails != null) {
                                // An error flag clears the consignee fields. The server message,
                                // if present, is appended to the report text.
                                if (!consigneeDetails.getIsError()) {
                                    addConsigneeDetails(consigneeDetails);
                                    hideAnimation();
                                } else {
                                    addConsigneeDetails();
                                    hideAnimation();
                                    if (StringUtils.isEmpty(consigneeDetails.getMessage())) {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "IsError", response.raw().request().url().toString(), "getConsigneeDetails");
                                    } else {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "IsError" + consigneeDetails.getMessage(), response.raw().request().url().toString(), "getConsigneeDetails");

                                    }
                                }
                            } else {
                                addConsigneeDetails();
                                hideAnimation();
                                ExceptionUtils.sendErrorService(BookingActivity.this, "consigneeDetails == null", response.raw().request().url().toString(), "getConsigneeDetails");

                            }
                        } else {
                            addConsigneeDetails();
                            hideAnimation();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "response.isSuccessful() is false", response.raw().request().url().toString(), "getConsigneeDetails");


                        }
                    } catch (Exception e) {
                        // Any exception while reading the response clears the consignee fields
                        // before reporting.
                        addConsigneeDetails();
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
                        // Unlike the other lookups, connectivity failures here show a snackbar on
                        // col_content, and the consignee fields are not cleared.
                        if (t instanceof CustomNoConnectivityException) {
                            // The snackbar text is prefixed so the message can be traced to this
                            // lookup.
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else if (t instanceof UnknownHostException) {
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else if (t instanceof SocketException) {
                            MyUtils.getSnackbar(col_content, "ConsigneeDetails : " + getResources().getString(R.string.invalid_entry));
                        } else {
                            addConsigneeDetails();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(reqConsignee)), "getConsigneeDetails");
                        }
                    } catch (Exception e) {
                        addConsigneeDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(reqConsignee)), "getConsigneeDetails ");
                    }
                }
            });
        } else {
            // No request is made for a non-positive id. The consignee fields are simply cleared.
            addConsigneeDetails();
        }
    }


    /**
     * Loads the customer's details into the form. A customerId of zero or less clears the customer
     * fields without a request.
     */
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

            // The argument order here is customer id, company id, host id. The other requests
            // start with host id instead, so keep this order in line with the Req_CustomerDetails
            // constructor.
            final Req_CustomerDetails req_customerDetails = new Req_CustomerDetails(String.valueOf(customerId), companyId, hostId);
            ((App) getApplication()).getApiService(false).getCustomerDetails(req_customerDetails).enqueue(new Callback<Res_CustomerDetails>() {
                @Override
                public void onResponse(Call<Res_CustomerDetails> call, Response<Res_CustomerDetails> response) {
                    try {
                        if (response.isSuccessful()) {
                            Res_CustomerDetails customerData = response.body();
                            if (customerData != null) {
                                if (!customerData.getIsError()) {
                                    // Server details are applied only while pickupListObj is null
                                    // or empty. Otherwise a successful response does not touch the
                                    // form.
                                    if (StringUtils.isEmpty(pickupListObj)) {
                                        fillCustomerDetails(customerData);
                                        hideAnimation();
                                    }
                                } else {
                                    fillCustomerDetails();
                                    hideAnimation();
                                    // An error flag clears the customer fields. The server error
                                    // message, if present, is appended to the report text.
                                    if (StringUtils.isEmpty(customerData.getErrorMessage())) {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "iserror", response.raw().request().url().toString(), "getCustomerDetails");
                                    } else {
                                        ExceptionUtils.sendErrorService(BookingActivity.this, "iserror " + customerData.getErrorMessage(), response.raw().request().url().toString(), "getCustomerDetails");
                                    }
                                }
                            } else {
                                fillCustomerDetails();
                                hideAnimation();
                                ExceptionUtils.sendErrorService(BookingActivity.this, "customerData == null", response.raw().request().url().toString(), "getCustomerDetails");
                            }
                        } else {
                            fillCustomerDetails();
                            hideAnimation();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "response.isSuccessful() is false", response.raw().request().url().toString(), "getCustomerDetails");

                        }
                    } catch (Exception e) {
                        // Any exception while reading the response clears the customer fields
                        // before reporting.
                        fillCustomerDetails();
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
                        // Connectivity failures leave the customer fields untouched. Only other
                        // failures clear them and send a report.
                        if (t instanceof CustomNoConnectivityException) {
                            return;
                        } else if (t instanceof UnknownHostException) {
                            return;
                        } else if (t instanceof SocketException) {
                            return;
                        } else {
                            fillCustomerDetails();
                            ExceptionUtils.sendErrorService(BookingActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t).concat(", Request : ").concat(new Gson().toJson(req_customerDetails)), "getCustomerDetails");


                        }

                    } catch (Exception e) {
                        fillCustomerDetails();
                        hideAnimation();
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_customerDetails)), "getCustomerDetails");
                    }
                }
            });
        } else {
            // No request is made for a non-positive id. The customer fields are simply cleared.
            fillCustomerDetails();
        }
    }


}
