/*
 * Lets the user build a list of shipment pieces (count, length, breadth, height, actual weight and
 * a mark) for a booking, shows their totals, and hands the list and totals back to the calling
 * screen as a result. The booking and any existing pieces arrive as intent extras. piecesList
 * holds the data and the TableLayout shows one row per entry; the code treats table child n as
 * list entry n - 1. Every add, edit and delete changes both the list and the table and then calls
 * calculateVolWgt, which refreshes the total text views and the vol_wgt and act_wgt strings. The
 * total-pieces field caps the grid: going past it needs a confirming dialog that raises the field,
 * and leaving with a mismatch offers to return the grid total as the piece count.
 */
package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.InputFilter.AlphanumericInputFilter;
import com.renberix.gamya.InputFilter.DecimalInputFilter;
import com.renberix.gamya.InputFilter.DigitInputFilter;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Model.Common.Intent.Intent_Booking;
import com.renberix.gamya.Model.Common.SharedPreferences.VolumetricDetails;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps one piece list and one table in step. The dialog input fields below are shared fields that
 * each add or edit dialog rebinds to its own freshly inflated views.
 */
public class VolumetricWeightActivity extends AppCompatActivity implements IAnimation {

    RecyclerView recyclerView = null;
    RecyclerView.LayoutManager layoutManager = null;
    TableLayout tableLayout = null;
    /**
     * Formatted volumetric and actual weight totals, sent back as result extras. Only
     * calculateVolWgt writes them, and only when the list is non-empty, so they stay null until
     * that first happens and keep their last values if the list is later emptied.
     */
    String vol_wgt, act_wgt;
    AppCompatTextView txt_actWgt = null, txt_volWgt, txt_volume;
    TableRow tableRow = null;
    ConstraintLayout constraintLayout = null, constraintLayout_dialog, constraintLayout_disp_vol_wgt;
    CoordinatorLayout col_content = null;

