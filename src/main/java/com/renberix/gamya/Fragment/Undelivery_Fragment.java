/*
 * Builds one undelivery request per consignment in the shared DeliveryUndeliveryViewModel list,
 * sends each through ServiceHelper.updateDeliveryStatus and handles the reply in its own
 * IDUCallback. onAttach must run before anything else, because every path goes through mActivity,
 * which onDetach clears again. onCreateView must run before callFabOnClick, because it binds the
 * views and reads the runsheet list once. All callbacks of one batch share count and noOfServices:
 * each finished call raises count, and when count reaches the batch size the POD set is saved and
 * the activity's animation is hidden. A success or a stored offline copy locks the form through
 * lockAfterUndelivery.
 */
package com.renberix.gamya.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.Activity.DeliveryUndeliveryActivity;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IDUCallback;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Common.PODUploadSet;
import com.renberix.gamya.Model.Services.Request.Req_Delivery;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.renberix.gamya.ViewModel.DeliveryUndeliveryViewModel;
import com.renberix.locationutils.LocationUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The undelivery tab. The user picks a reason; the undelivery goes to the server as the delivery
 * tab's request with the reason id filled and no receiver, relation or ID proof, one request per
 * consignment. Without a network it is stored offline like a delivery. After it the form locks,
 * the delivery tab and swiping are disabled, and the POD upload panel is shown.
 */
public class Undelivery_Fragment extends Fragment {

