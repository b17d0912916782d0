package com.renberix.gamya.Activity;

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
import com.renberix.gamya.Model.Services.Request.Req_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Request.Req_IdProof;
import com.renberix.gamya.Model.Services.Request.Req_Undelivery_Reason;
import com.renberix.gamya.Model.Services.Response.Res_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Response.Res_DropDownItemList;
import com.renberix.gamya.Model.Services.Response.Res_IdProof;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// Loads the undelivery reason, ID proof and delivery boy dashboard data from the server and
// stores the results locally, reporting errors when a request fails.
public class ModulesActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,InternetConnectionListener,
        IAnimation,
        WSCallerVersionListener,
        NetworkStateReceiver.NetworkStateReceiverListener,
        SharedPreferences.OnSharedPreferenceChangeListener
{

    /**
     * Anchor view for the snackbar shown on connectivity failures.
     */
    CoordinatorLayout col_content = null;

    /**
     * A shared helper instance used by all three callbacks for their table deletes and inserts.
     */
    DBHelper dbHelper = DBHelper.getInstance();



    /**
     * Fetches undelivery reasons and replaces the local reason table. A successful reply with no
     * error entry replaces the rows. Every other outcome except loss of connectivity leaves the
     * table empty and raises an alert and an error report.
     */
    private void getUndeliveryReasonDropdown() {




        String hostId = "";
        String companyID = "";

        try {
            SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, 0);

            // getString throws ClassCastException if the stored value under this key is not a
            // String. In that case the empty defaults stay and the request is still sent with
            // them.
            hostId = sharedPreferences.getString(((App) getApplication()).HOST_ID, "");
            companyID = sharedPreferences.getString(((App) getApplication()).COMPANY_ID, "");

        }catch (ClassCastException e)
        {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e),"getCarrierDropdown");
        }



        Req_Undelivery_Reason req_undelivery_reason = new Req_Undelivery_Reason(hostId,companyID);

        App app = (App) getApplication();

        Call<List<Res_DropDownItemList>> call = app.getApiService(false).getUndeliveryReason(req_undelivery_reason);

        call.enqueue(new Callback<List<Res_DropDownItemList>>() {
            @Override
            public void onResponse(Call<List<Res_DropDownItemList>> call, Response<List<Res_DropDownItemList>> response) {


                try
                {

                    if (response.isSuccessful())
                    {

                        // Retrofit can return a null body even for a successful status, so null is
                        // handled below as an invalid reply.
                        List<Res_DropDownItemList> reasons_list = response.body();

                        if (reasons_list != null)
                        {
                            boolean is_error = false;

                            int j = 0;
                            for (j = 0; j < reasons_list.size(); j++)
                            {
                                if (reasons_list.get(j).getIsError())
                                {
                                    is_error = true;
                                    break;
                                }
                            }

                            // The loop only stops early when an entry reports an error, so j
                            // equals the list size exactly when no entry did. For an empty list j
                            // stays 0, which equals the size, so an empty reply is not treated as
                            // an error and simply leaves the table cleared.
                            is_error = j == reasons_list.size() ? false : is_error;

                            if (!is_error)
                            {

                                /*Delete Record*/
                                dbHelper.deleteReasonRecords();
                                /*Insert new records*/
                                dbHelper.insertReasonData(reasons_list);

                            }
                            else
                            {

                                /*Delete Record*/
                                dbHelper.deleteReasonRecords();

                                MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),true);
                                // Gson serialises both the request and the returned body so the
                                // report shows exactly what was exchanged.
                                ExceptionUtils.sendErrorService(ModulesActivity.this,"is error","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_undelivery_reason) + ", Response : " +  new Gson().toJson(response.body()),"getUndeliveryReason");
                            }
                        }
                        else
                        {

                            /*Delete Record*/
                            dbHelper.deleteReasonRecords();

                            MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this,"reasons_list is null","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_undelivery_reason) + ", Response : " +  new Gson().toJson(response.body()),"getUndeliveryReason");
                        }

                    }
                    else
                    {

                        /*Delete Record*/
                        dbHelper.deleteReasonRecords();

                        // A non-2xx status lands here, and the report carries the URL along with
                        // the serialised request and body.
                        MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"response.isSuccessful() is false","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_undelivery_reason) + ", Response : " +  new Gson().toJson(response.body()),"getUndeliveryReason");


                    }


                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deleteReasonRecords();

                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e),"URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_undelivery_reason) + ", Response : " +  new Gson().toJson(response.body()),"getUndeliveryReason");

                }
                finally
                {

                    // Runs on every outcome of this callback, including thrown exceptions, so
                    // checkServicesCountForAnimation is reached exactly once per completed call.
                    checkServicesCountForAnimation();
                }


            }
            @Override
            public void onFailure(Call<List<Res_DropDownItemList>> call, Throwable t) {
                try
                {
                    // something went completely south (like no internet connection)
                    if( t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException )
                    {
                        // Connectivity failures only show a snackbar and leave the stored reasons
                        // alone, so the last good list stays usable offline. Every other failure
                        // path clears them.
                        MyUtils.getSnackbar(col_content,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry));
                    } else
                    {

                        /*Delete Record*/
                        dbHelper.deleteReasonRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),true);
                        // The report says the network was reachable because the connectivity
                        // exception types were already filtered out above. With no response
                        // available, only the request is serialised.
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_undelivery_reason),"getUndeliveryReason");
                    }

                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deleteReasonRecords();

                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"UndeliveryReason :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_undelivery_reason),"getUndeliveryReason");
                }
                finally
                {

                    // Also reached once on transport failure, so each of the three requests
                    // reaches it once whichever callback fires.
                    checkServicesCountForAnimation();
                }

            }
        });
    }

    /**
     * Fetches ID proof types and replaces the local ID proof table, following the same rules as
     * the undelivery reasons.
     */
    public void getIdProofDropdown() {



        String hostId = "";
        String companyID = "";

        try {
            SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, 0);

            // On a ClassCastException the IDs keep their empty defaults and the request still goes
            // out.
            hostId = sharedPreferences.getString(((App) getApplication()).HOST_ID, "");
            companyID = sharedPreferences.getString(((App) getApplication()).COMPANY_ID, "");

        }catch (ClassCastException e)
        {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e),"getCarrierDropdown");
        }



        Req_IdProof req_idProof = new Req_IdProof(hostId,companyID);

        App app = (App) getApplication();

        Call<List<Res_IdProof>> call = app.getApiService(false).getIdProofDetails(req_idProof);

        call.enqueue(new Callback<List<Res_IdProof>>() {
            @Override
            public void onResponse(Call<List<Res_IdProof>> call, Response<List<Res_IdProof>> response) {


                try
                {

                    if (response.isSuccessful())
                    {

                        List<Res_IdProof> idProofList = response.body();

                        if (idProofList != null)
                        {
                            boolean is_error = false;

                            int j = 0;
                            for (j = 0; j < idProofList.size(); j++)
                            {
                                if (idProofList.get(j).getIsError())
                                {
                                    is_error = true;
                                    break;
                                }
                            }

                            // Same rule as the reasons list: is_error ends true only if the loop
                            // broke before the end. An empty list counts as success and clears the
                            // table.
                            is_error = j == idProofList.size() ? false : is_error;

                            if (!is_error)
                            {

                                /*Delete Record*/
                                dbHelper.deleteIdProofRecords();

                                /*Insert new records*/
                                dbHelper.insertIdProofRecords(idProofList);

                            }
                            else
                            {

                                /*Delete Record*/
                                dbHelper.deleteIdProofRecords();

                                MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this,"is error","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_idProof) + ", Response : " +  new Gson().toJson(response.body()),"getIdProofDetails");
                            }
                        }
                        else
                        {

                            /*Delete Record*/
                            dbHelper.deleteIdProofRecords();

                            MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this,"idProofList is null","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_idProof) + ", Response : " +  new Gson().toJson(response.body()),"getIdProofDetails");
                        }

                    }
                    else
                    {

                        /*Delete Record*/
                        dbHelper.deleteIdProofRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"response.isSuccessful() is false","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_idProof) + ", Response : " +  new Gson().toJson(response.body()),"getIdProofDetails");

                    }

                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deleteIdProofRecords();

                    e.printStackTrace();

                    MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e),"URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_idProof) + ", Response : " +  new Gson().toJson(response.body()),"getIdProofDetails");
                }
                finally
                {

                    checkServicesCountForAnimation();
                }


            }
            @Override
            public void onFailure(Call<List<Res_IdProof>> call, Throwable t) {
                try
                {
                    // something went completely south (like no internet connection)
                    if( t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException )
                    {
                        // As with reasons, a connectivity failure keeps the stored ID proof rows.
                        // Any other failure deletes them.
                        MyUtils.getSnackbar(col_content,"IdProofList :" + getResources().getString(R.string.invalid_entry));

                    } else
                    {

                        /*Delete Record*/
                        dbHelper.deleteIdProofRecords();

                        MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_idProof),"getIdProofDetails");

                    }
                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deleteIdProofRecords();

                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"IdProofList :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_idProof),"getIdProofDetails");
                }
                finally
                {

                    checkServicesCountForAnimation();
                }

            }
        });
    }

    /**
     * Fetches dashboard counts for the logged in employee, stores them, and refreshes the display.
     * The display is refreshed on every path that touches the stored counts.
     */
    public void getDeliveryBoyDashBoard() {

        String hostID = "", companyID = "", logedInEmployeeID = "";

        try
        {

            SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, 0);
            // If any read fails, the remaining IDs keep their empty defaults and the dashboard
            // request is still sent.
            hostID = sharedPreferences.getString(((App) getApplication()).HOST_ID,"");
            companyID = sharedPreferences.getString(((App) getApplication()).COMPANY_ID,"");
            logedInEmployeeID = sharedPreferences.getString(((App) getApplication()).EMPLOYEE_ID,"");
        }
        catch (ClassCastException e)
        {
            e.printStackTrace();

            ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e),"getDeliveryBoyDashBoard");

        }

        Calendar cal2 = Calendar.getInstance();
        Date date2= cal2.getTime();
        SimpleDateFormat datetime = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", new Locale("en"));
        String toDate = datetime.format(date2);
        // toDate is taken before the calendar moves, and fromDate two days after it, both at the
        // same clock time. Example: if now is day N at 09:30:00, toDate is day N 09:30:00 and
        // fromDate is day N+2 09:30:00.
        cal2.add(Calendar.DATE, 2);
        date2 = cal2.getTime();
        String fromDate = datetime.format(date2);


        String fiscalYear = DateTimeUtils.getCurrentYear();


        Req_DeliveryBoyDashBoard req_deliveryBoyDashBoard = new Req_DeliveryBoyDashBoard(fromDate,toDate,companyID,logedInEmployeeID,fiscalYear,"0",hostID);

        App app = (App) getApplication();

        Call<Res_DeliveryBoyDashBoard> call = app.getApiService(false).getDeliveryBoyDashBoard(req_deliveryBoyDashBoard);

        call.enqueue(new Callback<Res_DeliveryBoyDashBoard>() {
            @Override
            public void onResponse(Call<Res_DeliveryBoyDashBoard> call, Response<Res_DeliveryBoyDashBoard> response) {


                try
                {

                    if (response.isSuccessful()) {

                        Res_DeliveryBoyDashBoard deliveryBoyDashBoard = response.body();

                        if (deliveryBoyDashBoard != null)
                        {
                            // The dashboard reply is a single object, so its own error flag
                            // decides between storing and clearing.
                            if (!deliveryBoyDashBoard.getIsError())
                            {

                                /*Delete Record*/
                                dbHelper.deletePickupStatusCountRecords();

                                /*Insert new records*/
                                dbHelper.insertPickupStatusCountData(deliveryBoyDashBoard.getDeliveredCount(),deliveryBoyDashBoard.getDeliveryToBePreparedCount(),deliveryBoyDashBoard.getPickupRequestConsignmentCount(),deliveryBoyDashBoard.getPickupRequestNoCount(),deliveryBoyDashBoard.getUndeliveryCount());


                                // Called after the insert so the display reads the new counts.
                                setDashboardCount();
                            }
                            else
                            {

                                /*Delete Record*/
                                dbHelper.deletePickupStatusCountRecords();

                                // Called after the delete so the display shows the cleared counts,
                                // not the old ones.
                                setDashboardCount();
                                MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry),true);
                                ExceptionUtils.sendErrorService(ModulesActivity.this,"is error","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard) + ", Response : " +  new Gson().toJson(response.body()),"getDeliveryBoyDashBoard");
                            }
                        }
                        else
                        {

                            /*Delete Record*/
                            dbHelper.deletePickupStatusCountRecords();

                            setDashboardCount();
                            MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry),true);
                            ExceptionUtils.sendErrorService(ModulesActivity.this,"deliveryBoyDashBoard == null","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard) + ", Response : " +  new Gson().toJson(response.body()),"getDeliveryBoyDashBoard");
                        }
                    }
                    else
                    {

                        /*Delete Record*/
                        dbHelper.deletePickupStatusCountRecords();

                        setDashboardCount();
                        // Unlike the other paths, the alert appends the HTTP status code to the
                        // message.
                        MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.response_failed) + response.code(),false);
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"response.isSuccessful() is false","URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard) + ", Response : " +  new Gson().toJson(response.body()),"getDeliveryBoyDashBoard");
                    }

                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deletePickupStatusCountRecords();

                    setDashboardCount();

                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString() + ExceptionUtils.getExceptionStackTrace(e),"URL : " +  response.raw().request().url().toString() + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard) + ", Response : " +  new Gson().toJson(response.body()),"getDeliveryBoyDashBoard");
                }
                finally
                {

                    checkServicesCountForAnimation();
                }

            }
            @Override
            public void onFailure(Call<Res_DeliveryBoyDashBoard> call, Throwable t) {
                try
                {
                    // something went completely south (like no internet connection)
                    if( t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException )
                    {
                        // A connectivity failure keeps the stored counts and skips
                        // setDashboardCount. Other failures clear the counts before refreshing.
                        MyUtils.getSnackbar(col_content,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry));

                    } else
                    {

                        /*Delete Record*/
                        dbHelper.deletePickupStatusCountRecords();

                        setDashboardCount();
                        MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry),true);
                        ExceptionUtils.sendErrorService(ModulesActivity.this,"Service onFailure Internet is Available " + ExceptionUtils.getExceptionMessageChain(t),ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard),"getDeliveryBoyDashBoard");
                    }
                }
                catch (Exception e)
                {

                    /*Delete Record*/
                    dbHelper.deletePickupStatusCountRecords();

                    setDashboardCount();
                    e.printStackTrace();
                    MyUtils.getNegativeAlert(ModulesActivity.this,"DeliveryBoyDashboard :" + getResources().getString(R.string.invalid_entry),true);
                    ExceptionUtils.sendErrorService(ModulesActivity.this,ExceptionUtils.getExceptionMessageChain(e).toString(),ExceptionUtils.getExceptionStackTrace(e) + ", Request : " + new Gson().toJson(req_deliveryBoyDashBoard),"getDeliveryBoyDashBoard");

                }
                finally
                {

                    checkServicesCountForAnimation();
                }

            }
        });
    }
}