    /**
     * Settings fields of the main screen: the volumetric divisor, and the total number of pieces
     * the grid may hold.
     */
    TextInputEditText edt_vol_denominator = null, edt_totNoOfPieces = null;
    /**
     * Bound anew by each addEditPieceDetails call, so the add button's listener reads whichever
     * dialog was opened last.
     */
    TextInputEditText edt_noOfPieces = null, edt_length = null,
            edt_breadth = null, edt_height = null, edt_actWeight = null, edt_personalMark = null;
    FloatingActionButton floatingActionButton = null;
    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Taken from the booking extra in onCreate and copied into each piece built by
     * callAddPieceDetails; destinationId goes into the constructor's delivery-status slot.
     */
    String customerId = "";
    String destinationId = "";
    /**
     * Data behind the table: entry i is shown by table child i + 1. getGridPieceTotal,
     * calculateVolWgt and the result extras all read this list.
     */
    ArrayList<ObjInsertPiecDetails> piecesList = new ArrayList<>();
    boolean isInternetAvailable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volumetric_weight);

        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }

        col_content = findViewById(R.id.col_volumetric_wgt);
        constraintLayout = findViewById(R.id.constraintLayout_activity_volumetric_weight);
        edt_vol_denominator = findViewById(R.id.edt_vol_denominator_activity_volumetric_weight);
        // Digits only, at most 5 characters, so the parses in the focus listener and in
        // calculateVolWgt get a small whole number or empty text.
        edt_vol_denominator.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(5)});
        edt_totNoOfPieces = findViewById(R.id.edt_tot_no_of_pieces_activity_volumetric_weight);
        // Digits only, at most 4 characters; several methods parse this text as the cap on pieces
        // in the grid.
        edt_totNoOfPieces.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        tableLayout = findViewById(R.id.tableLayout_activity_volumetric_weight);
        floatingActionButton = findViewById(R.id.fab_volumetric_weight);
        tableRow = findViewById(R.id.tab_row);
        constraintLayout_disp_vol_wgt = findViewById(R.id.cl_disp_vol_wgt_activity_volumetric_weight);
        txt_actWgt = findViewById(R.id.txt_act_wgt_activity_volumetric_weight);
        txt_volume = findViewById(R.id.txt_volume_activity_volumetric_weight);
        txt_volWgt = findViewById(R.id.txt_vol_wgt_activity_volumetric_weight);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.vol_wgt_cal));
        toolbar.setTitleTextColor(getResources().getColor(R.color.primaryTextColor));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);

            // The toolbar's up arrow runs the same piece-count check as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackButtonPressed(constraintLayout);
                }
            });
        }

        // When the divisor field loses focus, the new value is stored in the VOLUMETRIC_DETAILS
        // JSON in preferences, and the totals are recomputed with it.
        edt_vol_denominator.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    //On Focus Lost
                    String strVolumetricDenominator = edt_vol_denominator.getText().toString().trim();
                    // Empty text is stored as -1. calculateVolWgt reads the field itself, and any
                    // divisor not above zero gives a volumetric weight of 0.
                    int volumetricDenominator = -1;

                    if (!StringUtils.isEmpty(strVolumetricDenominator)) {
                        volumetricDenominator = Integer.parseInt((strVolumetricDenominator));
                    }

                    //Save to Shared Preferences
                    SharedPreferences loginData = null;
                    String strDetails = "";

                    try {
                        loginData = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                        strDetails = loginData.getString(((App) getApplication()).VOLUMETRIC_DETAILS, "");
                    } catch (ClassCastException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(VolumetricWeightActivity.this,
                                ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "onFocusChange");
                    }

                    // Reads the stored VolumetricDetails JSON, changes only the divisor, and
                    // writes the whole object back under the same key, so its other fields are
                    // kept.
                    VolumetricDetails volDetailsObj = new Gson().fromJson(strDetails, VolumetricDetails.class);

                    volDetailsObj.setVolumetricDeniminator(volumetricDenominator);

                    SharedPreferences.Editor e = loginData.edit();

                    String strVolDetails = new Gson().toJson(volDetailsObj);
                    e.putString(((App) getApplication()).VOLUMETRIC_DETAILS, strVolDetails);
                    // apply writes in the background; the recalculation below does not wait for it
                    // because it reads the text field, not preferences.
                    e.apply();

                    //Calculate Volumetric Weight
                    calculateVolWgt(piecesList);
                }
            }
        });

        //Get Booking Object from Bundle
        Intent_Booking objIntentBooking = getIntent().getParcelableExtra(((App) getApplication()).BOOKING_OBJ);

        // The booking parcel must be present under BOOKING_OBJ. Its customer and destination are
        // kept for new pieces, and its piece count fills the total field.
        customerId = objIntentBooking.getCustomerId();
        String strTotPieces = objIntentBooking.getNoOfPieces();
        edt_totNoOfPieces.setText(strTotPieces);
        destinationId = objIntentBooking.getDestinationId();

        // The saved divisor is filled in before any rows are built, because setTableRow below
        // calls calculateVolWgt, which reads this field.
        edt_vol_denominator.setText(String.valueOf(MyUtils.getVolumetricDenominator(this)));

        floatingActionButton.setImageResource(R.drawable.ic_add_black_24dp);

        recyclerView = findViewById(R.id.recyclerView_activity_volumetric_weight);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        piecesList = new ArrayList<>();

        //Get Parcel Array List from Bundle
        ArrayList<ObjInsertPiecDetails> tempList = getIntent().getParcelableArrayListExtra(((App) getApplication()).PIECES_LIST);
        // A missing list extra becomes an empty list, so later code can iterate and add without
        // null checks.
        piecesList = tempList != null ? tempList : new ArrayList<>();

        // Pieces passed in from an earlier visit are drawn as rows and totalled.
        if (piecesList != null && tempList != null && tempList.size() > 0) {
            setTableRow(piecesList, tableLayout, -1);
        }

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strTotPieces = edt_totNoOfPieces.getText().toString().trim();
                int totPieces = 0;

                if (!StringUtils.isEmpty(strTotPieces)) {
                    totPieces = Integer.parseInt(strTotPieces);
                }

                // Counts pieces, not rows. For example, rows with counts 3 and 2 give 5, and a
                // total field of 5 then blocks further adds.
                int gridPieceTotal = getGridPieceTotal(piecesList);

                // A new row can be added only while the grid holds fewer pieces than the total
                // field; an empty or zero total field asks for the number of pieces first.
                if (totPieces > 0) {
                    if (gridPieceTotal < totPieces) {
                        addPieceDetails(-1, tableLayout);
                    } else {
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_of_pieces_exceeded));
                    }
                } else {
                    MyUtils.getSnackbar(col_content, getResources().getString(R.string.enter_no_pieces));
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops the button's anonymous listener, which holds a reference to this activity, once
        // the activity is destroyed.
        floatingActionButton.setOnClickListener(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The hardware back key is consumed and routed through the piece-count check instead of
        // closing the screen directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackButtonPressed(constraintLayout);

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaves with RESULT_OK only when the grid total equals the total field. Otherwise it opens a
     * dialog offering to return with the grid total as the piece count. The layout parameter is
     * only passed on to validatePiecesBack.
     */
    public void onBackButtonPressed(ConstraintLayout constraintLayout) {
        String strTotPieces = edt_totNoOfPieces.getText().toString().trim();
        int totPieces = 0;

        if (!StringUtils.isEmpty(strTotPieces)) {
            totPieces = Integer.parseInt(strTotPieces);
        }

        int gridPieceTotal = getGridPieceTotal(piecesList);

        if (validatePiecesBack(gridPieceTotal, totPieces, constraintLayout)) {
            // With a matching, non-zero grid the list is non-empty, and calculateVolWgt runs after
            // every change to it, so these strings hold the current totals.
            String strVolWgt = vol_wgt;
            String strActWgt = act_wgt;

            Intent returnIntent = new Intent();
            returnIntent.putExtra(((App) getApplication()).VOLUMETRIC_WEIGHT, strVolWgt);
            returnIntent.putExtra(((App) getApplication()).ACTUAL_WEIGHT, strActWgt);
            returnIntent.putExtra(((App) getApplication()).NO_OF_PIECES, strTotPieces);
            // The full piece list goes back under PIECES_LIST, the same key onCreate reads it
            // from.
            returnIntent.putParcelableArrayListExtra(((App) getApplication()).PIECES_LIST, piecesList);

            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            // On the mismatch path, null or empty totals become "0" so the Yes button never
            // returns a missing weight.
            vol_wgt = StringUtils.isEmpty(vol_wgt) ? "0" : vol_wgt;
            act_wgt = StringUtils.isEmpty(act_wgt) ? "0" : act_wgt;

            //Show Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this);
            builder.setTitle(getResources().getString(R.string.change_pieces_count));

            // For example, with 3 pieces in the grid and 5 in the field, the message reads pieces
            // added 3, pieces entered 5, and proposes 3 as the new total.
            builder.setMessage(getResources().getString(R.string.pieces_added)
                    .concat(" : ").concat(String.valueOf(gridPieceTotal))
                    .concat(" . ").concat(getResources().getString(R.string.pieces_entered)
                            .concat(" : ").concat(strTotPieces))
                    .concat(" . ").concat(getResources().getString(R.string.change_tot_pieces))
                    .concat(" : ").concat(String.valueOf(gridPieceTotal))
            );

            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Recomputed at click time and returned as the piece count, so the caller gets
                    // the grid total rather than the field's text; the field itself is not
                    // changed.
                    int gridPieceTotal = getGridPieceTotal(piecesList);

                    Intent returnIntent = new Intent();
                    returnIntent.putExtra(((App) getApplication()).VOLUMETRIC_WEIGHT, vol_wgt);
                    returnIntent.putExtra(((App) getApplication()).ACTUAL_WEIGHT, act_wgt);
                    returnIntent.putExtra(((App) getApplication()).NO_OF_PIECES, String.valueOf(gridPieceTotal));
                    returnIntent.putParcelableArrayListExtra(((App) getApplication()).PIECES_LIST, piecesList);

                    setResult(RESULT_OK, returnIntent);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            final AlertDialog dialog = builder.create();
            // Not cancelable, so touching outside does nothing. The key listener below still lets
            // the back key dismiss it, which leaves the user on this screen.
            dialog.setCancelable(false);
            dialog.show();

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }

        // Runs on both paths: after finish(), or after the dialog has been shown.
        MyUtils.hideSoftKeyboard(VolumetricWeightActivity.this);
    }

    /**
     * Returns the number of pieces in the grid, which is the sum of the entries' counts, not the
     * number of rows; an empty list gives 0.
     */
    public int getGridPieceTotal(ArrayList<ObjInsertPiecDetails> piecesList) {
        int pieceTotal = 0;

        for (ObjInsertPiecDetails obj : piecesList) {
            // An empty count adds 0. A count that is not a whole number makes Integer.parseInt
            // throw.
            int count = StringUtils.isEmpty(obj.getPieceCount()) ? 0 : Integer.parseInt(obj.getPieceCount());
            pieceTotal += count;
        }

        return pieceTotal;
    }

    /**
     * Returns true only when the grid is non-empty and its total equals the total field. An empty
     * grid shows a prompt to add pieces, a grid above the field shows a message, and a grid below
     * the field returns false silently. Every false result leads onBackButtonPressed to its
     * dialog.
     */
    public boolean validatePiecesBack(int gridTotal, int totPieces, ConstraintLayout constraintLayout) {

        boolean status = true;

        if (gridTotal == 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.add_piece_details));
            status = false;
        } else {
            if (gridTotal == totPieces) {
                status = true;
            } else {
                int difference = totPieces - gridTotal;

                // Fewer pieces in the grid than the field: no snackbar here, because the caller's
                // dialog reports both numbers.
                if (difference > 0) {
                    status = false;

                } else if (difference < 0) {
                    // Here the grid holds more than the field. For example, field 4 and grid 6
                    // give -2, made 2, which selects the plural strings; a difference of exactly 1
                    // selects the singular ones.
                    difference *= -1;
                    if (difference == 1) {
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.tot_pieces) + " "
                                + totPieces + " " + getResources().getString(R.string.piece) + ", "
                                + getResources().getString(R.string.try_to_add) + " " + gridTotal + " "
                                + getResources().getString(R.string.more_piece));

                        status = false;
                    } else {
                        MyUtils.getSnackbar(col_content, getResources().getString(R.string.tot_pieces) + " "
                                + totPieces + " " + getResources().getString(R.string.pieces) + ", "
                                + getResources().getString(R.string.try_to_add) + " " + gridTotal + " "
                                + getResources().getString(R.string.more_pieces));

                        status = false;
                    }
                }
            }
        }

        return status;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again if the field was left null.
        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }
    }

    //Validate piece details on CRUD.
    public boolean validatePiecesCRUD(int CRUDTotal, int totPieces, int gridTotPieces, CoordinatorLayout col_content) {
        //Boolean Status : If Validation = True, Move or else Stay.
        boolean status = true;

        // Checks a proposed grid total against the total field: 0 is refused with a prompt, and
        // any total up to and including the field passes. A false result with no snackbar means
        // the total would exceed the field, and the callers answer that with a confirm dialog.
        if (CRUDTotal == 0) {
            MyUtils.getSnackbar(col_content, getResources().getString(R.string.add_piece_details));
            status = false;
        } else {
            // For example, with a field of 10, a proposed total of 10 passes and 11 fails.
            if (CRUDTotal <= totPieces) {
                status = true;
            } else {
                status = false;
            }
        }

        return status;
    }

    /**
     * Draws one table row per list entry, in list order, and refreshes the totals after each row,
     * so the last pass covers the whole list.
     */
    public void setTableRow(ArrayList<ObjInsertPiecDetails> piecesList, TableLayout tableLayout_param, int pos) {
        // A single holder object is refilled for every entry. This works because addTableRow
        // copies its values into new text views at once, and its click handler reads piecesList by
        // position, not this object.
        ObjInsertPiecDetails tempPieceObj = new ObjInsertPiecDetails();

        if (piecesList != null) {
            for (int i = 0; i < piecesList.size(); i++) {
                ObjInsertPiecDetails jsonObject = piecesList.get(i);

                String pieceCount = jsonObject.getPieceCount();
                String pLength = jsonObject.getPieceLength();
                String pBreadth = jsonObject.getPieceBreadth();
                String pHeight = jsonObject.getPieceHeight();
                String pWeight = jsonObject.getPieceWeight();
                String personalMark = jsonObject.getPersonalMark();
                String volume = jsonObject.getVolume();

                tempPieceObj.setPieceLength(pLength);
                tempPieceObj.setPieceBreadth(pBreadth);
                tempPieceObj.setPieceHeight(pHeight);
                tempPieceObj.setPieceWeight(pWeight);
                tempPieceObj.setPieceCount(pieceCount);
                tempPieceObj.setPersonalMark(personalMark);
                tempPieceObj.setVolume(String.valueOf(volume));

                addTableRow(this, tableLayout, tempPieceObj);
                calculateVolWgt(piecesList);
            }
        }
    }

    /**
     * Add mode: a null piece tells addEditPieceDetails to create a new entry instead of changing
     * one, and the position is then not used.
     */
    public void addPieceDetails(int position, TableLayout tableLayout) {
        addEditPieceDetails(null, position, tableLayout);
    }

    public void editPieceDetails(ObjInsertPiecDetails objInsertPiecDetailsObj, int position, TableLayout mTableLayout) {
        addEditPieceDetails(objInsertPiecDetailsObj, position, mTableLayout);
    }

    /**
     * Opens the piece dialog for both adding (null piece) and editing (a piece from piecesList
     * plus its table position). The add button checks the inputs and works out the grid total that
     * would result. It then either commits at once or asks before letting that total exceed the
     * total field.
     */
    public void addEditPieceDetails(ObjInsertPiecDetails objInsertPiecDetailsObj, int position, TableLayout mTableLayout) {
        //use a Builder to create a Dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this, R.style.AlertDialogTheme);
        final LayoutInflater factory = LayoutInflater.from(VolumetricWeightActivity.this);
        final View dialogView = factory.inflate(R.layout.dialog_piece_details, null);
        builder.setView(dialogView);

        CoordinatorLayout col_dialog_piece_details = dialogView.findViewById(R.id.col_piece_details);
        edt_noOfPieces = dialogView.findViewById(R.id.edt_no_of_pieces_dialog_piece_details);
        // Counts and the three dimensions accept digits only, so each parses as a whole number or
        // is empty.
        edt_noOfPieces.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(4)});
        edt_length = dialogView.findViewById(R.id.edt_length_dialog_piece_details);
        edt_length.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(3)});
        edt_breadth = dialogView.findViewById(R.id.edt_breadth_dialog_piece_details);
        edt_breadth.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(3)});
        edt_height = dialogView.findViewById(R.id.edt_height_dialog_piece_details);
        edt_height.setFilters(new InputFilter[]{new DigitInputFilter(), new InputFilter.LengthFilter(3)});
        edt_actWeight = dialogView.findViewById(R.id.edt_act_wgt_dialog_piece_details);
        // Weight is the one field that accepts a decimal value, which is why it is parsed with
        // Double.parseDouble below.
        edt_actWeight.setFilters(new InputFilter[]{new DecimalInputFilter(18, 3), new InputFilter.LengthFilter(22)});
        edt_personalMark = dialogView.findViewById(R.id.edt_personal_mark_dialog_piece_details);
        edt_personalMark.setFilters(new InputFilter[]{new AlphanumericInputFilter(), new InputFilter.LengthFilter(22)});
        AppCompatImageView btn_cancle = dialogView.findViewById(R.id.btn_cancle_dialog_piece_details);
        MaterialButton btn_add = dialogView.findViewById(R.id.btn_add_vol_weight_dialog_piece_details);

        // Created before the listeners are attached, so each of them can dismiss this same dialog.
        AlertDialog dialog_main = builder.create();

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.hideSoftKeyboard(VolumetricWeightActivity.this);

                String str_no_of_pieces = edt_noOfPieces.getText().toString().trim();
                String str_length = edt_length.getText().toString().trim();
                String str_breadth = edt_breadth.getText().toString().trim();
                String str_height = edt_height.getText().toString().trim();
                String str_act_weight = edt_actWeight.getText().toString().trim();
                String str_personal_mark = edt_personalMark.getText().toString().trim();

                // Empty inputs become 0 here, but the checks below reject an empty or "0" count or
                // dimension before these values are used. Only the weight may stay empty, and
                // calculateVolWgt counts an empty weight as 0.
                int int_no_of_pieces = StringUtils.isEmpty(str_no_of_pieces) ? 0 : Integer.parseInt(str_no_of_pieces);
                double double_length = StringUtils.isEmpty(str_length) ? Double.parseDouble("0") : Double.parseDouble(str_length);
                double double_breadth = StringUtils.isEmpty(str_breadth) ? Double.parseDouble("0") : Double.parseDouble(str_breadth);
                double double_height = StringUtils.isEmpty(str_height) ? Double.parseDouble("0") : Double.parseDouble(str_height);
                double double_act_weight = StringUtils.isEmpty(str_act_weight) ? Double.parseDouble("0") : Double.parseDouble(str_act_weight);

                // Volume is the product of the three dimensions and is stored as
                // String.valueOf(double). For example, 10, 20 and 30 give "6000.0".
                double double_volume = double_length * double_breadth * double_height;

                String strTotPieces = edt_totNoOfPieces.getText().toString().trim();
                int totPieces;

                if (StringUtils.isEmpty(strTotPieces)) {
                    totPieces = 0;
                } else {
                    totPieces = Integer.parseInt(strTotPieces);
                }

                // Checked in the order count, length, breadth, height; the first empty or "0"
                // field gets its own prompt inside the dialog.
                if (!StringUtils.isEmpty(str_no_of_pieces) && !str_no_of_pieces.equals("0")) {
                    if (!StringUtils.isEmpty(str_length) && !str_length.equals("0")) {
                        if (!StringUtils.isEmpty(str_breadth) && !str_breadth.equals("0")) {
                            if (!StringUtils.isEmpty(str_height) && !str_height.equals("0")) {
                                // A non-null object means edit mode. The object comes from
                                // piecesList in rowClick, so applyEdit changes the list entry
                                // itself, once the edit is accepted; callEditRow only refreshes the
                                // row's text views.
                                if (objInsertPiecDetailsObj != null) {
                                    int gridPieceTotal = getGridPieceTotal(piecesList);
                                    // Table position p maps to list index p - 1. The row's old
                                    // count is taken out of the grid total so the edited row is
                                    // not counted twice.
                                    final String editRowPieceCount = piecesList.get(position - 1).getPieceCount();
                                    int editRowPieceCountInt = StringUtils.isEmpty(editRowPieceCount) ? 0 : Integer.parseInt(editRowPieceCount);

                                    // For example, a grid of 10 holding this row at 4, changed to
                                    // 6, gives 10 - 4 + 6 = 12.
                                    int newTotal = (gridPieceTotal - editRowPieceCountInt) + int_no_of_pieces;

                                    // Wrapped so the list entry changes only after the edit is
                                    // accepted, either at once or through Yes in the confirm
                                    // dialog. No leaves the entry and its row untouched.
                                    Runnable applyEdit = new Runnable() {
                                        @Override
                                        public void run() {
                                            objInsertPiecDetailsObj.setPieceLength(str_length);
                                            objInsertPiecDetailsObj.setPieceBreadth(str_breadth);
                                            objInsertPiecDetailsObj.setPieceHeight(str_height);
                                            objInsertPiecDetailsObj.setPieceWeight(str_act_weight);
                                            objInsertPiecDetailsObj.setPieceCount(str_no_of_pieces);
                                            objInsertPiecDetailsObj.setPersonalMark(str_personal_mark);
                                            objInsertPiecDetailsObj.setVolume(String.valueOf(double_volume));
                                        }
                                    };

                                    if (validatePiecesCRUD(newTotal, totPieces, gridPieceTotal, col_dialog_piece_details)) {
                                        applyEdit.run();
                                        callEditRow(objInsertPiecDetailsObj, position, mTableLayout);
                                        dialog_main.dismiss();
                                    } else {

                                        //Show Dialog
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this);
                                        builder.setTitle(getResources().getString(R.string.change_pieces_count));

                                        builder.setMessage(getResources().getString(R.string.pieces_added)
                                                .concat(" : ").concat(String.valueOf(newTotal))
                                                .concat(" . ").concat(getResources().getString(R.string.pieces_entered)
                                                        .concat(" : ").concat(String.valueOf(totPieces)))
                                                .concat(" . ").concat(getResources().getString(R.string.change_tot_pieces))
                                                .concat(" : ").concat(String.valueOf(newTotal))
                                        );

                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Yes commits the edit even though it passes the
                                                // field, and closes the piece dialog together with
                                                // the confirm dialog.
                                                applyEdit.run();
                                                callEditRow(objInsertPiecDetailsObj, position, mTableLayout);
                                                dialog.dismiss();
                                                dialog_main.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                                 KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    dialog.dismiss();
                                                    return true;
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                } else {
                                    int gridPieceTotal = getGridPieceTotal(piecesList);
                                    // For example, a grid of 8, a total field of 10 and 3 new
                                    // pieces give 11, which exceeds the field and opens the
                                    // confirm dialog.
                                    int newTotal = gridPieceTotal + int_no_of_pieces;

                                    if (validatePiecesCRUD(newTotal, totPieces, gridPieceTotal, col_dialog_piece_details)) {
                                        callAddPieceDetails(newTotal, totPieces, gridPieceTotal, str_no_of_pieces, str_length, str_breadth, str_height, str_act_weight, str_personal_mark, String.valueOf(double_volume));
                                        dialog_main.dismiss();
                                    } else {
                                        //Show Dialog
                                        AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this);
                                        builder.setTitle(getResources().getString(R.string.change_pieces_count));

                                        builder.setMessage(getResources().getString(R.string.pieces_added)
                                                .concat(" : ").concat(String.valueOf(newTotal))
                                                .concat(" . ").concat(getResources().getString(R.string.pieces_entered)
                                                        .concat(" : ").concat(String.valueOf(totPieces)))
                                                .concat(" . ").concat(getResources().getString(R.string.change_tot_pieces))
                                                .concat(" : ").concat(String.valueOf(newTotal))
                                        );

                                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Totals are recomputed when Yes is pressed, rather
                                                // than reused from when the dialog opened.
                                                int currentGridTotal = getGridPieceTotal(piecesList);
                                                int currentNewTotal = currentGridTotal + int_no_of_pieces;
                                                callAddPieceDetails(currentNewTotal, totPieces, currentGridTotal, str_no_of_pieces, str_length, str_breadth, str_height, str_act_weight, str_personal_mark, String.valueOf(double_volume));
                                                dialog.dismiss();
                                                dialog_main.dismiss();
                                            }
                                        });
                                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });

                                        AlertDialog dialog = builder.create();
                                        dialog.setCancelable(false);
                                        dialog.show();

                                        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface arg0, int keyCode,
                                                                 KeyEvent event) {
                                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                    dialog.dismiss();
                                                    return true;
                                                }
                                                return false;
                                            }
                                        });
                                    }
                                }
                            } else {
                                MyUtils.getSnackbar(col_dialog_piece_details, getResources().getString(R.string.enter_height));
                            }
                        } else {
                            MyUtils.getSnackbar(col_dialog_piece_details, getResources().getString(R.string.enter_breadth));
                        }
                    } else {
                        MyUtils.getSnackbar(col_dialog_piece_details, getResources().getString(R.string.enter_length));
                    }
                } else {
                    MyUtils.getSnackbar(col_dialog_piece_details, getResources().getString(R.string.enter_no_pieces));
                }
            }
        });

        // The piece dialog ignores outside touches. It closes through the cancel icon, the
        // back-key listener below, or a committed add or edit.
        dialog_main.setCancelable(false);
        if (!isFinishing()) {
            dialog_main.show();

            // Edit mode prefills every field from the chosen piece, so an unchanged field keeps
            // its old value on save.
            if (objInsertPiecDetailsObj != null) {
                edt_noOfPieces.setText(objInsertPiecDetailsObj.getPieceCount());
                edt_length.setText(objInsertPiecDetailsObj.getPieceLength());
                edt_breadth.setText(objInsertPiecDetailsObj.getPieceBreadth());
                edt_height.setText(objInsertPiecDetailsObj.getPieceHeight());
                edt_actWeight.setText(objInsertPiecDetailsObj.getPieceWeight());
                edt_personalMark.setText(objInsertPiecDetailsObj.getPersonalMark());
            }
        }

        //Dialog Cancel Button Click
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_main.dismiss();
            }
        });

        //Dialog Key Events
        dialog_main.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog_main.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Appends a new piece and its table row, then refreshes the totals. The grid total and the new
     * total are recomputed here from piecesList at call time.
     */
    public void callAddPieceDetails(int newTotal, int totalPieces, int gridPieceTotal, String strPieceCount, String length, String breath, String height, String weight, String strPersonalMark, String volume) {
        String strBranchId = "";
        int pieceCount = 0;

        if (StringUtils.isEmpty(strPieceCount)) {
            pieceCount = 0;
        } else {
            pieceCount = Integer.parseInt(strPieceCount);
        }

        int currentGridTotal = getGridPieceTotal(piecesList);
        int currentNewTotal = currentGridTotal + pieceCount;

        // Raises the total field when this add pushes the grid past it. For example, field 10,
        // grid 8 and 3 added set it to 11; within the cap the field is left as it is.
        int totPieces = Integer.parseInt(edt_totNoOfPieces.getText().toString().trim());
        if (currentNewTotal > totPieces) {
            edt_totNoOfPieces.setText(String.valueOf(currentNewTotal));
        }

        //Get origin branch id
        try {
            // The origin location id from preferences becomes the new piece's branch id. If it is
            // stored as another type, the cast error is reported and the id stays empty.
            SharedPreferences loginData = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            strBranchId = loginData.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(VolumetricWeightActivity.this,
                    ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "callAddPieceDetails");
        }

        String str_no_of_pieces = String.valueOf(pieceCount);
        String str_length = length;
        String str_breadth = breath;
        String str_height = height;
        String str_act_weight = weight;
        String str_volume = String.valueOf(volume);
        String str_personalMark = strPersonalMark;

        // The piece carries the booking context: the customer id, the destination id in the
        // delivery-status slot, and the branch id in both the branch and email slots. It also gets
        // fixed "0" booking and user ids and "1" for the GST state.
        String customer_id = customerId;
        String booking_id = "0";
        String insert_user_id = "0";
        String delivery_status = destinationId;
        String org_branch_id = strBranchId;
        String email = strBranchId;
        String gst_state_id = "1";

        ObjInsertPiecDetails objTableList = new ObjInsertPiecDetails(str_no_of_pieces, str_length, str_breadth, str_height,
                str_volume, str_act_weight, str_personalMark, customer_id, booking_id, insert_user_id, org_branch_id, delivery_status, email, gst_state_id);
        // List first, then row: the new row lands at the table's end, at the new last list index
        // plus one.
        piecesList.add(objTableList);
        addTableRow(VolumetricWeightActivity.this, tableLayout, objTableList);
        calculateVolWgt(piecesList);
    }

    /**
     * Refreshes an already-updated row and the totals after an edit. The piece passed in must
     * already hold the new values, as applyEdit ensures.
     */
    public void callEditRow(ObjInsertPiecDetails objInsertPiecDetailsObj, int position, TableLayout mTableLayout) {
        // An accepted edit past the total raises the total field to the new grid total, as an add does.
        String strTotPieces = edt_totNoOfPieces.getText().toString().trim();
        int totPieces = StringUtils.isEmpty(strTotPieces) ? 0 : Integer.parseInt(strTotPieces);
        // For example, a field of 10 and a new grid total of 12 set the field to 12, while a grid
        // total of 9 leaves it at 10.
        edt_totNoOfPieces.setText(String.valueOf(Math.max(getGridPieceTotal(piecesList), totPieces)));

        // Cells are read by index in the order addTableRow adds them: count, length, breadth,
        // height, volume, weight, mark.
        TableRow tableRow_edit = (TableRow) mTableLayout.getChildAt(position);
        ((AppCompatTextView) tableRow_edit.getChildAt(0)).setText(objInsertPiecDetailsObj.getPieceCount());
        ((AppCompatTextView) tableRow_edit.getChildAt(1)).setText(objInsertPiecDetailsObj.getPieceLength());
        ((AppCompatTextView) tableRow_edit.getChildAt(2)).setText(objInsertPiecDetailsObj.getPieceBreadth());
        ((AppCompatTextView) tableRow_edit.getChildAt(3)).setText(objInsertPiecDetailsObj.getPieceHeight());
        ((AppCompatTextView) tableRow_edit.getChildAt(4)).setText(objInsertPiecDetailsObj.getVolume());
        ((AppCompatTextView) tableRow_edit.getChildAt(5)).setText(objInsertPiecDetailsObj.getPieceWeight());
        ((AppCompatTextView) tableRow_edit.getChildAt(6)).setText(objInsertPiecDetailsObj.getPersonalMark());

        calculateVolWgt(piecesList);
    }

    /**
     * Multiplies each piece's volume and weight by its count and sums them, then divides the
     * volume sum by the divisor field to get the volumetric weight. A non-empty list updates the
     * three total views and vol_wgt and act_wgt. A null or empty list only resets the views to the
     * default amount.
     */
    public void calculateVolWgt(List<ObjInsertPiecDetails> piecesList) {
        double volume_total = 0;
        double weight_total = 0;

        // Read from the text field rather than from preferences, so a divisor typed but not yet
        // saved is also used.
        String strVolumetricDenominator = edt_vol_denominator.getText().toString().trim();
        int volumetricDeniminator = 0;

        if (StringUtils.isNotEmpty(strVolumetricDenominator)) {
            volumetricDeniminator = Integer.parseInt(strVolumetricDenominator);
        }

        if (piecesList != null && piecesList.size() > 0) {
            for (int i = 0; i < piecesList.size(); i++) {
                ObjInsertPiecDetails data = piecesList.get(i);

                String jsonVol = data.getVolume();
                double volume = StringUtils.isEmpty(jsonVol) ? 0 : Double.parseDouble(jsonVol); //VOLUME

                String jsonCount = data.getPieceCount();
                int count = StringUtils.isEmpty(jsonCount) ? 0 : Integer.parseInt(jsonCount);

                String jsonWeight = data.getPieceWeight(); //WEIGHT
                double weight = StringUtils.isEmpty(jsonWeight) ? 0 : Double.parseDouble(jsonWeight);

                // Weights add up the same way: a piece weighing 1.5 with a count of 2 contributes
                // 3.
                volume_total += (volume * count);
                weight_total += (weight * count);
            }

            // For example, one row of 10 x 20 x 30 with count 2 gives a volume total of 12000;
            // with a denominator of 5000 that is 2.4. An empty or zero denominator gives no
            // volumetric weight, 0.
            double volWgt_total = volumetricDeniminator > 0 ? (volume_total / volumetricDeniminator) : 0;

            // At most three decimals and no trailing zeros, so 2.4 prints as 2.4 and 2.4567 as
            // 2.457.
            DecimalFormat df = new DecimalFormat("#.###");

            vol_wgt = df.format(volWgt_total);
            act_wgt = df.format(weight_total);

            txt_actWgt.setText(String.valueOf(df.format(weight_total)));
            txt_volume.setText(String.valueOf(df.format(volume_total)));
            txt_volWgt.setText(String.valueOf(df.format(volWgt_total)));

        } else {
            txt_actWgt.setText(getResources().getString(R.string.default_amt));
            txt_volume.setText(getResources().getString(R.string.default_amt));
            txt_volWgt.setText(getResources().getString(R.string.default_amt));
        }
    }

    /**
     * Entry point for the row dialog's Edit button; it opens the piece dialog in edit mode.
     */
    private void editBtnClick(ObjInsertPiecDetails jsonObject, int position, TableLayout mTableLayout) {
        editPieceDetails(jsonObject, position, mTableLayout);
    }

    /**
     * Removes table child position and list entry position - 1 together, then refreshes the
     * totals. The row is removed before the list bounds check, so if the check fails only the
     * snackbar follows.
     */
    public void deleteBtnClick(List<ObjInsertPiecDetails> piecesList, int position, TableLayout mTableLayout) {
        mTableLayout.removeViewAt(position);

        if (piecesList != null && piecesList.size() > 0) {
            if (position - 1 < piecesList.size()) {
                piecesList.remove(position - 1);
                calculateVolWgt(piecesList);
                return;
            }
        }

        MyUtils.getSnackbar(col_content, getResources().getString(R.string.invalid_entry));
    }

    /**
     * Builds one bordered row of seven text cells from the piece and appends it to the table. The
     * row's click handler looks up its own index at click time, so deleting earlier rows does not
     * leave it pointing at the wrong entry.
     */
    public void addTableRow(final AppCompatActivity activity, final TableLayout mTableLayout, final ObjInsertPiecDetails jsonObject) {
        TableRow tableRow = new TableRow(activity);

        TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
        // Top margin of 10 pixels between rows; the cell paddings below are also in pixels.
        tableRowParams.setMargins(0, 10, 0, 0);
        tableRow.setLayoutParams(tableRowParams);

        String count = jsonObject.getPieceCount();
        String length = jsonObject.getPieceLength();
        String bredth = jsonObject.getPieceBreadth();
        String height = jsonObject.getPieceHeight();
        String volume = jsonObject.getVolume();
        String weight = jsonObject.getPieceWeight();
        String personal_mark = jsonObject.getPersonalMark();

        // Count //PieceCount
        AppCompatTextView countTextView = new AppCompatTextView(activity);
        countTextView.setText(count);
        countTextView.setGravity(Gravity.CENTER);
        countTextView.setPadding(0, 20, 0, 20);
        countTextView.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Length
        AppCompatTextView lengthTextView = new AppCompatTextView(activity);
        lengthTextView.setText(length);
        lengthTextView.setGravity(Gravity.CENTER);
        lengthTextView.setPadding(0, 20, 0, 20);
        lengthTextView.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Bredth
        AppCompatTextView bredthTextView = new AppCompatTextView(activity);
        bredthTextView.setText(bredth);
        bredthTextView.setGravity(Gravity.CENTER);
        bredthTextView.setPadding(0, 20, 0, 20);
        bredthTextView.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Height
        AppCompatTextView heightEditText = new AppCompatTextView(activity);
        heightEditText.setText(height);
        heightEditText.setGravity(Gravity.CENTER);
        heightEditText.setPadding(0, 20, 0, 20);
        heightEditText.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Volume
        AppCompatTextView volumeEditText = new AppCompatTextView(activity);
        volumeEditText.setText(volume);
        volumeEditText.setGravity(Gravity.CENTER);
        volumeEditText.setPadding(0, 20, 0, 20);
        volumeEditText.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Weight
        AppCompatTextView weightEditText = new AppCompatTextView(activity);
        weightEditText.setText(weight);
        weightEditText.setGravity(Gravity.CENTER);
        weightEditText.setPadding(0, 20, 0, 20);
        weightEditText.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        // Personal Mark
        AppCompatTextView personalMarkEditText = new AppCompatTextView(activity);
        personalMarkEditText.setText(personal_mark);
        personalMarkEditText.setGravity(Gravity.CENTER);
        personalMarkEditText.setPadding(0, 20, 0, 20);
        personalMarkEditText.setBackground(ContextCompat.getDrawable(VolumetricWeightActivity.this, R.drawable.table_border));

        tableRow.addView(countTextView);
        tableRow.addView(lengthTextView);
        tableRow.addView(bredthTextView);
        tableRow.addView(heightEditText);
        tableRow.addView(volumeEditText);
        tableRow.addView(weightEditText);
        tableRow.addView(personalMarkEditText);

        tableRow.setClickable(true);
        tableRow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, after the row at index 1 is deleted, the row that was at index 2
                // now reports 1 and maps to list entry 0.
                int pos = mTableLayout.indexOfChild(v);

                rowClick(v, piecesList, pos, mTableLayout);
            }
        });

        mTableLayout.addView(tableRow, tableRowParams);
    }

    /**
     * Offers Edit and Delete for the clicked row, and Delete asks for confirmation before removing
     * anything. Nothing opens while the list is empty.
     */
    public void rowClick(View view, final List<ObjInsertPiecDetails> piecesList, final int position, final TableLayout mTableLayout) {
        if (piecesList != null && piecesList.size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this);
            builder.setTitle(getResources().getString(R.string.row_operations));
            builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Looked up when Edit is pressed, using the row position captured at click
                    // time.
                    ObjInsertPiecDetails tempObj = piecesList.get(position - 1);
                    editBtnClick(tempObj, position, mTableLayout);
                }
            });
            builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //use a Builder to create a Dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(VolumetricWeightActivity.this);
                    builder.setTitle(getResources().getString(R.string.delete_row));

                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            deleteBtnClick(piecesList, position, mTableLayout);
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    final AlertDialog dialog_delete = builder.create();
                    dialog_delete.setCancelable(false);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog_delete.show();
                        }
                    });

                    dialog_delete.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode,
                                             KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog_delete.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });
                }
            });

            final AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            if (!isFinishing()) {
                dialog.show();
            }

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The home item calls onBackPressed directly, not onBackButtonPressed, so it skips the
            // piece-count check that the toolbar's navigation listener and the back key go
            // through.
            case android.R.id.home:
                onBackPressed();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * IAnimation hooks; this screen has nothing to start or stop here.
     */
    @Override
    public void showAnimation() {

    }

    @Override
    public void hideAnimation() {

    }

}
