package com.renberix.gamya.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_CustomerInfoList;
import com.renberix.gamya.Model.Services.Request.Req_LocationInfo;
import com.renberix.gamya.Model.Services.Request.Req_PaymentNames;
import com.renberix.gamya.Model.Services.Response.Res_CustomerInfoList;
import com.renberix.gamya.Model.Services.Response.Res_LocationInfo;
import com.renberix.gamya.Model.Services.Response.Res_PaymentNames;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that fetches three lookup lists and mirrors each one into its own local table through
 * DBHelper. All three fetches follow the same rules: a clean list replaces the table, and a
 * rejected or failed response empties it. The one exception is a connectivity failure, which keeps
 * the existing rows.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    CoordinatorLayout col_content = null;
    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Fetches location info for the stored host and origin country and replaces the local location
     * table with the result. It returns at once, and the table changes later inside the callbacks.
     */
    public void getLocationInfo() {
        final String SERVICE_NAME = "getLocationInfo";
        String hostId = "";
        int originCountryId = 1;
        try {
            // SharedPreferences getters throw ClassCastException when a key holds a value of
            // another type. The defaults set above then go into the request, and the call still
            // goes out after the failure is reported.
            SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            // If the HOST_ID read throws, this read is skipped and the country id keeps its
            // default of 1.
            originCountryId = preferences.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), SERVICE_NAME);
        }
        final String ip = "";
        final String regionId = "";
        // The country id is sent as text, for example 1 becomes "1".
        final String countryIdText = String.valueOf(originCountryId);
        final Req_LocationInfo req_locationInfo = new Req_LocationInfo(hostId, countryIdText, ip, regionId);
        ((App) getApplication()).getApiService("http://service.example/", false).
                getLocationInfo(req_locationInfo).enqueue(new Callback<List<Res_LocationInfo>>() {
            @Override
            public void onResponse(Call<List<Res_LocationInfo>> call, Response<List<Res_LocationInfo>> response) {

                try {
                    if (response.isSuccessful()) {
                        final List<Res_LocationInfo> locationInfoList = response.body();
                        if (locationInfoList != null) {
                            boolean isError = false;
                            int i = 0;
                            for (i = 0; i < locationInfoList.size(); i++) {
                                if (locationInfoList.get(i).getIsError()) {
                                    isError = true;
                                    break;
                                }
                            }
                            // i stops short of the list size only after the break above, which
                            // also sets isError, so one flagged row rejects the whole response. An
                            // empty list skips the loop, leaving i at 0, which equals the size, so
                            // it takes the else branch.
                            if (isError || i != locationInfoList.size()) {
                                dbHelper.deleteLocationInfoRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), true);
                                // The report carries the URL, the request JSON and the response
                                // JSON, so the rejected list can be reproduced.
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_locationInfo) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                            } else {
                                // Clearing before inserting makes the table match this response
                                // instead of adding to old rows. With an empty list the table ends
                                // up empty and no alert is shown.
                                dbHelper.deleteLocationInfoRecords();
                                dbHelper.insertLocationInfoData(locationInfoList);
                            }
                        } else {
                            // A successful status with no body is handled like a flagged row: the
                            // table is emptied and the call is reported.
                            dbHelper.deleteLocationInfoRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "locationInfoList is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_locationInfo) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                        }

                    } else {
                        // A non-2xx status also empties the table, so stale rows never outlast a
                        // rejected fetch.
                        dbHelper.deleteLocationInfoRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_locationInfo) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    // Any exception while handling the response, including one thrown partway
                    // through the insert, empties the table so no partial list is kept.
                    dbHelper.deleteLocationInfoRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_locationInfo) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                } finally {
                    // Runs once per callback whatever the outcome, even when handling above
                    // throws, so checkServicesCountForAnimation is reached for every request that
                    // finishes.
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_LocationInfo>> call, Throwable t) {
                try {
                    // Connectivity failures keep the cached location rows and only show a
                    // snackbar. Every other failure clears the table, so cached data survives
                    // being offline but not a server-side failure.
                    if (
                            t instanceof CustomNoConnectivityException ||
                                    t instanceof UnknownHostException || t instanceof SocketException
                    ) {
                        MyUtils.getSnackbar(col_content, "LocationInfo :" + getResources().getString(R.string.invalid_entry));
                    } else {
                        dbHelper.deleteLocationInfoRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), true);
                        // Only non-connectivity failures are reported. No URL or response body is
                        // added because this callback gets only the Throwable and the call.
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_locationInfo), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    dbHelper.deleteLocationInfoRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "LocationInfo :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_locationInfo), SERVICE_NAME + " ");
                } finally {
                    checkServicesCountForAnimation();
                }
            }
        });

    }

    /**
     * Fetches customer info for the stored host, company and origin location, with the accounting
     * year taken from DateTimeUtils.getCurrentYear(). It replaces the customer info table under
     * the same rules as getLocationInfo.
     */
    public void getCustomerInfoList() {
        final String SERVICE_NAME = "getCustomerInfoList";
        String hostId = "";
        String companyId = "";
        String mOriginLocId = "";
        try {
            SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostId = preferences.getString(((App) getApplication()).HOST_ID, "");
            companyId = preferences.getString(((App) getApplication()).COMPANY_ID, "");
            // If an earlier read throws, the reads after it are skipped and keep their
            // empty-string defaults.
            mOriginLocId = preferences.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), SERVICE_NAME);
        }

        final String accountingYear = DateTimeUtils.getCurrentYear();
        final String catId = "";
        final Req_CustomerInfoList req_customerInfoList = new Req_CustomerInfoList(hostId, accountingYear, companyId, mOriginLocId, catId);
        ((App) getApplication()).getApiService("http://service.example/", false).
                getCustomerInfoList(req_customerInfoList).enqueue(new Callback<List<Res_CustomerInfoList>>() {
            @Override
            public void onResponse(Call<List<Res_CustomerInfoList>> call, Response<List<Res_CustomerInfoList>> response) {

                try {
                    if (response.isSuccessful()) {
                        final List<Res_CustomerInfoList> customerInfoList = response.body();
                        if (customerInfoList != null) {
                            boolean isError = false;
                            int i = 0;
                            for (i = 0; i < customerInfoList.size(); i++) {
                                if (customerInfoList.get(i).getIsError()) {
                                    isError = true;
                                    break;
                                }
                            }
                            // One flagged row rejects the whole list. An empty list passes the
                            // check and leaves the table empty.
                            if (isError || i != customerInfoList.size()) {
                                dbHelper.deleteCustomerInfoListRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_customerInfoList) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);

                            } else {
                                dbHelper.deleteCustomerInfoListRecords();
                                // The delete just above runs first, so the table holds only this
                                // response's rows.
                                dbHelper.insertCustomerInfoListData(customerInfoList);
                            }
                        } else {
                            dbHelper.deleteCustomerInfoListRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "customerInfoList is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_customerInfoList) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                        }

                    } else {
                        dbHelper.deleteCustomerInfoListRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_customerInfoList) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    // Clearing here also removes rows from an insert that failed partway.
                    dbHelper.deleteCustomerInfoListRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_customerInfoList) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                } finally {
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_CustomerInfoList>> call, Throwable t) {
                try {
                    // Connectivity failures keep the cached customer rows. Any other failure
                    // empties the table.
                    if (
                            t instanceof CustomNoConnectivityException ||
                                    t instanceof UnknownHostException || t instanceof SocketException
                    ) {
                        MyUtils.getSnackbar(col_content, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry));
                    } else {
                        dbHelper.deleteCustomerInfoListRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_customerInfoList), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    dbHelper.deleteCustomerInfoListRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "CustomerInfoList : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_customerInfoList), SERVICE_NAME + " ");
                } finally {
                    checkServicesCountForAnimation();
                }
            }
        });

    }

    /**
     * Fetches payment names for the stored host and type ids "62" and replaces the payment names
     * table. It follows the same accept and reject rules as the other two fetches, except that the
     * error flag arrives as text.
     */
    public void getPaymentNamesDropdown() {
        final String SERVICE_NAME = "getPaymentNamesDropdown";
        String hostid = "";
        try {
            SharedPreferences preferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            hostid = preferences.getString(((App) getApplication()).HOST_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), SERVICE_NAME);
        }
        // Sent as text as it stands. Changing it changes which names the server returns for this
        // table.
        final String typeIds = "62";
        final Req_PaymentNames req_paymentNames = new Req_PaymentNames(hostid, typeIds);
        ((App) getApplication()).getApiService("http://service.example/", false).
                getPaymentNames(req_paymentNames).enqueue(new Callback<List<Res_PaymentNames>>() {
            @Override
            public void onResponse(Call<List<Res_PaymentNames>> call, Response<List<Res_PaymentNames>> response) {

                try {
                    if (response.isSuccessful()) {
                        final List<Res_PaymentNames> reasons_list = response.body();
                        if (reasons_list != null) {
                            boolean isError = false;
                            int i = 0;
                            for (i = 0; i < reasons_list.size(); i++) {
                                // getIsError is a String here. parseBoolean counts only "true", in
                                // any letter case, so null, "1" or any other text is treated as no
                                // error.
                                if (Boolean.parseBoolean(reasons_list.get(i).getIsError())) {
                                    isError = true;
                                    break;
                                }
                            }

                            // Same rule as the other lists: one row whose flag parses as true
                            // rejects the list, and an empty list is accepted.
                            if (isError || i != reasons_list.size()) {
                                dbHelper.deletePaymentNamesData();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_paymentNames) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                            } else {
                                dbHelper.deletePaymentNamesData();
                                // Deleting first keeps the table equal to this response.
                                dbHelper.insertPaymentNamesData(reasons_list);
                            }
                        } else {
                            dbHelper.deletePaymentNamesData();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "reasons_list is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_paymentNames) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                        }

                    } else {
                        dbHelper.deletePaymentNamesData();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_paymentNames) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    // An exception from the insert also lands here, so a partly written list is
                    // removed.
                    dbHelper.deletePaymentNamesData();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_paymentNames) + ", Response : " + new Gson().toJson(response.body()), SERVICE_NAME);
                } finally {
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_PaymentNames>> call, Throwable t) {
                try {
                    // Connectivity failures keep the cached payment names. Any other failure
                    // empties the table.
                    if (
                            t instanceof CustomNoConnectivityException ||
                                    t instanceof UnknownHostException || t instanceof SocketException
                    ) {
                        MyUtils.getSnackbar(col_content, "PaymentNames :" + getResources().getString(R.string.invalid_entry));
                    } else {
                        dbHelper.deletePaymentNamesData();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_paymentNames), SERVICE_NAME);
                    }
                } catch (Exception e) {
                    dbHelper.deletePaymentNamesData();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "PaymentNames :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_paymentNames), SERVICE_NAME);
                } finally {
                    checkServicesCountForAnimation();
                }
            }
        });

    }
}
