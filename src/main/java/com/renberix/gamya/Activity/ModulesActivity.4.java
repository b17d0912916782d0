package com.renberix.gamya.Activity;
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
import com.renberix.gamya.Model.Services.Request.Req_Doc_Type;
import com.renberix.gamya.Model.Services.Request.Req_Pickup_List;
import com.renberix.gamya.Model.Services.Request.Req_RunsheetRoute;
import com.renberix.gamya.Model.Services.Response.Res_DropdownList;
import com.renberix.gamya.Model.Services.Response.Res_Pickup_List;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetRoute;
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
 * Pulls the route list, pickup list and document types from the service and mirrors each into the
 * local database through DBHelper. The callbacks keep one rule: any outcome other than a lost
 * connection clears the matching table.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Parent view for the snackbars shown by the network callbacks. It starts null.
     */
    CoordinatorLayout col_content = null;

    /**
     * Shared DBHelper instance used by all three sync methods.
     */
    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Fetches the route list for the stored host, origin location, company and user, then replaces
     * the local route table with the result.
     */
    public void getRouteList() {
        String userId = "";
        String companyId = "";
        String hostId = "";
        String origin_loc_id = "";
        try {
            // getString throws ClassCastException if a key holds a non-string value. Fields read
            // before the failing key keep their values, the rest stay empty, and the request is
            // still sent with them.
            SharedPreferences mPrefs = this.getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostId = mPrefs.getString(((App) getApplication()).HOST_ID, "");
            origin_loc_id = mPrefs.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyId = mPrefs.getString(((App) getApplication()).COMPANY_ID, "");
            userId = mPrefs.getString(((App) getApplication()).USER_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "getRouteList");
        }

        // The argument order (host, origin, company, user) differs from Req_Pickup_List, which
        // takes user before company. Match each constructor separately.
        Req_RunsheetRoute item = new Req_RunsheetRoute(hostId, origin_loc_id, companyId, userId);
        // Final copy captured by the callbacks so the request can be serialized into error
        // reports.
        final Req_RunsheetRoute finalRequest_runsheet_route_list = item;
        Call<List<Res_RunsheetRoute>> call = ((App) getApplication()).getApiService(false).getRunsheetRoute(item);
        call.enqueue(new Callback<List<Res_RunsheetRoute>>() {
                       @Override
                       public void onResponse(Call<List<Res_RunsheetRoute>> call, Response<List<Res_RunsheetRoute>> response) {
                           try {
                               if (response.isSuccessful()) {
                                   List<Res_RunsheetRoute> routeList = response.body();

                                   // A successful response can still have a null body. That case
                                   // is handled below as an invalid entry.
                                   if (routeList != null) {
                                       // Any entry flagged as error invalidates the whole response
                                       boolean isError = false;
                                       // Declared outside the loop so the index can be checked
                                       // once the loop ends.
                                       int i = 0;
                                       for (i = 0; i < routeList.size(); i++) {
                                           if (routeList.get(i).getIsError()) {
                                               isError = true;
                                               break;
                                           }
                                       }
                                       // Reaching the end of the list means no entry broke out of
                                       // the loop, so none was flagged.
                                       if (i == routeList.size()) {
                                           isError = false;
                                       }
                                       // A single flagged entry discards the whole list: the table
                                       // is cleared and nothing is inserted.
                                       if (isError) {
                                           dbHelper.deleteRouteRecords();
                                           MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), true);
                                           ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list) + ", Response : " + new Gson().toJson(response.body()), "getRunsheetRoute");
                                       } else {
                                           // An empty but valid list still clears the table. The
                                           // user gets a "no route" snackbar instead of an error
                                           // alert.
                                           if (routeList == null || routeList.size() == 0) {
                                               dbHelper.deleteRouteRecords();
                                               MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_route));

                                           } else {
                                               // Delete before insert, so the table holds only the
                                               // latest server list and never a mix with older
                                               // rows.
                                               dbHelper.deleteRouteRecords();
                                               dbHelper.insertRouteData(routeList);
                                           }
                                       }
                                   } else {
                                       dbHelper.deleteRouteRecords();

                                       MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), true);
                                       ExceptionUtils.sendErrorService(ModulesActivity.this, "routeList is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list) + ", Response : " + new Gson().toJson(response.body()), "getRunsheetRoute");
                                   }
                               } else {
                                   dbHelper.deleteRouteRecords();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), false);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list) + ", Response : " + new Gson().toJson(response.body()), "getRunsheetRoute");
                               }
                           } catch (Exception e) {
                               dbHelper.deleteRouteRecords();
                               e.printStackTrace();
                               MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), true);
                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list) + ", Response : " + new Gson().toJson(response.body()), "getRunsheetRoute");
                           } finally {
                               // Runs on every outcome, including exceptions thrown while handling
                               // the response. This way each completed call is counted once by the
                               // animation check.
                               checkServicesCountForAnimation();
                           }
                       }

                       @Override
                       public void onFailure(Call<List<Res_RunsheetRoute>> call, Throwable t) {
                           try {
                               // Connectivity failures leave the cached routes in place and only
                               // show a snackbar. Any other failure is treated as a service error,
                               // so the table is cleared and the error reported.
                               if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                                   MyUtils.getSnackbar(col_content, "RouteList : " + getResources().getString(R.string.invalid_entry));
                               } else {
                                   dbHelper.deleteRouteRecords();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), true);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list), "getRunsheetRoute");
                               }

                           } catch (Exception e) {
                               // If error handling itself throws, the table is still cleared, so
                               // the failure path keeps its state rule.
                               dbHelper.deleteRouteRecords();

                               e.printStackTrace();
                               MyUtils.getNegativeAlert(ModulesActivity.this, "RouteList :" + getResources().getString(R.string.invalid_entry), true);
                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(finalRequest_runsheet_route_list), "getRunsheetRoute ");

                           } finally {
                               checkServicesCountForAnimation();
                           }
                       }
                   }
        );
    }

    /**
     * Fetches pending pickups and replaces the local pickup table. After every change to that
     * table it calls setPendingPickups.
     */
    public void getPickupList() {

        String userId = "";
        String companyId = "";
        String hostId = "";
        String origin_loc_id = "";
        try {

            SharedPreferences mPrefs = this.getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostId = mPrefs.getString(((App) getApplication()).HOST_ID, "");
            origin_loc_id = mPrefs.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyId = mPrefs.getString(((App) getApplication()).COMPANY_ID, "");
            userId = mPrefs.getString(((App) getApplication()).USER_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "getPickupList");
        }
        // Here user comes before company, unlike Req_RunsheetRoute.
        Req_Pickup_List item = new Req_Pickup_List(hostId, origin_loc_id, userId, companyId);
        final Req_Pickup_List finalRequest_pickup_list = item;
        // Unlike the route and document type calls, this one passes its own base URL to
        // getApiService.
        Call<List<Res_Pickup_List>> call = ((App) getApplication()).getApiService("http://service.example/", false).getPickupList(item);

        call.enqueue(new Callback<List<Res_Pickup_List>>() {
                       @Override
                       public void onResponse(Call<List<Res_Pickup_List>> call, Response<List<Res_Pickup_List>> response) {
                           try {
                               if (response.isSuccessful()) {
                                   List<Res_Pickup_List> pickupList = response.body();
                                   if (pickupList != null) {

                                       // Any entry flagged as error invalidates the whole response
                                       boolean isError = false;
                                       int i = 0;
                                       for (i = 0; i < pickupList.size(); i++) {
                                           if (pickupList.get(i).getIsError()) {
                                               isError = true;
                                               break;
                                           }
                                       }
                                       if (i == pickupList.size()) {
                                           isError = false;
                                       }
                                       // Flagged entries clear the table and are reported, but
                                       // unlike routes and document types no alert is shown.
                                       if (isError) {

                                           dbHelper.deleteNewPickupReqNoListRecords();
                                           // Called after the delete so it sees the cleared table.
                                           setPendingPickups();
                                           ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_pickup_list) + ", Response : " + new Gson().toJson(response.body()), "getPickupList");
                                       } else {
                                           // An empty list only clears the table, with no message
                                           // to the user.
                                           if (pickupList == null || pickupList.size() == 0) {
                                               dbHelper.deleteNewPickupReqNoListRecords();
                                               setPendingPickups();
                                           } else {
                                               String pickupListJson = "";
                                               Gson gson = new Gson();
                                               // Cleared once before the loop. Each entry is then
                                               // stored as its full JSON plus the key columns used
                                               // for lookup.
                                               dbHelper.deleteNewPickupReqNoListRecords();
                                               for (Res_Pickup_List pickup_list : pickupList) {
                                                   // One Gson instance is reused for every entry in the
                                                   // loop.
                                                   pickupListJson = gson.toJson(pickup_list);
                                                   // The last column is passed as null for every pickup
                                                   // stored here.
                                                   dbHelper.insertPickupReqData(pickupListJson, pickup_list.getConsignmentNo(), pickup_list.getCurrentYear(), pickup_list.getPickupNumber(), pickup_list.getSenderAddress(), pickup_list.getPkMobileNo(), null);
                                               }
                                               // Called once after all inserts rather than per row.
                                               setPendingPickups();
                                           }
                                       }
                                   } else {
                                       dbHelper.deleteNewPickupReqNoListRecords();
                                       setPendingPickups();

                                       MyUtils.getNegativeAlert(ModulesActivity.this, "PickupList :" + getResources().getString(R.string.invalid_entry), true);
                                       ExceptionUtils.sendErrorService(ModulesActivity.this, "pickupList is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_pickup_list) + ", Response : " + new Gson().toJson(response.body()), "getPickupList");
                                   }

                               } else {
                                   dbHelper.deleteNewPickupReqNoListRecords();
                                   setPendingPickups();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "PickupList :" + getResources().getString(R.string.invalid_entry), true);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_pickup_list) + ", Response : " + new Gson().toJson(response.body()), "getPickupList");
                               }

                           } catch (Exception e) {
                               dbHelper.deleteNewPickupReqNoListRecords();
                               setPendingPickups();
                               e.printStackTrace();
                               MyUtils.getNegativeAlert(ModulesActivity.this, "PickupList :" + getResources().getString(R.string.invalid_entry), true);
                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_pickup_list) + ", Response : " + new Gson().toJson(response.body()), "getPickupList");

                           } finally {
                               checkServicesCountForAnimation();
                           }
                       }

                       @Override
                       public void onFailure(Call<List<Res_Pickup_List>> call, Throwable t) {
                           try {
                               // On a lost connection the existing pickups and their pending state
                               // are left untouched.
                               if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {

                                   MyUtils.getSnackbar(col_content, "PickupList : " + getResources().getString(R.string.invalid_entry));
                               } else {
                                   dbHelper.deleteNewPickupReqNoListRecords();
                                   // Every other failure clears the table and then calls
                                   // setPendingPickups, in the same order as the response paths.
                                   setPendingPickups();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "PickupList :" + getResources().getString(R.string.invalid_entry), true);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + new Gson().toJson(finalRequest_pickup_list), "getPickupList");
                               }

                           } catch (Exception e) {
                               dbHelper.deleteNewPickupReqNoListRecords();
                               // Even when error handling throws, the table is cleared and
                               // setPendingPickups runs before reporting.
                               setPendingPickups();
                               e.printStackTrace();
                               MyUtils.getNegativeAlert(ModulesActivity.this, "PickupList :" + getResources().getString(R.string.invalid_entry), true);
                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(finalRequest_pickup_list), "getPickupList ");

                           } finally {
                               checkServicesCountForAnimation();
                           }
                       }
                   }
        );
    }

    /**
     * Fetches the document type dropdown for the stored host and company and replaces the local
     * document type table.
     */
    public void getDocTypeDropdown() {
        String companyId = "";
        String hostId = "";

        try {
            // Only host and company are read. A non-string value stops the reads and leaves the
            // rest empty.
            SharedPreferences mPrefs = ModulesActivity.this.getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE);
            hostId = mPrefs.getString(((App) getApplication()).HOST_ID, "");
            companyId = mPrefs.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "getDocTypeDropdown");

        }

        // Only host and company are sent for this request.
        Req_Doc_Type item = new Req_Doc_Type(hostId, companyId);
        final Req_Doc_Type finalRequest_doc_type_list = item;
        Call<List<Res_DropdownList>> call = ((App) getApplication()).getApiService(false).getDocType(item);
        call.enqueue(new Callback<List<Res_DropdownList>>() {
                       @Override
                       public void onResponse(Call<List<Res_DropdownList>> call, Response<List<Res_DropdownList>> response) {
                           try {
                               if (response.isSuccessful()) {
                                   List<Res_DropdownList> docTypeList = response.body();

                                   if (docTypeList != null) {

                                       // Any entry flagged as error invalidates the whole response
                                       boolean isError = false;
                                       int i = 0;
                                       for (i = 0; i < docTypeList.size(); i++) {
                                           if (docTypeList.get(i).getIsError()) {
                                               isError = true;
                                               break;
                                           }
                                       }
                                       if (i == docTypeList.size()) {
                                           isError = false;
                                       }
                                       if (isError) {
                                           dbHelper.deleteDocTypeRecords();
                                           MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), true);
                                           ExceptionUtils.sendErrorService(ModulesActivity.this, "is error", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_doc_type_list) + ", Response : " + new Gson().toJson(response.body()), "getDocType");
                                       } else {
                                           // Unlike routes, an empty list gets no message here.
                                           // The table is cleared and the list, possibly empty, is
                                           // handed to insertDocTypeData.
                                           dbHelper.deleteDocTypeRecords();
                                           dbHelper.insertDocTypeData(docTypeList);
                                       }
                                   } else {
                                       dbHelper.deleteDocTypeRecords();
                                       MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), true);
                                       ExceptionUtils.sendErrorService(ModulesActivity.this, "docTypeList is null", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_doc_type_list) + ", Response : " + new Gson().toJson(response.body()), "getDocType");
                                   }

                               } else {
                                   dbHelper.deleteDocTypeRecords();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), false);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "response.isSuccessful() is false", "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_doc_type_list) + ", Response : " + new Gson().toJson(response.body()), "getDocType");
                               }

                           } catch (Exception e) {
                               // The alert is shown before the table is cleared here. Both still
                               // run before the error report.
                               MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), true);
                               dbHelper.deleteDocTypeRecords();
                               e.printStackTrace();

                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e), "URL : " + response.raw().request().url().toString() + ", Request : " + new Gson().toJson(finalRequest_doc_type_list) + ", Response : " + new Gson().toJson(response.body()), "getDocType");
                           } finally {
                               checkServicesCountForAnimation();
                           }
                       }

                       @Override
                       public void onFailure(Call<List<Res_DropdownList>> call, Throwable t) {
                           try {
                               // Connectivity failures keep the cached document types, matching
                               // the route and pickup callbacks.
                               if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                                   MyUtils.getSnackbar(col_content, "DocType : " + getResources().getString(R.string.invalid_entry));
                               } else {
                                   dbHelper.deleteDocTypeRecords();
                                   MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), true);
                                   ExceptionUtils.sendErrorService(ModulesActivity.this, "Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t), ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(finalRequest_doc_type_list), "getDocType");
                               }

                           } catch (Exception e) {
                               MyUtils.getNegativeAlert(ModulesActivity.this, "DocType :" + getResources().getString(R.string.invalid_entry), true);
                               dbHelper.deleteDocTypeRecords();
                               e.printStackTrace();

                               ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(finalRequest_doc_type_list), "getDocType ");

                           } finally {
                               // Runs whatever the outcome, so this call is always counted by the
                               // animation check.
                               checkServicesCountForAnimation();
                           }
                       }
                   }
        );
    }

}
