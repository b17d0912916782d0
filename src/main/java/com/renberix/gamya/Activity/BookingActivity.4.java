package com.renberix.gamya.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.renberix.datetimeutils.DateTimeUtils;
import com.renberix.gamya.App;
import com.renberix.gamya.Exceptions.CustomNoConnectivityException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Request.ObjInsertPiecDetails;
import com.renberix.gamya.Model.Services.Request.ObjMultiplePiecesInput;
import com.renberix.gamya.Model.Services.Request.Req_Rates;
import com.renberix.gamya.Model.Services.Response.Res_Rates;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Booking screen: it fills rates and tax fields from the rates service or local defaults, and
 * books once the rates step finishes when submitting.
 */
public class BookingActivity extends AppCompatActivity implements
        InternetConnectionListener, IAnimation,
        NetworkStateReceiver.NetworkStateReceiverListener {

    CoordinatorLayout col_content = null;

    TextInputEditText edt_noOfPieces = null;
    TextInputEditText edt_subTotal = null;
    TextInputEditText edt_tax = null;
    TextInputEditText edt_grandTotal = null;
    TextInputEditText edt_actual_weight = null;
    TextInputEditText edt_volumetric_weight = null;
    TextInputEditText edt_chargable_weight = null;
    TextInputEditText edt_cgst = null;
    TextInputEditText edt_sgst = null;
    TextInputEditText edt_igst = null;

    TextInputEditText edt_distance = null;
    TextInputEditText edt_freight_charges = null;
    TextInputEditText edt_topay_charges = null;
    TextInputEditText edt_cod_charges = null;
    TextInputEditText edt_fov = null;
    TextInputEditText edt_fuel_surcharge = null;
    TextInputEditText edt_oda_charges = null;
    TextInputEditText edt_other_charges = null;

    SearchableSpinner spn_customer = null;
    SearchableSpinner spn_org_country = null;
    SearchableSpinner spn_dest_country = null;
    SearchableSpinner spn_carrier = null;
    SearchableSpinner spn_service = null;
    SearchableSpinner spn_docType = null;
    SearchableSpinner spn_city_consignee = null;
    SearchableSpinner spn_state_consignee = null;
    SearchableSpinner spn_destination = null;
    SearchableSpinner spn_origin = null;
    RadioGroup consBookingTypeRadioGroup = null;
    AppCompatRadioButton radio_btn_consig_booking = null;
    AppCompatRadioButton radio_btn_trans = null;

    DBHelper dbHelper = DBHelper.getInstance();
    /**
     * Piece dimensions collected for this booking; getRates sends one input per entry.
     */
    ArrayList<ObjInsertPiecDetails> objInsertPiecDetailsList = new ArrayList<ObjInsertPiecDetails>();

    /**
     * set booking type selection as consignment/transano.
     * Type - 0 -> Consign Booking
     * 1 -> Trans Mode
     */
    public void bookingTypeSelection(String typeValue) {
        // Any value other than 1, including one that fails to parse, selects consignment booking.
        // Empty input leaves the selection unchanged and shows a no-data alert.
        if (!StringUtils.isEmpty(typeValue)) {
            int type = 0;
            try {
                if (!StringUtils.isEmpty(typeValue))
                    type = Integer.parseInt(typeValue);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "bookingTypeSelection");
            }
            if (type == 1) {
                radio_btn_trans.setChecked(true);
            } else if (type == 0) {
                radio_btn_consig_booking.setChecked(true);
            } else {
                radio_btn_consig_booking.setChecked(true);
            }
        } else {
            MyUtils.getNegativeAlert(BookingActivity.this,
                    getResources().getString(R.string.no_data), true);
        }

    }

    /**
     * get rates for customer
     *
     * @param isSubmit book after the rates are set
     */
    public void getRates(boolean isSubmit) {

        // All ids go to the request as strings, and 0 stands for "nothing selected".
        String str_noOfPieces = "", str_actual_weight = "", str_domestic_type_id = "", str_carrier_id = "",
                str_customer_id = "", str_distance = "", str_request_date = "", str_destination_country_id = "",
                str_destination_id = "", str_volWeight = "", str_origin_id = "",
                str_service_id = "", str_company_id = "", str_host_id = "";
        int origin_country_id = 0;

        // Empty pieces and weight are written back into the fields, so the user sees the values
        // that were sent: 1 piece and 0.1 weight.
        if (StringUtils.isEmpty(edt_noOfPieces.getText().toString().trim())) {
            edt_noOfPieces.setText("1");
        }
        str_noOfPieces = edt_noOfPieces.getText().toString().trim();
        if (StringUtils.isEmpty(edt_actual_weight.getText().toString().trim())) {
            edt_actual_weight.setText("0.1");
        }
        str_actual_weight = edt_actual_weight.getText().toString().trim();
        str_volWeight = edt_volumetric_weight.getText().toString().trim();
        double actualWeight = StringUtils.isEmpty(str_actual_weight) ? 0 : Double.parseDouble(str_actual_weight);
        double volWeight = StringUtils.isEmpty(str_volWeight) ? 0 : Double.parseDouble(str_volWeight);
        // Chargeable weight is the larger of actual and volumetric, and a tie goes to volumetric.
        // For example, actual 2.5 and volumetric 3.0 give 3.0. An empty volumetric field counts as
        // 0 here, although the field itself is only set to "0" further down.
        if (actualWeight > volWeight) {
            edt_chargable_weight.setText(str_actual_weight);
        } else {
            edt_chargable_weight.setText(str_volWeight);
        }
        // Each spinner with no selection gives id 0, which later makes getRates skip the network
        // call.
        DropDownItem selectedDocTypeItem = (DropDownItem) spn_docType.getSelectedItem();
        int docTypeID = 0;
        if (selectedDocTypeItem != null) {
            docTypeID = selectedDocTypeItem.getId();
        }
        DropDownItem selectedCarrierItem = (DropDownItem) spn_carrier.getSelectedItem();
        int carrierID = 0;
        if (selectedCarrierItem != null) {
            carrierID = selectedCarrierItem.getId();
        }

        DropDownItem selectedServiceItem = (DropDownItem) spn_service.getSelectedItem();
        int str_ServiceID = 0;
        if (selectedServiceItem != null) {
            str_ServiceID = selectedServiceItem.getId();
        }

        DropDownItem selectedDestinationItem = (DropDownItem) spn_destination.getSelectedItem();
        int destId = 0;
        if (selectedDestinationItem != null) {
            destId = selectedDestinationItem.getId();
        }
        DropDownItem selectedCustomerItem = (DropDownItem) spn_customer.getSelectedItem();
        int customerId = 0;
        if (selectedCustomerItem != null) {
            customerId = selectedCustomerItem.getId();
        }
        DropDownItem selectedDestCountryItem = (DropDownItem) spn_dest_country.getSelectedItem();
        int destCountryId = 0;
        if (selectedDestCountryItem != null) {
            destCountryId = selectedDestCountryItem.getId();
        }

        str_carrier_id = String.valueOf(carrierID);
        str_domestic_type_id = String.valueOf(docTypeID);
        str_customer_id = String.valueOf(customerId);
        str_destination_country_id = String.valueOf(destCountryId);
        str_destination_id = String.valueOf(destId);
        str_service_id = String.valueOf(str_ServiceID);

        try {
            // If these preferences are stored under another type, host and company ids stay "" and
            // the request still goes out with them.
            SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
            str_host_id = prefs.getString(((App) getApplication()).HOST_ID, "");
            str_company_id = prefs.getString(((App) getApplication()).COMPANY_ID, "");
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRates");
        }
        if (StringUtils.isEmpty(edt_distance.getText().toString().trim())) {
            edt_distance.setText("0");
        }
        str_distance = edt_distance.getText().toString().trim();
        str_request_date = DateTimeUtils.getCurrentDateTimeWithSlashes();

        if (StringUtils.isEmpty(edt_volumetric_weight.getText().toString().trim())) {
            edt_volumetric_weight.setText("0");
        }
        str_volWeight = edt_volumetric_weight.getText().toString().trim();

        if (consBookingTypeRadioGroup.getCheckedRadioButtonId() == R.id.radio_btn_consig_booking) {
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                str_origin_id = prefs.getString(((App) getApplication()).ORIGIN_LOC_ID, "");
                // When no country is stored, this defaults to 1 and the check below passes. A
                // stored value of the wrong type sets 0 instead, which stops the request.
                origin_country_id = prefs.getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getRates");
                origin_country_id = 0;
            }

            // An empty origin or country stops here without calling setRates, so a submit is
            // dropped rather than booked. The animation is hidden because nothing else will hide
            // it on this path.
            if (StringUtils.isEmpty(str_origin_id)) {
                hideAnimation();
                MyUtils.getNegativeAlert(BookingActivity.this, getResources().getString(R.string.no_data), false);
                ExceptionUtils.sendErrorService(BookingActivity.this, "StringUtils.isEmpty(str_origin_id)", "", " getRates() ");
                return;
            } else if (origin_country_id == 0) {
                hideAnimation();
                MyUtils.getNegativeAlert(BookingActivity.this, getResources().getString(R.string.no), false);
                ExceptionUtils.sendErrorService(BookingActivity.this, "StringUtils.isEmpty(origin_country_id)", "", " getRates() ");
                return;
            }
        } else {
            // The origin selections are read but not passed on; origin ids stay unset in this mode.
            DropDownItem selectedOriginCountryItem = (DropDownItem) spn_org_country.getSelectedItem();
            int originCountryId = 0;
            if (selectedOriginCountryItem != null) {
                originCountryId = selectedOriginCountryItem.getId();
            }

            DropDownItem selectedOriginItem = (DropDownItem) spn_origin.getSelectedItem();
            int originId = 0;
            if (selectedOriginItem != null) {
                originId = selectedOriginItem.getId();
            }
            // Forcing 0 here sends trans mode straight to the fallback below, whatever the origin
            // spinners hold.
            origin_country_id = 0;
        }

        // Any id still at 0 or empty skips the rates request, and setRates(isSubmit) carries on
        // with whatever charges the fields already hold. In trans mode origin_country_id is always
        // 0 here, so that mode never fetches rates.
        if (origin_country_id == 0) {
            setRates(isSubmit);
        } else if (StringUtils.isEmpty(str_origin_id)) {
            setRates(isSubmit);
        } else if (customerId == 0) {
            setRates(isSubmit);
        } else if (destCountryId == 0) {
            setRates(isSubmit);
        } else if (destId == 0) {
            setRates(isSubmit);
        } else if (carrierID == 0) {
            setRates(isSubmit);
        } else if (str_ServiceID == 0) {
            setRates(isSubmit);
        } else if (docTypeID == 0) {
            setRates(isSubmit);
        } else {
            List<ObjMultiplePiecesInput> objMultiplePiecesInputList = new ArrayList<>();
            // Each recorded piece is copied into the request. With no pieces, an empty list is
            // sent.
            if (objInsertPiecDetailsList != null && objInsertPiecDetailsList.size() > 0) {
                for (ObjInsertPiecDetails objInsertPiecDetails : objInsertPiecDetailsList) {
                    ObjMultiplePiecesInput objMultiplePiecesInput =
                            new ObjMultiplePiecesInput(objInsertPiecDetails.getPieceLength(),
                                    objInsertPiecDetails.getPieceBreadth(), objInsertPiecDetails.getPieceHeight(),
                                    objInsertPiecDetails.getPieceCount(), objInsertPiecDetails.getVolume());
                    objMultiplePiecesInputList.add(objMultiplePiecesInput);
                }
            }
            Req_Rates req_rates = new Req_Rates(str_actual_weight,
                    str_carrier_id,
                    str_company_id,
                    str_domestic_type_id,
                    str_customer_id,
                    str_request_date,
                    str_destination_country_id,
                    str_destination_id,
                    str_distance,
                    "0",
                    str_noOfPieces,
                    String.valueOf(origin_country_id),
                    str_origin_id,
                    str_service_id,
                    str_host_id,
                    objMultiplePiecesInputList);

            ((App) getApplication()).getApiService("http://host.example/", false).getRates(req_rates).enqueue(new Callback<Res_Rates>() {
                @Override
                public void onResponse(Call<Res_Rates> call, Response<Res_Rates> response) {
                    // Every outcome, including an error flag, a null body or a non-2xx code, falls
                    // back to setRates(isSubmit). This way a submit still books and the progress
                    // animation is always hidden.
                    try {
                        if (response.isSuccessful()) {
                            Res_Rates res_rates = response.body();
                            if (res_rates != null) {
                                if (!res_rates.getIsError()) {
                                    setRates(res_rates, isSubmit);
                                } else {
                                    setRates(isSubmit);
                                }
                            } else {
                                setRates(isSubmit);
                            }
                        } else {
                            setRates(isSubmit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The fallback runs before the error report, so a failure while building
                        // the report cannot stop the flow.
                        setRates(isSubmit);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(" ").concat(response.code() + "").concat("URL : ").concat(response.raw().request().url().toString()).concat(", Request : ").concat(new Gson().toJson(req_rates)).concat(", Response : ").concat(new Gson().toJson(response.body())), "getRates ");
                    }
                }

                @Override
                public void onFailure(Call<Res_Rates> call, Throwable t) {
                    // Both failure kinds take the same fallback, so the user is never left waiting
                    // on a failed call.
                    try {
                        if (t instanceof CustomNoConnectivityException || t instanceof UnknownHostException || t instanceof SocketException) {
                            setRates(isSubmit);
                        } else {
                            setRates(isSubmit);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setRates(isSubmit);
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).concat(", Request : ").concat(new Gson().toJson(req_rates)), "getRunsheetList " + new Object() {
                        }.getClass().getEnclosingMethod().getName());
                    }
                }
            });
        }
    }

    /**
     * booking if type is submit, otherwise hide the progress animation
     *
     * @param isSubmit
     */
    public void setRates(Boolean isSubmit) {
        // Single end point of the rates flow when no rates are applied: a submit goes on to
        // booking, and anything else only hides the animation.
        if (isSubmit) {
            booking();
        } else {
            hideAnimation();
        }
    }

    /**
     * set rates in fields, calculate tax from cgst, sgst, igst, booking if type is submit
     *
     * @param res_rates
     * @param isSubmit
     */
    public void setRates(Res_Rates res_rates, Boolean isSubmit) {

        // Any charge missing from the response is shown as "0" so the fields never stay blank.
        edt_freight_charges.setText(StringUtils.isEmpty(res_rates.getFreightRate()) ? "0" : res_rates.getFreightRate());
        edt_topay_charges.setText(StringUtils.isEmpty(res_rates.getTopayCharges()) ? "0" : res_rates.getTopayCharges());
        edt_cod_charges.setText(StringUtils.isEmpty(res_rates.getCodCharges()) ? "0" : res_rates.getCodCharges());
        // FOV and other charges are not taken from the response; they are reset to the default
        // amount.
        edt_fov.setText(getResources().getString(R.string.default_amt));
        edt_fuel_surcharge.setText(StringUtils.isEmpty(res_rates.getFuelSurCharge()) ? "0" : res_rates.getFuelSurCharge());
        edt_oda_charges.setText(StringUtils.isEmpty(res_rates.getODACharges()) ? "0" : res_rates.getODACharges());
        edt_other_charges.setText(getResources().getString(R.string.default_amt));
        edt_subTotal.setText(StringUtils.isEmpty(res_rates.getSubTotal()) ? "0" : res_rates.getSubTotal());
        edt_cgst.setText(StringUtils.isEmpty(res_rates.getCGST()) ? "0" : res_rates.getCGST());
        edt_sgst.setText(StringUtils.isEmpty(res_rates.getSGST()) ? "0" : res_rates.getSGST());
        edt_igst.setText(StringUtils.isEmpty(res_rates.getIGST()) ? "0" : res_rates.getIGST());

        // If one value fails to parse, it and every value after it stay 0. For example, if sgst is
        // unreadable, igst is also left at 0.
        double cgst = 0, sgst = 0, igst = 0;
        try {
            cgst = StringUtils.isEmpty(edt_cgst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_cgst.getText().toString());
            sgst = StringUtils.isEmpty(edt_sgst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_sgst.getText().toString());
            igst = StringUtils.isEmpty(edt_igst.getText().toString()) ?
                    0 :
                    Double.parseDouble(edt_igst.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setRates");
        }
        // Tax is the sum of the three components, read back from the fields after the "0" defaults
        // are applied. For example, cgst 9 + sgst 9 + igst 0 shows as "18.0".
        double tax = cgst + sgst + igst;

        edt_tax.setText(String.valueOf(tax));
        // Grand total comes from the response and is not computed from the sub total plus tax.
        edt_grandTotal.setText(StringUtils.isEmpty(res_rates.getGrandTotal()) ? "0" : res_rates.getGrandTotal());

        // The server's chargeable weight replaces the value computed locally in getRates.
        edt_chargable_weight.setText(StringUtils.isEmpty(res_rates.getChargableWeight()) ?
                "0" : res_rates.getChargableWeight());
        // Same end step as setRates(Boolean): a submit books only after the rate fields are
        // filled.
        if (isSubmit) {
            booking();
        } else {
            hideAnimation();
        }
    }

    /**
     * Get Customer name Dropdown, clear it when the id is not above 0.
     *
     * @param customerId id the customers are looked up by
     */
    public void getCustomerDropdownV1(int customerId) {
        // Ids of 0 or below clear the spinner, so no stale customer can stay selected.
        if (customerId > 0) {
            List<DropDownItem> dropDownItemList = dbHelper.getCustomers(String.valueOf(customerId));
            SpinnerUtils.addItemsForSpinner(dropDownItemList, spn_customer,
                    BookingActivity.this, col_content, false);
        } else {
            spn_customer.setAdapter(null);
        }
    }


    /**
     * Get Service details dropdown for Carrier.
     *
     * @param carrierId ID of carrier selected. value > 0, not for 0.
     */
    public void getServiceForCarrier(int carrierId) {
        // With no carrier selected, the service list is cleared, so a service from another carrier
        // cannot stay selected.
        if (carrierId > 0) {

            List<DropDownItem> dropDownItemList = dbHelper.getServiceDetails(carrierId);
            SpinnerUtils.addItemsForSpinner(dropDownItemList, spn_service,
                    BookingActivity.this, col_content, true);

        } else {
            spn_service.setAdapter(null);
        }
    }

    /**
     * get consignee state dropdown
     * @param countryId current selection
     */
    public void getStateSpinnerDropdownV1(int countryId) {
        int stateId = 0;
        if (countryId > 0) {

            List<DropDownItem> stateList = dbHelper.getStates(countryId);
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                // A saved consignee state is preselected. 0 means none is saved, and then the list
                // loads with no forced selection.
                stateId = prefs.getInt(((App) getApplication()).CONSIGNEE_STATE_ID, 0);
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getStateSpinnerDropdownV1");
            }
            // The saved state is matched by its name looked up from the id, not by position in the
            // list.
            if (stateId != 0) {
                String stateItemName = dbHelper.getStateItemName(stateId);

                SpinnerUtils.addItemsForSpinnerAndSetSelection(stateList, spn_state_consignee,
                        BookingActivity.this, col_content, false, stateItemName);

            } else {
                SpinnerUtils.addItemsForSpinner(stateList, spn_state_consignee,
                        BookingActivity.this, col_content, false);
            }
        } else {
            spn_state_consignee.setAdapter(null);
        }
    }

    /**
     * get consignee city dropdown
     * @param stateId current state id selection
     */
    public void getCitySpinnerDropdownV1(int stateId) {
        if (stateId > 0) {
            List<DropDownItem> cityList = dbHelper.getCities(String.valueOf(stateId));

            String cityId = "";
            try {
                SharedPreferences prefs = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
                // The city id is stored as a string, so an empty value means no saved city and the
                // list loads without a preselection.
                cityId = prefs.getString(((App) getApplication()).CONSIGNEE_CITY_ID, "");
            } catch (ClassCastException e) {
                e.printStackTrace();
                ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getCitySpinnerDropdownV1");
            }

            // cityIdInt is only used when cityId is non-empty; the 0 is never looked up.
            int cityIdInt = StringUtils.isEmpty(cityId) ? 0 : Integer.parseInt(cityId);

            if (!StringUtils.isEmpty(cityId)) {
                String cityItemName = dbHelper.getCityItemName(cityIdInt);

                SpinnerUtils.addItemsForSpinnerAndSetSelection(cityList, spn_city_consignee,
                        BookingActivity.this, col_content, false, cityItemName);

            } else {
                SpinnerUtils.addItemsForSpinner(cityList, spn_city_consignee,
                        BookingActivity.this, col_content, false);
            }
        } else {
            spn_city_consignee.setAdapter(null);
        }
    }

}
