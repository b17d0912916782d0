/*
 * Groups DBHelper's manifest rows by manifest number and lists the numbers. A tap turns the chosen
 * group into consignment rows, replaces the manifest-consignment table with them and opens the
 * consignment screen for a result. The click handler indexes the same map that feeds the adapter,
 * so the two stay aligned only while they are rebuilt together.
 */
package com.renberix.gamya.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List_By_Consignment_Nos;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.MyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the manifests the dashboard sync stored (one row per consignment, shown once per manifest
 * number). A pick puts that manifest's consignments where ReceiveManifestConsignmentListActivity
 * reads them and opens it; the list is read again when it returns, since a closed manifest is
 * deleted there.
 */
public class ReceiveManifestActivity extends PlainActivity {

    private DBHelper dbHelper = DBHelper.getInstance();
    private ListView listView = null;
    /**
     * Maps each manifest number to its rows. LinkedHashMap keeps first-seen order, which is the
     * order the numbers are listed, so list position i is the i-th entry here.
     */
    private final Map<String, List<Res_ReceiveManifest_List>> manifests = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listView = findViewById(R.id.lv_receive_manifest);
        // The values are copied into a list on each tap so they can be indexed by position. This
        // matches the adapter because both come from this map in insertion order.
        listView.setOnItemClickListener((parent, view, position, id) ->
                openManifest(new ArrayList<>(manifests.values()).get(position)));

        showManifestList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_receive_manifest;
    }

    private void showManifestList() {
        // The map is cleared first so that a reload drops groups for manifests deleted in the
        // meantime.
        manifests.clear();
        List<Res_ReceiveManifest_List> list = dbHelper.getManifestList();
        if (list != null) {
            for (Res_ReceiveManifest_List row : list) {
                // For example, rows A1, B1 and A2 give groups A with [A1, A2] and B with [B1],
                // listed A first, then B.
                if (!manifests.containsKey(row.getManifestNo())) {
                    manifests.put(row.getManifestNo(), new ArrayList<>());
                }
                manifests.get(row.getManifestNo()).add(row);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                new ArrayList<>(manifests.keySet())));
        if (manifests.isEmpty()) {
            MyUtils.getSnackbar(listView, getResources().getString(R.string.no_data));
        }
    }

    private void openManifest(List<Res_ReceiveManifest_List> rows) {
        // The consignment rows carry the same JSON names as the manifest rows they come from.
        Gson gson = new Gson();
        List<Res_ReceiveManifest_List_By_Consignment_Nos> consignments = new ArrayList<>();
        for (Res_ReceiveManifest_List row : rows) {
            // A Gson round trip copies each row into the other class by JSON field name; fields
            // the target class lacks are dropped.
            consignments.add(gson.fromJson(gson.toJson(row), Res_ReceiveManifest_List_By_Consignment_Nos.class));
        }
        // The table is cleared before the insert so it holds only the chosen manifest's
        // consignments.
        dbHelper.deleteManifestConsignmentRecords();
        dbHelper.insertManifestConsignmentData(consignments);

        App app = (App) getApplication();
        // Every group has at least one row, because a key is put only while adding a row for it,
        // so the first row is always present.
        Res_ReceiveManifest_List manifest = rows.get(0);
        Intent intent = new Intent(this, ReceiveManifestConsignmentListActivity.class);
        intent.putExtra(app.MANIFEST_NO, manifest.getManifestNo());
        intent.putExtra(app.RECEIVED_LOCATION_ID, manifest.getReceivedLocId());
        intent.putExtra(app.MANIFEST_CONSIGNMENT_YEAR, manifest.getManifestConsignYear());
        startActivityForResult(intent, app.RECEIVE_MANIFEST_UPDATE_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consignment screen sets no result, so the list is read again whatever the code.
        if (requestCode == ((App) getApplication()).RECEIVE_MANIFEST_UPDATE_CODE) {
            showManifestList();
        }
    }
}
