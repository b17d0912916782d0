/*
 * Binds a searchable list of Res_Runsheet_List rows and, on a row tap, posts a Req_CreateRunsheet
 * through the app's Retrofit service. The constructor captures the route, staff and session ids
 * that every request carries. A successful response records the row in updatedList, the id in
 * runsheetIds and the pair in runsheetOfConsignment, and onBindViewHolder reads that map to draw
 * the tick and label. getFilter swaps filteredList between the full list and a subset, so
 * positions index filteredList while runsheet state stays keyed by consignment number.
 */
package com.renberix.gamya.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Model.Services.Request.Req_CreateRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_CreateRunsheet;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The consignments that can go on a runsheet for the chosen route and delivery staff member. A
 * tap puts that consignment on the runsheet through the server; the row is then marked with the
 * runsheet id the server returned. The screen later closes those runsheets.
 */
public class RunsheetConsignmentListAdapter extends RecyclerView.Adapter<RunsheetConsignmentListAdapter.MyViewHolder> implements Filterable {

    /**
     * Source of the application's API service, string resources and alerts; both callbacks check
     * isFinishing before using it.
     */
    private final AppCompatActivity activity;
    private final int deliveryStaffEmployeeId;
    private final int routeId;
    private final String hostId, originLocId, employeeId, userId;
    private List<Res_Runsheet_List> runsheetConsignmentList;
    /**
     * Starts as the same list object as runsheetConsignmentList and only becomes a separate list
     * once a filter publishes results.
     */
    private List<Res_Runsheet_List> filteredList;
    /**
     * Rows in the order their successful responses arrived, which can differ from tap order
     * because calls complete asynchronously.
     */
    private final List<Res_Runsheet_List> updatedList = new ArrayList<>();
    /**
     * A set, so several consignments put on the same runsheet contribute its id once.
     */
    private final HashSet<String> runsheetIds = new HashSet<>();
    // Consignment number -> runsheet id it was put on.
    private final Map<String, String> runsheetOfConsignment = new HashMap<>();

