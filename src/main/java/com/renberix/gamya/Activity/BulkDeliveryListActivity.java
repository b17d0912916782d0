/*
 * Extends the pending-delivery list from DeliveryListActivity with a visible floating button and
 * caption. On each tap it reads the checked rows from the list's DeliveryListAdapter and passes
 * them to DeliveryUndeliveryActivity as one JSON array.
 */
package com.renberix.gamya.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.renberix.gamya.Adapters.DeliveryListAdapter;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.MyUtils;

import java.util.List;

/**
 * The pending-delivery list in bulk mode: the dashboard sets IS_CHECKBOX_VISIBLE, so the adapter
 * shows check boxes, and the FAB opens the delivery screen with every checked consignment.
 */
public class BulkDeliveryListActivity extends DeliveryListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FloatingActionButton fab = findViewById(R.id.fab_activity_bulk_delivery);
        fab.setVisibility(View.VISIBLE);
        findViewById(R.id.txt_fab_bulk_delivery).setVisibility(View.VISIBLE);
        fab.setOnClickListener(view -> {
            // The adapter is looked up on each tap, so whichever adapter the list holds at that
            // moment is the one read, and it is null before one is set.
            RecyclerView recyclerView = findViewById(R.id.rv_delivery_list);
            DeliveryListAdapter adapter = (DeliveryListAdapter) recyclerView.getAdapter();
            List<Res_DispRunsheet_List> checked = adapter == null ? null : adapter.getCheckedList();
            // With no adapter or nothing checked, only a snackbar on the list's coordinator layout
            // appears and no screen opens.
            if (checked == null || checked.isEmpty()) {
                MyUtils.getSnackbar(findViewById(R.id.col_activity_delivery_list),
                        getResources().getString(R.string.select_consignments_to_deliver));
                return;
            }
            Intent intent = new Intent(this, DeliveryUndeliveryActivity.class);
            // The checked rows go in base-list order, because getCheckedList walks the base list.
            // This is the same JSON-array form the adapter sends for a single tapped row.
            intent.putExtra("jsonRunsheet", new Gson().toJson(checked));
            startActivity(intent);
        });
    }
}
