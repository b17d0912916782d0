/*
 * Fills two searchable spinners from DBHelper's route and delivery-staff lists and checks that
 * both picks have a positive id. It then asks ServiceHelper for the runsheet consignments, using
 * the host, company and origin-location ids stored in preferences. A success replaces the local
 * runsheet table and opens the consignment list with the route and staff ids. The open button is
 * disabled during the call, and every outcome enables it again.
 */
package com.renberix.gamya.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IRunsheetListCallback;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Request.Req_Runsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.List;

/**
 * Picks a route and a delivery staff member from the tables the dashboard sync fills, fetches the
 * runsheet consignments into the local table and opens RunsheetConsignmentListActivity for them.
 */
public class RunsheetActivity extends PlainActivity {

    private DBHelper dbHelper = DBHelper.getInstance();
    private CoordinatorLayout col_content = null;
    private SearchableSpinner spnRoute = null;
    private SearchableSpinner spnStaff = null;
    private View btnOpen = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        col_content = findViewById(R.id.col_runsheet);
        spnRoute = findViewById(R.id.spn_route_runsheet);
        spnStaff = findViewById(R.id.spn_delivery_staff_runsheet);
        btnOpen = findViewById(R.id.btn_open_runsheet);

        // Both spinners are filled only once, in onCreate; later changes to the tables show only
        // when the screen is opened again.
        SpinnerUtils.addItemsForSpinner(dbHelper.getRouteList(), spnRoute, this, col_content, true);
        SpinnerUtils.addItemsForSpinner(dbHelper.getDeliveryStaffList(), spnStaff, this, col_content, true);

        btnOpen.setOnClickListener(view -> openRunsheet());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_runsheet;
    }

    private void openRunsheet() {
        final DropDownItem route = (DropDownItem) spnRoute.getSelectedItem();
        final DropDownItem staff = (DropDownItem) spnStaff.getSelectedItem();
        // An id of zero or less counts as no pick, so an item with id 0 is rejected just like no
        // selection and nothing is requested.
        if (route == null || route.getId() <= 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_route));
            return;
        }
        if (staff == null || staff.getId() <= 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_delivery_staff_list));
            return;
        }

        App app = (App) getApplication();
        SharedPreferences sharedPreferences = getSharedPreferences(app.Mypref, MODE_PRIVATE);
        // The request carries only the stored host, company and origin ids, which are empty
        // strings when missing. The route and staff picks are not sent but are handed to the next
        // screen.
        Req_Runsheet_List request = new Req_Runsheet_List(sharedPreferences.getString(app.HOST_ID, ""),
                sharedPreferences.getString(app.COMPANY_ID, ""), sharedPreferences.getString(app.ORIGIN_LOC_ID, ""));

        // Disabled while the call runs so that repeated taps cannot send parallel requests.
        btnOpen.setEnabled(false);
        ServiceHelper.getRunsheetConsignmentList(app.getApiService(false), new IRunsheetListCallback() {
            @Override
            public void onServiceCallSuccess(List<Res_Runsheet_List> list) {
                // The old rows are deleted even when the server returns none, so the next screen
                // never shows an earlier runsheet.
                dbHelper.deleteRunsheetListRecords();
                if (list != null && !list.isEmpty()) {
                    dbHelper.insertRunsheetListData(list);
                }
                btnOpen.setEnabled(true);
                Intent intent = new Intent(RunsheetActivity.this, RunsheetConsignmentListActivity.class);
                intent.putExtra(app.ROUTE_ID, route.getId());
                intent.putExtra(app.DELIVERY_STAFF_EMP_ID, staff.getId());
                startActivity(intent);
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String detail, String report, String methodName) {
                btnOpen.setEnabled(true);
                // The error details go to the onServiceCallFailure overload that also takes this
                // activity.
                onServiceCallFailure(RunsheetActivity.this, errorCodeDescriptor, detail, report, methodName);
            }

            @Override
            public void onServiceCallFailure(String message) {
                btnOpen.setEnabled(true);
                onServiceCallFailure(RunsheetActivity.this, message);
            }

            @Override
            public void onServiceOffline(ViewGroup viewGroup, String message) {
                btnOpen.setEnabled(true);
                // The offline case shows a fixed no-connection snackbar on this screen's layout
                // and ignores the view group and message it receives.
                MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_i_connection));
            }
        }, request, col_content);
    }
}