    public RunsheetConsignmentListAdapter(AppCompatActivity activity, List<Res_Runsheet_List> runsheetConsignmentList, int deliveryStaffEmployeeId, int routeId, String hostId, String originLocId, String employeeId, String userId) {
        this.activity = activity;
        this.runsheetConsignmentList = runsheetConsignmentList;
        this.filteredList = runsheetConsignmentList;
        this.deliveryStaffEmployeeId = deliveryStaffEmployeeId;
        this.routeId = routeId;
        this.hostId = hostId;
        this.originLocId = originLocId;
        this.employeeId = employeeId;
        this.userId = userId;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout constraintLayout;
        AppCompatCheckBox checkBox;
        AppCompatTextView tvConsignmentNo, tvConsigneeName, tvRunsheetId;

        MyViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.cl_item_runsheet_consignment);
            checkBox = view.findViewById(R.id.cb_item_runsheet_consignment);
            tvConsignmentNo = view.findViewById(R.id.tv_consignment_no_item_runsheet);
            tvConsigneeName = view.findViewById(R.id.tv_consignee_name_item_runsheet);
            tvRunsheetId = view.findViewById(R.id.tv_runsheet_id_item_runsheet);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_runsheet_consignment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final Res_Runsheet_List row = filteredList.get(position);
        // Looked up by consignment number, so a row keeps its label after filtering or rebinding.
        String runsheetId = runsheetOfConsignment.get(row.getConsignmentNo());
        holder.tvConsignmentNo.setText(row.getConsignmentNo());
        holder.tvConsigneeName.setText(row.getConsigneeName());
        holder.tvRunsheetId.setText(runsheetId == null ? "" : "Runsheet " + runsheetId);
        // The tick only reflects the map: there is no unchecking, and a row whose call failed
        // stays unticked.
        holder.checkBox.setChecked(runsheetId != null);
        holder.constraintLayout.setOnClickListener(v -> {
            // Once a row's response has been recorded, further taps on it send nothing.
            if (!runsheetOfConsignment.containsKey(row.getConsignmentNo())) {
                addToRunsheet(row);
            }
        });
    }

    private void addToRunsheet(final Res_Runsheet_List row) {
        // Route and staff ids are sent as decimal strings, so a routeId of 12 is sent as "12".
        final Req_CreateRunsheet request = new Req_CreateRunsheet(hostId, originLocId, row.getConsignmentNo(),
                String.valueOf(routeId), String.valueOf(deliveryStaffEmployeeId), employeeId, userId);
        ((App) activity.getApplication()).getApiService(false).createRunsheet(request).enqueue(new Callback<Res_CreateRunsheet>() {
            @Override
            public void onResponse(Call<Res_CreateRunsheet> call, Response<Res_CreateRunsheet> response) {
                // A response can arrive after the screen has started closing; returning early
                // skips alerts and adapter updates on a finishing activity.
                if (activity.isFinishing()) {
                    return;
                }
                Res_CreateRunsheet body = response.body();
                // Success needs all four checks: an HTTP 2xx status, a parsed body, IsError false
                // and a non-empty runsheet id. Any other outcome takes the error branch.
                if (response.isSuccessful() && body != null && !body.getIsError() && StringUtils.isNotEmpty(body.getRunsheetId())) {
                    updatedList.add(row);
                    runsheetIds.add(body.getRunsheetId());
                    runsheetOfConsignment.put(row.getConsignmentNo(), body.getRunsheetId());
                    // A full redraw, because the tapped row's position in filteredList may have
                    // changed while the call was pending.
                    notifyDataSetChanged();
                } else {
                    // The server's message is preferred; a missing body or an empty message falls
                    // back to the generic invalid-entry string.
                    String message = body != null && StringUtils.isNotEmpty(body.getErrorMessage())
                            ? body.getErrorMessage() : activity.getString(R.string.invalid_entry);
                    MyUtils.getNegativeAlert(activity, "Consignment " + row.getConsignmentNo() + " : " + message, false);
                    // Reports the URL, and the request and response as JSON, so the failure can be
                    // traced to its consignment.
                    ExceptionUtils.sendErrorService(activity, message, "URL : " + response.raw().request().url()
                            + ", Request : " + new Gson().toJson(request) + ", Response : " + new Gson().toJson(body), "createRunsheet");
                }
            }

            @Override
            public void onFailure(Call<Res_CreateRunsheet> call, Throwable t) {
                if (activity.isFinishing()) {
                    return;
                }
                // Connectivity failures only show the no-internet alert and are not reported; any
                // other failure is both shown and sent to the error service.
                if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                    MyUtils.getNegativeAlert(activity, activity.getString(R.string.no_internet), false);
                } else {
                    MyUtils.getNegativeAlert(activity, "createRunsheet : " + activity.getString(R.string.invalid_entry), false);
                    ExceptionUtils.sendErrorService(activity, ExceptionUtils.getExceptionMessageChain(t).toString(),
                            ExceptionUtils.getExceptionStackTrace(t) + ", Request : " + new Gson().toJson(request), "createRunsheet");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList == null ? 0 : filteredList.size();
    }

    /** Searches consignment number and consignee name; an empty text shows every row. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Trims the text and lower-cases it with Locale.ROOT, so matching does not vary
                // with the device language; null text counts as empty.
                String text = charSequence == null ? "" : charSequence.toString().trim().toLowerCase(Locale.ROOT);
                List<Res_Runsheet_List> filtered = new ArrayList<>();
                // Filter runs performFiltering on a worker thread, so this reads the shared list
                // but builds only a local result.
                if (runsheetConsignmentList != null) {
                    for (Res_Runsheet_List row : runsheetConsignmentList) {
                        // For example, a search of " AB " becomes "ab" and matches consignment
                        // "XAB1" or consignee "Abel".
                        if (text.isEmpty() || contains(row.getConsignmentNo(), text) || contains(row.getConsigneeName(), text)) {
                            filtered.add(row);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // publishResults runs on the UI thread, so the RecyclerView sees the new list at
                // the following notify.
                filteredList = (List<Res_Runsheet_List>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String text) {
        // A null field never matches; an empty search is accepted before this is called.
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    public List<Res_Runsheet_List> getRunsheetConsignmentList() {
        return runsheetConsignmentList;
    }

    /** Replaces the rows and clears any search. */
    public void setRunsheetConsignmentList(List<Res_Runsheet_List> runsheetConsignmentList) {
        // Resets filteredList to the full list but does not notify, so the caller must trigger a
        // redraw. Runsheet state keyed by consignment number carries over to matching rows.
        this.runsheetConsignmentList = runsheetConsignmentList;
        this.filteredList = runsheetConsignmentList;
    }

    /** The rows put on a runsheet. */
    public List<Res_Runsheet_List> getUpdatedList() {
        // Returns the live list, so the caller sees rows added later.
        return updatedList;
    }

    /** The runsheet ids those rows went on; null when none. */
    public HashSet<String> getRunsheetId() {
        // Returns the live set itself when it is not empty.
        return runsheetIds.isEmpty() ? null : runsheetIds;
    }
}
