/*
 * Binds delivery rows to list items and keeps a filtered view of them plus a set of checked rows.
 * deliveryList is the base list. deliveryListMfiltered is what is shown: it equals the base list
 * until a search publishes a narrower one, and setDeliveryList resets it. Checks are held in a set
 * of the row objects themselves, so they survive filtering, and getCheckedList reads them back in
 * base-list order.
 */
package com.renberix.gamya.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renberix.gamya.Activity.DeliveryUndeliveryActivity;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomInvalidIndexException;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The pending deliveries. A row tap opens the delivery screen for that consignment. In check-box
 * mode (the preference IS_CHECKBOX_VISIBLE, which the dashboard sets for bulk delivery, or the
 * constructor flag) a tap only checks or unchecks the row, and the checked rows are delivered
 * together by the bulk screen.
 */
public class DeliveryListAdapter extends RecyclerView.Adapter<DeliveryListAdapter.MyViewHolder> implements Filterable {

    private final Context context;
    /**
     * Fixed at construction: the constructor flag or the stored preference turns check-box mode
     * on. A later change to the preference does not reach an adapter that already exists.
     */
    private final boolean isCheckboxVisible;
    /**
     * The full list that the filter searches and getCheckedList walks. It is the caller's list
     * object, assigned without copying.
     */
    private List<Res_DispRunsheet_List> deliveryList;
    /**
     * The rows shown. It starts as the same object as deliveryList, and after a search it is the
     * filter's new list.
     */
    private List<Res_DispRunsheet_List> deliveryListMfiltered;
    /**
     * Membership uses the row class's equals and hashCode.
     */
    private final Set<Res_DispRunsheet_List> checkedSet = new LinkedHashSet<>();

