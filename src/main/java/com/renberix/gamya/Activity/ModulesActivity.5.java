package com.renberix.gamya.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.Model.Services.Request.Req_Carrier;
import com.renberix.gamya.Model.Services.Request.Req_Content;
import com.renberix.gamya.Model.Services.Request.Req_Relationships;
import com.renberix.gamya.Model.Services.Response.Res_Carrier;
import com.renberix.gamya.Model.Services.Response.Res_Content;
import com.renberix.gamya.Model.Services.Response.Res_DropdownList;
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
 * Activity that refreshes the locally stored dropdown tables (carriers, content, relationships)
 * from web services; each refresh runs asynchronously and reports back through
 * checkServicesCountForAnimation when it finishes.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Shared by all three callbacks; each service only deletes and inserts its own table, so the
     * refreshes can finish in any order.
     */
    DBHelper dbHelper = DBHelper.getInstance();
    CoordinatorLayout col_content = null;
    //region METHOD TO CALL getCarrier SERVICE

    public void getCarrierDropdown() {

        // Fetches carriers for the stored host and company and replaces the local carrier table
        // with them; the table changes only once the callback arrives, not when this method
        // returns.
        String HOST_ID = "", COMPANY_ID = "";
        // A value stored under either key with a non-string type throws ClassCastException; the
        // error is reported and the request is still sent with the empty-string defaults.
        try {
            SharedPreferences SharedPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);

            HOST_ID = SharedPref.getString(((App) getApplication()).HOST_ID, "");
            COMPANY_ID = SharedPref.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getCarrierDropdown");

        }

        // Final so both callbacks can include the same request in their error reports.
        final Req_Carrier reqCarrier = new Req_Carrier(HOST_ID, COMPANY_ID);

        ((App) getApplication()).getApiService(false).getCarrier(reqCarrier).enqueue(new Callback<List<Res_Carrier>>() {
            @Override
            public void onResponse(Call<List<Res_Carrier>> call, Response<List<Res_Carrier>> response) {

                try {

                    if (response.isSuccessful()) {

                        List<Res_Carrier> carrierServiceList = response.body();

                        if (carrierServiceList != null) {

                            // i stops at the index of the first record flagged as an error, or
                            // reaches size() when none is. Example: with 3 records and the second
                            // flagged, i ends at 1 and the whole list is rejected.
                            int i = 0;
                            for (; i < carrierServiceList.size(); i++) {
                                Res_Carrier res_carrier = carrierServiceList.get(i);
                                if (res_carrier.getIsError()) {
                                    break;
                                }
                            }

                            // An empty list also passes (i = 0 = size), which clears the table and
                            // inserts nothing.
                            if (i == carrierServiceList.size()) {

                                // Delete before insert so the table holds exactly the latest
                                // response and never a mix with older rows.
                                dbHelper.deleteCarrierServiceRecords();
                                dbHelper.insertCarrierServiceData(carrierServiceList);

                            } else {
                                // One flagged record discards the whole list; nothing from it is
                                // stored and the table is left empty.
                                dbHelper.deleteCarrierServiceRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), true);
                                // The URL, request and response are sent as JSON so the rejected
                                // payload can be inspected later.
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() +
                                        ", Request : " + new Gson().toJson(reqCarrier) +
                                        ", Response : " + new Gson().toJson(response.body()), "getCarrier");
                            }

                        } else {
                            // A successful response with no body is treated like a rejected list:
                            // the table is cleared.
                            dbHelper.deleteCarrierServiceRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "carrierServiceList is null", "URL : " + response.raw().request().url().toString() +
                                    ", Request : " + new Gson().toJson(reqCarrier) +
                                    ", Response : " + new Gson().toJson(response.body()), "getCarrier");
                        }

                    } else {
                        dbHelper.deleteCarrierServiceRecords();
                        // This path passes false to the alert where every other failure path
                        // passes true.
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() +
                                ", Request : " + new Gson().toJson(reqCarrier) +
                                ", Response : " + new Gson().toJson(response.body()), "getCarrier");
                    }

                } catch (Exception e) {
                    // Any exception while checking or storing still clears the table, so a partly
                    // inserted list is not kept.
                    dbHelper.deleteCarrierServiceRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() +
                            ", Request : " + new Gson().toJson(reqCarrier) +
                            ", Response : " + new Gson().toJson(response.body()), "getCarrier");
                } finally {
                    // Runs on every outcome, including exceptions, so each finished call is
                    // counted once toward the animation check.
                    checkServicesCountForAnimation();
                }
            }

            @Override
            public void onFailure(Call<List<Res_Carrier>> call, Throwable t) {

                try {

                    // Connectivity failures keep the existing rows and only show a snackbar, so
                    // the last stored list stays usable offline; every other failure clears the
                    // table.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {

                        MyUtils.getSnackbar(col_content, "Carrier : " + getResources().getString(R.string.invalid_entry));

                    } else {
                        dbHelper.deleteCarrierServiceRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) +
                                ", Request : " + new Gson().toJson(reqCarrier), "getCarrier");
                    }

                } catch (Exception e) {
                    // Reached if building the alert or report above throws; the table is cleared
                    // here as well.
                    dbHelper.deleteCarrierServiceRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Carrier : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) +
                            ", Request : " + new Gson().toJson(reqCarrier), "getCarrier ");
                } finally {

                    // Counted even on failure, otherwise the animation check would wait for a call
                    // that never reports.
                    checkServicesCountForAnimation();
                }
            }
        });

    }


    //end region

    //region METHOD TO CALL getContentDetails SERVICE

    public void getContentDropdown() {

        // Fetches content for the stored host and replaces the local content table; follows the
        // same accept, reject and clear rules as the carrier refresh, but the request needs only
        // the host id.
        String HOST_ID = "";
        // A non-string value under the key throws ClassCastException; the request is still sent
        // with an empty host id.
        try {

            SharedPreferences SharedPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);

            HOST_ID = SharedPref.getString(((App) getApplication()).HOST_ID, "");

        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getContentDropdown");
        }

        final Req_Content req_Content = new Req_Content(HOST_ID);

        ((App) getApplication()).getApiService(false).getContentDetails(req_Content).enqueue(new Callback<List<Res_Content>>() {
            @Override
            public void onResponse(final Call<List<Res_Content>> call, Response<List<Res_Content>> response) {

                try {

                    if (response.isSuccessful()) {

                        List<Res_Content> contentList = response.body();

                        if (contentList != null) {

                            // i ends at the first record flagged as an error, or at size() when
                            // none is; an empty list passes and leaves the table empty.
                            int i = 0;
                            for (; i < contentList.size(); i++) {
                                Res_Content res_content = contentList.get(i);
                                if (res_content.getIsError()) {
                                    break;
                                }
                            }

                            if (i == contentList.size()) {

                                // Cleared first so only the latest response is stored.
                                dbHelper.deleteContentListRecords();
                                dbHelper.insertContentData(contentList);

                            } else {
                                // A single flagged record rejects the whole list and leaves the
                                // table empty.
                                dbHelper.deleteContentListRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() +
                                        ", Request : " + new Gson().toJson(req_Content) +
                                        ", Response : " + new Gson().toJson(response.body()), "getContentDetails");
                            }

                        } else {
                            dbHelper.deleteContentListRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "contentList is null", "URL : " + response.raw().request().url().toString() +
                                    ", Request : " + new Gson().toJson(req_Content) +
                                    ", Response : " + new Gson().toJson(response.body()), "getContentDetails");
                        }

                    } else {
                        dbHelper.deleteContentListRecords();
                        // Unlike the other failure paths, the alert gets false here.
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() +
                                ", Request : " + new Gson().toJson(req_Content) +
                                ", Response : " + new Gson().toJson(response.body()), "getContentDetails");
                    }

                } catch (Exception e) {
                    // The table is cleared on any exception so no partial list remains.
                    dbHelper.deleteContentListRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() +
                            ", Request : " + new Gson().toJson(req_Content) +
                            ", Response : " + new Gson().toJson(response.body()), "getContentDetails");
                } finally {
                    // Every outcome reports back once, whether stored, rejected or failed.
                    checkServicesCountForAnimation();
                }

            }

            @Override
            public void onFailure(Call<List<Res_Content>> call, Throwable t) {

                try {

                    // Offline errors leave the stored content untouched; other failures clear it.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {

                        MyUtils.getSnackbar(col_content, "Content : " + getResources().getString(R.string.invalid_entry));

                    } else {

                        dbHelper.deleteContentListRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) +
                                ", Request : " + new Gson().toJson(req_Content), "getContentDetails");
                    }

                } catch (Exception e) {
                    dbHelper.deleteContentListRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Content : " + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) +
                            ", Request : " + new Gson().toJson(req_Content), "getContentDetails ");
                } finally {

                    checkServicesCountForAnimation();
                }
            }
        });

    }

    //end region

    //region METHOD TO CALL getRelationships SERVICE
    public void getRelationshipDropdown() {

        // Fetches relationships for the stored host and company and replaces the local relation
        // table, using the same rules as the carrier refresh.
        String HOST_ID = "", COMPANY_ID = "";

        // A non-string value under either key throws ClassCastException; the request still goes
        // out with empty-string defaults.
        try {

            SharedPreferences SharedPref = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);

            HOST_ID = SharedPref.getString(((App) getApplication()).HOST_ID, "");
            COMPANY_ID = SharedPref.getString(((App) getApplication()).COMPANY_ID, "");

        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRelationshipDropdown");

        }

        final Req_Relationships reqRelationships = new Req_Relationships(HOST_ID, COMPANY_ID);

        ((App) getApplication()).getApiService(false).getRelationships(reqRelationships).enqueue(new Callback<List<Res_DropdownList>>() {
            @Override
            public void onResponse(Call<List<Res_DropdownList>> call, Response<List<Res_DropdownList>> response) {

                try {

                    if (response.isSuccessful()) {

                        List<Res_DropdownList> relations_list = response.body();

                        if (relations_list != null) {

                            // i ends at the first record flagged as an error, or at size() when
                            // none is; an empty list passes and clears the table.
                            int i = 0;
                            for (; i < relations_list.size(); i++) {
                                Res_DropdownList res_dropdownList = relations_list.get(i);
                                if (res_dropdownList.getIsError()) {
                                    break;
                                }
                            }

                            if (i == relations_list.size()) {

                                // Cleared before inserting so the table matches the latest
                                // response exactly.
                                dbHelper.deleteRelationRecords();
                                dbHelper.insertRelationRecords(relations_list);

                            } else {

                                // One flagged record rejects the whole list; the table is left
                                // empty.
                                dbHelper.deleteRelationRecords();
                                MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() +
                                        ", Request : " + new Gson().toJson(reqRelationships) +
                                        ", Response : " + new Gson().toJson(response.body()), "getRelationships");
                            }

                        } else {
                            dbHelper.deleteRelationRecords();
                            MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this, "relations_list is null", "URL : " + response.raw().request().url().toString() +
                                    ", Request : " + new Gson().toJson(reqRelationships) +
                                    ", Response : " + new Gson().toJson(response.body()), "getRelationships");
                        }

                    } else {
                        dbHelper.deleteRelationRecords();
                        // The alert gets false here, as on the other unsuccessful-response paths.
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() +
                                ", Request : " + new Gson().toJson(reqRelationships) +
                                ", Response : " + new Gson().toJson(response.body()), "getRelationships");
                    }

                } catch (Exception e) {
                    // Cleared on any exception so a partly inserted list is not kept.
                    dbHelper.deleteRelationRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() +
                            ", Request : " + new Gson().toJson(reqRelationships) +
                            ", Response : " + new Gson().toJson(response.body()), "getRelationships");
                } finally {

                    // Counted on every outcome so the animation check always receives this call's
                    // completion.
                    checkServicesCountForAnimation();
                }

            }

            @Override
            public void onFailure(Call<List<Res_DropdownList>> call, Throwable t) {

                try {

                    // Connectivity failures keep the stored relationships and only show a
                    // snackbar; any other failure clears the table.
                    if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {

                        MyUtils.getSnackbar(col_content, "Relationship :" + getResources().getString(R.string.invalid_entry));

                    } else {

                        dbHelper.deleteRelationRecords();
                        MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) +
                                ", Request : " + new Gson().toJson(reqRelationships), "getRelationships");
                    }

                } catch (Exception e) {
                    dbHelper.deleteRelationRecords();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this, "Relationship :" + getResources().getString(R.string.invalid_entry), true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) +
                            ", Request : " + new Gson().toJson(reqRelationships), "getRelationships ");
                } finally {

                    // Runs even when the failure handling itself throws.
                    checkServicesCountForAnimation();
                }
            }
        });

    }
    //end region

}
