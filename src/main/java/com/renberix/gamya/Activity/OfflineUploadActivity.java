/*
 * Reads the numbers of offline deliveries, images and bookings from DBHelper and shows them in one
 * formatted line. The upload button hands the stored data to SyncHelper.syncOfflineData. The
 * counts are redrawn after each item and again at the end, so the text follows the upload's
 * progress.
 */
package com.renberix.gamya.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.SyncHelper;
import com.renberix.gamya.Interface.IOnCompleteCallback;
import com.renberix.gamya.R;

/**
 * Shows the deliveries, images and bookings stored offline and sends them, showing each failure.
 * It returns RESULT_OK once none is left, so that the dashboard fetches the runsheet again.
 */
public class OfflineUploadActivity extends PlainActivity {

    private DBHelper dbHelper = DBHelper.getInstance();
    private TextView txtCounts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        txtCounts = findViewById(R.id.txt_offline_counts);
        final CoordinatorLayout col_content = findViewById(R.id.col_offline_upload);
        final View btnUpload = findViewById(R.id.btn_upload_offline);
        showCounts();

        btnUpload.setOnClickListener(view -> {
            // The button is disabled for the run so a second tap cannot start another sync. It is
            // enabled again only when something is still left.
            btnUpload.setEnabled(false);
            SyncHelper.syncOfflineData(new IOnCompleteCallback() {
                @Override
                public void onEachComplete() {
                    showCounts();
                }

                @Override
                public void onAllComplete() {
                    showCounts();
                    // All three counts are read fresh from the database. For example, 2
                    // deliveries, 0 images and 0 bookings give a total of 2, so the button comes
                    // back for a retry instead of the screen closing.
                    if (dbHelper.getOfflineDeliveriesCount() + dbHelper.getOfflineAllImagesCount()
                            + dbHelper.getOfflineBookingsCount() == 0) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        btnUpload.setEnabled(true);
                    }
                }
            }, this, col_content, null, null, null, true);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_offline_upload;
    }

    /**
     * Puts the three counts, as strings, into the offline_pending_counts resource in the order
     * deliveries, images, bookings.
     */
    private void showCounts() {
        txtCounts.setText(getResources().getString(R.string.offline_pending_counts,
                String.valueOf(dbHelper.getOfflineDeliveriesCount()),
                String.valueOf(dbHelper.getOfflineAllImagesCount()),
                String.valueOf(dbHelper.getOfflineBookingsCount())));
    }
}
