/*
 * Reads the stored pickups from DBHelper on every resume and lists each row as a four-line entry.
 * A tap starts BookingActivity with that row's JSON, pickup number and row id, plus the
 * IS_FROM_PICKUP flag.
 */
package com.renberix.gamya.Activity;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pickups the dashboard sync stored and opens BookingActivity for the one tapped. The
 * list is read on every resume, because a booked pickup is deleted by BookingActivity.
 */
public class PickupReqListActivity extends PlainActivity {

    private DBHelper dbHelper = DBHelper.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pickup_req_list;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each row is {rowId, pickupNumber, json, consignmentNo, senderAddress, mobile}.
        final List<String[]> pickups = dbHelper.getPickupList();
        List<String> lines = new ArrayList<>();
        for (String[] pickup : pickups) {
            // Each entry shows the pickup number, sender address, mobile and consignment number,
            // one per line; the JSON and the row id stay out of the text.
            lines.add(pickup[1] + "\n" + pickup[4] + "\n" + pickup[5] + "\n" + pickup[3]);
        }

        ListView listView = findViewById(R.id.lv_pickup_req_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            App app = (App) getApplication();
            // The position indexes pickups directly, because lines was built from pickups in the
            // same order on the same resume.
            String[] pickup = pickups.get(position);
            Intent intent = new Intent(this, BookingActivity.class);
            intent.putExtra(app.PICKUP_LIST_OBJ, pickup[2]);
            intent.putExtra(app.IS_FROM_PICKUP, true);
            intent.putExtra(app.PICKUP_NUMBER, pickup[1]);
            intent.putExtra(app.PICKUP_ROW_ID, pickup[0]);
            startActivity(intent);
        });
        // An empty list still sets an empty adapter, so rows from an earlier resume disappear, and
        // a snackbar says nothing is pending.
        if (pickups.isEmpty()) {
            MyUtils.getSnackbar(listView, getResources().getString(R.string.no_pickup_pending));
        }
    }
}