    public DeliveryListAdapter(Context context, List<Res_DispRunsheet_List> deliveryList, boolean isCheckboxVisible) {
        this.context = context;
        this.deliveryList = deliveryList;
        this.deliveryListMfiltered = deliveryList;
        App app = (App) context.getApplicationContext();
        this.isCheckboxVisible = isCheckboxVisible
                || context.getSharedPreferences(app.Mypref, Context.MODE_PRIVATE).getBoolean(app.IS_CHECKBOX_VISIBLE, false);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout constraintLayout;
        AppCompatCheckBox checkBox;
        AppCompatTextView tvConsignmentNo, tvConsigneeName, tvAddress, tvPieces, tvRunsheetNo;

        MyViewHolder(View view) {
            super(view);
            constraintLayout = view.findViewById(R.id.cl_item_delivery_list);
            checkBox = view.findViewById(R.id.cb_item_delivery_list);
            tvConsignmentNo = view.findViewById(R.id.tv_consignment_no_item_delivery);
            tvConsigneeName = view.findViewById(R.id.tv_consignee_name_item_delivery);
            tvAddress = view.findViewById(R.id.tv_address_item_delivery);
            tvPieces = view.findViewById(R.id.tv_pieces_item_delivery);
            tvRunsheetNo = view.findViewById(R.id.tv_runsheet_no_item_delivery);
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delivery_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        // The position is an index into the shown list, not the base list.
        final Res_DispRunsheet_List row = deliveryListMfiltered.get(position);
        holder.tvConsignmentNo.setText(row.getConsignmentNo());
        holder.tvConsigneeName.setText(row.getConsigneeName());
        holder.tvAddress.setText(row.getConsigneeAddress());
        holder.tvPieces.setText(row.getPCount());
        holder.tvRunsheetNo.setText(row.getRunsheetId());
        // Visibility and checked state are set on every bind because holders are reused for other
        // rows.
        holder.checkBox.setVisibility(isCheckboxVisible ? View.VISIBLE : View.GONE);
        holder.checkBox.setChecked(checkedSet.contains(row));
        holder.constraintLayout.setOnClickListener(v -> {
            if (isCheckboxVisible) {
                // Set.remove returns false when the row was not checked, so one call both tests
                // and undoes a check: a first tap adds the row and a second removes it.
                if (!checkedSet.remove(row)) {
                    checkedSet.add(row);
                }
                // Only this holder's check box is updated and no notify call is made, since the
                // row's data has not changed.
                holder.checkBox.setChecked(checkedSet.contains(row));
            } else {
                // The delivery screen takes a JSON array, here of the one tapped consignment.
                Intent intent = new Intent(context, DeliveryUndeliveryActivity.class);
                intent.putExtra("jsonRunsheet", new Gson().toJson(Collections.singletonList(row)));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns zero when the list given was null.
        return deliveryListMfiltered == null ? 0 : deliveryListMfiltered.size();
    }

    /**
     * Searches the consignment number, consignee name, destination and runsheet number of the
     * base list; an empty text shows every row.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query and the fields are both lower-cased in Locale.ROOT, so matching
                // ignores case the same way on any device locale. For example, " ab12 " matches
                // consignment AB123.
                String text = charSequence == null ? "" : charSequence.toString().trim().toLowerCase(Locale.ROOT);
                List<Res_DispRunsheet_List> filtered = new ArrayList<>();
                // Every search starts from the base list, so a new query replaces the previous
                // result instead of narrowing it.
                if (deliveryList != null) {
                    for (Res_DispRunsheet_List row : deliveryList) {
                        // A row matches on any one of four fields, including the destination,
                        // which the item does not display.
                        if (text.isEmpty() || contains(row.getConsignmentNo(), text) || contains(row.getConsigneeName(), text)
                                || contains(row.getDestinationLocation(), text) || contains(row.getRunsheetId(), text)) {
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
                // Filter runs performFiltering on a worker thread and publishResults on the main
                // thread, so the shown list is swapped only here.
                deliveryListMfiltered = (List<Res_DispRunsheet_List>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * A null field never matches; the text arrives already lower-cased.
     */
    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase(Locale.ROOT).contains(text);
    }

    /**
     * The index, among the rows shown, of the row of list whose consignment number matches; -1
     * when a search hides that row. No match in list throws.
     */
    public int getItemPosition(List<Res_DispRunsheet_List> list, String consignmentNo) throws CustomInvalidIndexException {
        // Searches the list passed in, not necessarily this adapter's. The first row whose number
        // matches, ignoring case, is then found in the shown list by indexOf, which compares with
        // equals.
        for (Res_DispRunsheet_List row : list) {
            if (row != null && consignmentNo.equalsIgnoreCase(row.getConsignmentNo())) {
                return deliveryListMfiltered.indexOf(row);
            }
        }
        // Reached only when no row of the list matches, which includes an empty list.
        throw new CustomInvalidIndexException(App.msgCustomInvalidIndexException);
    }

    /** The rows shown. */
    public List<Res_DispRunsheet_List> getDataList() {
        return deliveryListMfiltered;
    }

    public List<Res_DispRunsheet_List> getDeliveryList() {
        return deliveryList;
    }

    /** Replaces the rows and clears any search; checks stay only on rows still listed. */
    public void setDeliveryList(List<Res_DispRunsheet_List> deliveryList) {
        this.deliveryList = deliveryList;
        this.deliveryListMfiltered = deliveryList;
        // retainAll drops checks on rows absent from the new list, compared with equals. This
        // method calls no notify method itself.
        checkedSet.retainAll(deliveryList);
    }

    public List<Res_DispRunsheet_List> getDeliveryListMfiltered() {
        // Never returns null, unlike getDataList: a new empty list is returned when nothing is
        // set.
        return deliveryListMfiltered == null ? new ArrayList<>() : deliveryListMfiltered;
    }

    /** The checked rows in list order, for the bulk delivery. */
    public List<Res_DispRunsheet_List> getCheckedList() {
        List<Res_DispRunsheet_List> checked = new ArrayList<>();
        // Walks the base list rather than the set, so the result follows list order and leaves out
        // checked rows that are no longer listed.
        for (Res_DispRunsheet_List row : deliveryList) {
            if (checkedSet.contains(row)) {
                checked.add(row);
            }
        }
        return checked;
    }
}
