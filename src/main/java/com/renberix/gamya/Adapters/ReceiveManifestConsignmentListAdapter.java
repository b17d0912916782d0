/*
 * Keeps per-row state in four collections keyed by consignment number rather than by position:
 * checkedSet for ticked rows, updatedSet for rows whose update succeeded, errorSet for rows whose
 * last update failed, and messages for the last status text. onBindViewHolder reads all four to
 * draw a row, and the click listener only toggles checkedSet. updateServiceStatus is the one place
 * that moves a number from checked to updated. The list getters filter the current list against
 * these sets, so they follow whatever list setManifestConsignmentList last installed.
 */
package com.renberix.gamya.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomInvalidIndexException;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List_By_Consignment_Nos;
import com.renberix.gamya.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The consignments of the manifest being received. A tap checks or unchecks a row; the screen
 * sends the checked rows and reports each result through updateServiceStatus. A row whose update
 * succeeded counts as received, leaves the checked rows and can no longer be unchecked. Rows are
 * keyed by consignment number, so the state survives a reload of the list.
 */
public class ReceiveManifestConsignmentListAdapter extends RecyclerView.Adapter<ReceiveManifestConsignmentListAdapter.MyViewHolder> {

    /**
     * May be null, in which case getItemCount reports 0; the three list getters iterate it
     * directly and need it non-null.
     */
    private List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestConsignmentList;
    /**
     * After a success for a number, updateServiceStatus removes it from this set, and the click
     * listener refuses to re-add received numbers.
     */
    private final Set<String> checkedSet = new HashSet<>();
    private final Set<String> updatedSet = new HashSet<>();
    /**
     * Holds numbers whose latest reported result was an error; a later success removes the number,
     * so the row's text colour changes back.
     */
    private final Set<String> errorSet = new HashSet<>();
    /**
     * Last message per number; a number with no entry yields null, and setText shows null as empty
     * text.
     */
    private final Map<String, String> messages = new HashMap<>();

    /**
     * The context argument is not kept, and the list reference is stored as given, so later
     * changes the caller makes to it show after a notify.
     */
    public ReceiveManifestConsignmentListAdapter(Context context, List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestConsignmentList) {
        this.manifestConsignmentList = manifestConsignmentList;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout constraintLayout;
        AppCompatCheckBox checkBox;
        AppCompatTextView tvConsigNo, tvStatus;

        MyViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.cl_item_receive_manifest);
            checkBox = view.findViewById(R.id.cb_item_receive_manifest);
            tvConsigNo = view.findViewById(R.id.tv_consig_no_item_receive_manifest);
            tvStatus = view.findViewById(R.id.tv_status_item_receive_manifest);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_receive_manifest_consignment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        final String consigNo = manifestConsignmentList.get(position).getConsigNo();
        holder.tvConsigNo.setText(consigNo);
        // A received row shows ticked even though its number is no longer in checkedSet.
        holder.checkBox.setChecked(checkedSet.contains(consigNo) || updatedSet.contains(consigNo));
        holder.tvStatus.setText(messages.get(consigNo));
        // Every bind sets the colour, so a recycled holder never keeps a previous row's red; rows
        // without an error, including those with no message, get the fixed ARGB colour 0xFF2E7D32.
        holder.tvStatus.setTextColor(errorSet.contains(consigNo) ? Color.RED : 0xFF2E7D32);
        // The listener captures consigNo rather than the position, so it still targets the right
        // row if the holder's position shifts before the tap.
        holder.constraintLayout.setOnClickListener(v -> {
            if (!updatedSet.contains(consigNo)) {
                // Set.remove returns false when the number was not checked, so this one call both
                // unchecks a checked row and signals that an unchecked row must be added.
                if (!checkedSet.remove(consigNo)) {
                    checkedSet.add(consigNo);
                }
                // Only this holder's box is redrawn; nothing else in the row depends on
                // checkedSet, so no notify is needed.
                holder.checkBox.setChecked(checkedSet.contains(consigNo));
            }
        });
    }

    @Override
    public int getItemCount() {
        return manifestConsignmentList == null ? 0 : manifestConsignmentList.size();
    }

    public List<Res_ReceiveManifest_List_By_Consignment_Nos> getManifestConsignmentList() {
        return manifestConsignmentList;
    }

    public void setManifestConsignmentList(List<Res_ReceiveManifest_List_By_Consignment_Nos> manifestConsignmentList) {
        this.manifestConsignmentList = manifestConsignmentList;
    }

    /** Rows checked and not yet received. */
    public List<Res_ReceiveManifest_List_By_Consignment_Nos> getCheckedListItems() {
        List<Res_ReceiveManifest_List_By_Consignment_Nos> list = new ArrayList<>();
        for (Res_ReceiveManifest_List_By_Consignment_Nos row : manifestConsignmentList) {
            // A number is skipped once received, even if still checked; the result follows list
            // order, not the order of taps.
            if (checkedSet.contains(row.getConsigNo()) && !updatedSet.contains(row.getConsigNo())) {
                list.add(row);
            }
        }
        return list;
    }

    /** Rows not received: the shortage when the manifest is closed. */
    public List<Res_ReceiveManifest_List_By_Consignment_Nos> getUncheckedListItems() {
        List<Res_ReceiveManifest_List_By_Consignment_Nos> list = new ArrayList<>();
        for (Res_ReceiveManifest_List_By_Consignment_Nos row : manifestConsignmentList) {
            // Ignores ticks. With rows A, B and C and only B received, this returns A and C
            // whether or not A or C is checked.
            if (!updatedSet.contains(row.getConsigNo())) {
                list.add(row);
            }
        }
        return list;
    }

    /** Rows received (their update succeeded). */
    public List<Res_ReceiveManifest_List_By_Consignment_Nos> getUpdatedList() {
        List<Res_ReceiveManifest_List_By_Consignment_Nos> list = new ArrayList<>();
        for (Res_ReceiveManifest_List_By_Consignment_Nos row : manifestConsignmentList) {
            if (updatedSet.contains(row.getConsigNo())) {
                list.add(row);
            }
        }
        return list;
    }

    public int getUpdatedListCount() {
        return getUpdatedList().size();
    }

    public int getManifestConsignmentsListCount() {
        return getItemCount();
    }

    public int getManifestListSize() {
        return getItemCount();
    }

    /** Stores one update's result for its row; a success marks the row received. */
    public void updateServiceStatus(String consigNo, boolean serviceCalled, boolean isError, String message) {
        // A null number, or serviceCalled false, leaves every set untouched and skips the redraw.
        if (consigNo == null || !serviceCalled) {
            return;
        }
        messages.put(consigNo, message);
        // On error the number stays in checkedSet, so getCheckedListItems includes it again for
        // the next send.
        if (isError) {
            errorSet.add(consigNo);
        } else {
            errorSet.remove(consigNo);
            updatedSet.add(consigNo);
            checkedSet.remove(consigNo);
        }
        // Redraws all rows because the row's position is not looked up here.
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first non-null row in the given list whose number equals consigNo,
     * ignoring case. If no row matches, including when the list is empty, it throws the checked
     * exception with the app-wide message. A null consigNo throws NullPointerException at the
     * first non-null row.
     */
    public int getItemPosition(List<Res_ReceiveManifest_List_By_Consignment_Nos> list, String consigNo) throws CustomInvalidIndexException {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && consigNo.equalsIgnoreCase(list.get(i).getConsigNo())) {
                return i;
            }
        }
        throw new CustomInvalidIndexException(App.msgCustomInvalidIndexException);
    }
}