    private AppCompatActivity mActivity = null;
    private CoordinatorLayout col_content = null;
    private SearchableSpinner spn_reason = null;
    private TextInputEditText edt_remarks = null;
    /**
     * Taken from the DBHelper singleton when the fragment is built. This is null if DBHelper.init
     * has not run yet, which is why onCreateView fetches it again.
     */
    private DBHelper dbHelper = DBHelper.getInstance();
    /**
     * The rows shown on the screen, shared with the other tab through the activity-scoped view
     * model. It is read once in onCreateView, so later changes to the LiveData are not seen here.
     */
    private List<Res_DispRunsheet_List> runsheetListData;
    /**
     * Holds the consignment number and year of every row sent. It is written as JSON to
     * POD_UPLOAD_SET when a batch ends.
     */
    private final Set<PODUploadSet> podParametersSet = new HashSet<>();
    /**
     * The number of calls in the current batch that have finished. The batch ends when this equals
     * noOfServices.
     */
    private int count = 0;
    private int noOfServices = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an AppCompatActivity here. Later code also casts it to IAnimation and
        // DeliveryUndeliveryActivity, so a host that is not both throws ClassCastException.
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_undelivery, container, false);
        col_content = v.findViewById(R.id.col_undelivery);
        spn_reason = v.findViewById(R.id.spn_reason_undelivery);
        edt_remarks = v.findViewById(R.id.edt_remarks_undelivery);
        // Fetched again in case the field initialiser ran before DBHelper.init.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
        // ViewModelProviders.of(mActivity) scopes the model to the activity, so this tab sees the
        // same list as the delivery tab; getValue gives only the current value, which may be null.
        runsheetListData = ViewModelProviders.of(mActivity).get(DeliveryUndeliveryViewModel.class).getRunsheetLiveData().getValue();
        spn_reason.setTitle(getResources().getString(R.string.select_undelivery_reason));
        // Fills the reason spinner from the REASON table in the order the rows were stored.
        SpinnerUtils.addItemsForSpinner(dbHelper.getReasonDetails(), spn_reason, mActivity, col_content, false);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach see null and skip all UI work.
        mActivity = null;
    }

    /** Sends the undelivery of every consignment of the screen (the FAB or Done on this tab). */
    public void callFabOnClick() {
        // Returns early so that a tap during teardown neither reads views nor starts calls.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final DropDownItem reason = (DropDownItem) spn_reason.getSelectedItem();
        // A reason with id 0 counts as no choice, so the user is asked to pick one.
        if (reason == null || reason.getId() == 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.select_reason));
            return;
        }
        // With no rows there is nothing to send; an alert is shown instead of starting the
        // animation.
        if (runsheetListData == null || runsheetListData.isEmpty()) {
            MyUtils.getNegativeAlert(mActivity, getResources().getString(R.string.invalid_entry), false);
            return;
        }
        App app = (App) mActivity.getApplication();
        // The sender details come from the app's private preferences; a missing key gives "" in
        // the request.
        SharedPreferences pref = mActivity.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE);
        String mobileNo = pref.getString(app.MOBILE_NO, "");
        String userId = pref.getString(app.USER_ID, "");
        String originLocId = pref.getString(app.ORIGIN_LOC_ID, "");
        String hostId = pref.getString(app.HOST_ID, "");
        String companyId = pref.getString(app.COMPANY_ID, "");
        String remarks = edt_remarks.getText() == null ? "" : edt_remarks.getText().toString().trim();
        String date = DateTimeUtils.getCurrentDateTimeWithDashes();
        // The first row's runsheet year is used for the whole batch; when it is empty, the current
        // year is used instead.
        String runsheetYear = runsheetListData.get(0).getRunsheetYear();
        runsheetYear = StringUtils.isNotEmpty(runsheetYear) ? runsheetYear : DateTimeUtils.getCurrentYear();

        // Coordinates only when both the GPS and network providers are on, as for a delivery.
        String latitude = "0";
        String longitude = "0";
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // This is reached only when both providers are on; otherwise both coordinates stay "0"
            // in every request.
            Location location = LocationUtils.getMyLocation(mActivity);
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        MyUtils.hideSoftKeyboard(mActivity);
        ((IAnimation) mActivity).showAnimation();
        // Reset before the loop, because each callback's onServiceCallFinish raises count. With 3
        // rows the animation is hidden after the third finish, whatever order the replies come in.
        count = 0;
        noOfServices = runsheetListData.size();
        for (final Res_DispRunsheet_List row : runsheetListData) {
            // A null or empty consignment number becomes "", and the forwarding flag and manifest
            // number default to "0", so the request never carries null for these.
            final String consignmentNo = StringUtils.isEmpty(row.getConsignmentNo()) ? "" : row.getConsignmentNo();
            String isForwardingToAgent = StringUtils.isEmpty(row.getIsForwardingToAgent()) ? "0" : row.getIsForwardingToAgent();
            String manifestNo = StringUtils.isEmpty(row.getManifestNumber()) ? "0" : row.getManifestNumber();
            // The flag is "true" when either the COD or the to-pay text parses as true, ignoring
            // case. For example, isCOD "TRUE" with isToPay null gives "true".
            String paymentFlag = Boolean.parseBoolean(row.getIsCOD()) || Boolean.parseBoolean(row.getIsToPay()) ? "true" : "false";
            // The screen number depends only on the forwarding flag: "0" picks the first constant
            // and any other value picks the second.
            String screenNo = isForwardingToAgent.equals("0") ? "1702" : "2062";
            podParametersSet.add(new PODUploadSet(row.getConsignmentNo(), row.getConYear()));

            // The arguments are positional. The same date string fills every date slot, and the
            // chosen reason id goes in as text.
            Req_Delivery undelivery = new Req_Delivery("0", consignmentNo, row.getConYear(), date, row.getCustomerId(), "", "0", "0", date, "0", "0",
                    row.getToPayCharges(), row.getCOD(), "", "0", mobileNo, mobileNo, remarks, date, companyId, originLocId,
                    String.valueOf(reason.getId()), "0", "0", "0", screenNo, runsheetYear, "5", userId, "63", date, hostId,
                    paymentFlag, "4", manifestNo, isForwardingToAgent, latitude, longitude, "0", row.getRowId());

            // Each row gets its own callback that captures consignmentNo, so replies arriving in
            // any order act on the right consignment.
            IDUCallback callback = new IDUCallback() {
                @Override
                public void onServiceCallSuccess(String message) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Removing the row from the DELIVERY table drops the consignment from the
                        // local delivery list.
                        dbHelper.deleteDeliveryToConsigneeRecord(consignmentNo);
                        MyUtils.getPositiveAlert(mActivity, "Consignment " + consignmentNo + " " + getResources().getString(R.string.undelivery_status), message, true);
                        // This runs on every success in the batch; lockAfterUndelivery checks the
                        // container, so the upload panel is not added twice.
                        lockAfterUndelivery();
                    }
                }

                @Override
                public void onServiceCallFailure(ErrorCodeDescriptor descriptor, String condition, String methodName, long responseTime, String referenceId) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        onServiceCallFailure(mActivity, descriptor, consignmentNo, condition, methodName, referenceId, true, false);
                    }
                }

                @Override
                public void onServiceOffline(CoordinatorLayout coordinatorLayout, String message, Req_Delivery delivery) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // Kept as JSON and sent later by the offline sync; the pending row goes
                        // only when the insert succeeded.
                        long result = dbHelper.insertOfflineDeliveryData(new Gson().toJson(delivery), delivery.getConsignmentNo(), delivery.getCurrentYear());
                        // insertOfflineDeliveryData returns -1 when this consignment already has
                        // an offline row. In that case the else branch runs and the pending
                        // delivery row is kept.
                        if (result > 0) {
                            dbHelper.deleteDeliveryToConsigneeRecord(consignmentNo);
                            MyUtils.getPositiveAlert(mActivity, "Consignment " + consignmentNo + " " + getResources().getString(R.string.undelivery_status), message, true);
                            lockAfterUndelivery();
                        } else {
                            MyUtils.getSnackbar(coordinatorLayout, "Consignment " + consignmentNo + "," + getResources().getString(R.string.delivered));
                        }
                    }
                }

                @Override
                public void onServiceCallFailure(String message) {
                    if (mActivity != null && !mActivity.isFinishing()) {
                        onServiceCallFailure(mActivity, consignmentNo, message, true, false);
                    }
                }

                @Override
                public void onServiceCallFinish() {
                    // Counts toward the end of the batch even after detach;
                    // checkServicesCountForAnimation guards mActivity itself.
                    checkServicesCountForAnimation();
                }
            };
            ServiceHelper.updateDeliveryStatus(app.getApiService("https://deliveryapi.example/", false), callback, undelivery, col_content, false);
        }
    }

    private void lockAfterUndelivery() {
        spn_reason.setEnabled(false);
        edt_remarks.setEnabled(false);
        FragmentManager fm = mActivity.getSupportFragmentManager();
        // POD_Upload_Fragment is added only when the container does not already hold one, so later
        // successes in the same batch keep the existing panel.
        if (!(fm.findFragmentById(R.id.fl_img_upload_undelivery) instanceof POD_Upload_Fragment)) {
            try {
                fm.beginTransaction().replace(R.id.fl_img_upload_undelivery, new POD_Upload_Fragment()).commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        ((DeliveryUndeliveryActivity) mActivity).disableTab(0);
        ((DeliveryUndeliveryActivity) mActivity).mViewPager.setPagingEnabled(false);
    }

    /** After the last call of the batch: the batch goes to POD_UPLOAD_SET for the upload panel. */
    private void checkServicesCountForAnimation() {
        // Counts every finished call. Only the call that makes count equal to noOfServices saves
        // the set and hides the animation.
        count++;
        if (count == noOfServices && mActivity != null && !mActivity.isFinishing()) {
            App app = (App) mActivity.getApplication();
            // apply writes the preference in the background, so the upload panel reads it from the
            // in-memory preferences.
            mActivity.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).edit()
                    .putString(app.POD_UPLOAD_SET, new Gson().toJson(podParametersSet)).apply();
            ((IAnimation) mActivity).hideAnimation();
        }
    }
}
