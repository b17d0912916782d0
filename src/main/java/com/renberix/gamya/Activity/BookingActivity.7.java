package com.renberix.gamya.Activity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.renberix.gamya.App;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.SpinnerUtils;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Booking entry screen. It also listens for connectivity changes and can show or hide a progress
 * animation.
 */
public class BookingActivity extends AppCompatActivity implements InternetConnectionListener, IAnimation, NetworkStateReceiver.NetworkStateReceiverListener {
    CoordinatorLayout col_content = null;
    TextInputEditText edt_gst_no = null;
    TextInputEditText edt_customerMobile;
    TextInputEditText edt_name_consignee = null;
    TextInputEditText edt_mobile_consignee = null;
    TextInputEditText edt_email_consignee = null;
    TextInputEditText edt_pincode_consignee = null;
    TextInputEditText edt_noOfPieces = null;
    TextInputEditText edt_invoiceValue = null;
    TextInputEditText edt_subTotal = null;
    TextInputEditText edt_tax = null;
    TextInputEditText edt_actual_weight = null;
    TextInputEditText edt_volumetric_weight = null;
    TextInputEditText edt_chargable_weight = null;
    TextInputEditText edt_address_consignee = null;
    TextInputEditText edt_cgst = null;
    TextInputEditText edt_sgst = null;
    TextInputEditText edt_igst = null;
    TextInputEditText edt_distance = null;
    TextInputEditText edt_customerState = null;
    TextInputEditText edt_customerCity = null;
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
    SearchableSpinner spn_country_consignee = null;
    SearchableSpinner spn_destination = null;
    SearchableSpinner spn_origin = null;
    AppCompatRadioButton radio_btn_consig_booking = null;
    AppCompatRadioButton radio_btn_trans = null;

    /**
     * One shared DBHelper is used for all dropdown lookups on this screen.
     */
    DBHelper dbHelper=DBHelper.getInstance();

    /**
     * Fills the booking form from one pickup record. Every key read here must be present,
     * including the sender fields that are never shown. The org.json getString throws for a
     * missing key. The outer catch then stops filling at that point, so fields already set keep
     * their values and later ones keep whatever they held before.
     */
    public void setPickupData(JSONObject data) {

        try {
            if (data!=null) {
                String IsTranshipment=data.getString("IsTranshipment");
                // An empty or non-"true" value checks the consignment booking button instead.
                if(!StringUtils.isEmpty(IsTranshipment)?Boolean.parseBoolean(IsTranshipment):false)
                {
                    radio_btn_trans.setChecked(true);
                }
                else {
                    radio_btn_consig_booking.setChecked(true);
                }
                String bookingId=data.getString("BookingType");
                int booking_id=0;
                try {
                    // An empty BookingType leaves the value at 0. Bad text is reported and also
                    // leaves 0.
                    if (!StringUtils.isEmpty(bookingId))booking_id=Integer.parseInt(bookingId);
                }catch (NumberFormatException ex){
                    ex.printStackTrace();
                    ExceptionUtils.sendErrorService(this, ExceptionUtils.getExceptionMessageChain(ex).toString(), ExceptionUtils.getExceptionStackTrace(ex).toString(), "setPickupData");
                }
                int origincountryID=0;
                try {
                    // The default of 1 is used when no origin country is stored. If the key holds
                    // a value of another type, the ClassCastException leaves the id at 0, and both
                    // origin spinners below are skipped.
                    origincountryID = getSharedPreferences(((App) getApplication()).Mypref, 0).getInt(((App) getApplication()).ORIGIN_COUNTRY_ID, 1);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "setPickupData");
                }
                // An origin country id of 0 skips the origin country and location spinners.
                if (origincountryID!=0){
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    String originCountry=dbHelper.getCountryItemName(origincountryID);
                    // The origin country is selected by its name, not its id.
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_org_country, BookingActivity.this, col_content, false,originCountry);
                }
                String orgLocID = data.getString("CurrLcnId");
                if (origincountryID!=0) {
                    int org_locId = 0;
                    try {
                        // Empty or non-numeric text falls back to location id 0. The same fallback
                        // to 0 is used for the other id parses below.
                        org_locId = StringUtils.isEmpty(orgLocID) ? 0 : Integer.parseInt(orgLocID);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    List<DropDownItem> items = dbHelper.getLocationsByCountry(origincountryID);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_origin, BookingActivity.this, col_content, false, org_locId);
                }
                String customerId = data.getString("CustomerId");
                if (!StringUtils.isEmpty(customerId)) {
                    // Unlike the other ids, this parse has no local catch. A non-numeric
                    // CustomerId jumps to the outer catch and leaves every field after the
                    // customer spinner unfilled.
                    int customer_id=Integer.parseInt(customerId);
                    List<DropDownItem> items = dbHelper.getCustomers("1");
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_customer, BookingActivity.this, col_content, false, customer_id);
                }

                String destCountry = data.getString("ConsigneeCountry");
                if (destCountry!=null) {
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    // The consignee country comes from the record as a name and is selected by
                    // that name.
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_dest_country, BookingActivity.this, col_content, false, destCountry);
                }
                String dstLoc = data.getString("DstLcnId");
                // The destination locations are looked up by the country's id, found from its
                // name. They are skipped when the name is the "Select" placeholder.
                if (dstLoc!=null&&destCountry!=null&&!destCountry.equals("Select")) {
                    int destinLoc = 0;
                    try {
                        destinLoc = StringUtils.isEmpty(dstLoc) ? 0 : Integer.parseInt(dstLoc);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }

                    int destinCountry = dbHelper.getCountryItemId(destCountry);
                    List<DropDownItem> items = dbHelper.getLocationsByCountry(destinCountry);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_destination, BookingActivity.this, col_content, false, destinLoc);
                }
                String CarrierId = data.getString("CarrierId");
                if (CarrierId!=null) {
                    int id = 0;
                    try {
                        id = StringUtils.isEmpty(CarrierId) ? 0 : Integer.parseInt(CarrierId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    List<DropDownItem> items = dbHelper.getCarriers();
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_carrier, BookingActivity.this, col_content, false, id);
                }

                String ServiceId = data.getString("ServiceId");
                if (ServiceId!=null&& CarrierId!=null) {
                    int id = 0;
                    int service_id = 0;
                    // Both ids are parsed in one try, service first. If ServiceId is not numeric,
                    // the carrier id is never parsed and stays 0. The service list is then loaded
                    // for carrier 0.
                    try {
                        service_id = StringUtils.isEmpty(ServiceId) ? 0 : Integer.parseInt(ServiceId);
                        id = StringUtils.isEmpty(CarrierId) ? 0 : Integer.parseInt(CarrierId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    String serviceName=dbHelper.getServiceItemName(service_id);
                    // The service list depends on the carrier id, so it is built after the
                    // carrier.
                    List<DropDownItem> items = dbHelper.getServiceDetails(id);
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_service, BookingActivity.this, col_content, false, service_id);
                }
                String DocTypeId = data.getString("DocTypeId");
                if (DocTypeId!=null) {
                    int doc_id = 0;
                    try {
                        doc_id = StringUtils.isEmpty(DocTypeId) ? 0 : Integer.parseInt(DocTypeId);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        ExceptionUtils.sendErrorService(BookingActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e).toString(), "setPickupData");
                    }
                    String docTypeNAme=dbHelper.getDocTypeItemName(doc_id);
                    List<DropDownItem> items = dbHelper.getDocTypeDetails();
                    SpinnerUtils.addItemsForSpinnerAndSetSelectionById(items, spn_docType, BookingActivity.this, col_content, false, doc_id);
                }
                String destCountryName=data.getString("ConsigneeCountry");
                if (destCountryName!=null) {
                    List<DropDownItem> items = dbHelper.getCountryDetails();
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_country_consignee, BookingActivity.this, col_content, false, destCountryName);
                }
                String destStateName=data.getString("ConsigneeState");
                // The lists cascade country to state to city. Each one is found from the id of the
                // name picked one level up, so the order of these blocks matters.
                if (destStateName!=null&&destCountryName!=null) {
                    int destin_ID=dbHelper.getCountryItemId(destCountryName);
                    List<DropDownItem> items=dbHelper.getStates(destin_ID);
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_state_consignee, BookingActivity.this, col_content, false, destStateName);
                }
                String destCityName=data.getString("ConsigneeCity");
                if (destCityName!=null&&destStateName!=null) {
                    int destinationState_ID=dbHelper.getStateItemId(destStateName);
                    List<DropDownItem> items=dbHelper.getCities(String.valueOf(destinationState_ID));
                    SpinnerUtils.addItemsForSpinnerAndSetSelection(items, spn_city_consignee, BookingActivity.this, col_content, false, destCityName);
                }
                String noOfPieces = data.getString("NoofPieces");
                // With no piece count, the form shows 1 piece.
                noOfPieces = StringUtils.isEmpty(noOfPieces) ? "1" : noOfPieces;
                edt_noOfPieces.setText(noOfPieces);
                String distance = data.getString("DistanceKm");
                distance = StringUtils.isEmpty(distance) ? "0" : distance;
                edt_distance.setText(distance);
                String actWeight = data.getString("Weight");
                // Both actual and chargeable weight default to 0.1, while volumetric weight
                // defaults to 0.
                actWeight = StringUtils.isEmpty(actWeight) ? "0.1" : actWeight;
                edt_actual_weight.setText(actWeight);
                String volumetricWeight = data.getString("VolumetricWeight");
                volumetricWeight = StringUtils.isEmpty(volumetricWeight) ? "0" : volumetricWeight;
                edt_volumetric_weight.setText(volumetricWeight);
                String chargableWeight = data.getString("ChargableWeight");
                chargableWeight = StringUtils.isEmpty(chargableWeight) ? "0.1" : chargableWeight;
                edt_chargable_weight.setText(chargableWeight);
                String invoiceValue = data.getString("CommodityInvoiceValue");
                // An empty invoice value stays blank rather than showing 0.
                invoiceValue = StringUtils.isEmpty(invoiceValue) ? "" : invoiceValue;
                // This is the only view looked up inside this method. Every other field and
                // spinner must already be bound before the call. Otherwise setText throws, and the
                // outer catch ends the fill partway through.
                edt_invoiceValue = findViewById(R.id.edt_invoice_value_booking);
                edt_invoiceValue.setText(invoiceValue);
                //booking charges
                String FreightRate = data.getString("FreightRate");
                // Each missing charge shows as "0.00". For example, an empty FOV is displayed as
                // 0.00, not left blank.
                FreightRate = StringUtils.isEmpty(FreightRate) ? "0.00" : FreightRate;
                edt_freight_charges.setText(FreightRate);
                String ToPayCharges = data.getString("ToPayCharges");
                ToPayCharges = StringUtils.isEmpty(ToPayCharges) ? "0.00" : ToPayCharges;
                edt_topay_charges.setText(ToPayCharges);
                String CODCharges = data.getString("CODCharges");
                CODCharges = StringUtils.isEmpty(CODCharges) ? "0.00" : CODCharges;
                edt_cod_charges.setText(CODCharges);
                String FOV = data.getString("FOV");
                FOV = StringUtils.isEmpty(FOV) ? "0.00" : FOV;
                edt_fov.setText(FOV);
                String FuelSurcharge = data.getString("FuelSurcharge");
                FuelSurcharge = StringUtils.isEmpty(FuelSurcharge) ? "0.00" : FuelSurcharge;
                edt_fuel_surcharge.setText(FuelSurcharge);
                String ODACharges = data.getString("ODACharges");
                ODACharges = StringUtils.isEmpty(ODACharges) ? "0.00" : ODACharges;
                edt_oda_charges.setText(ODACharges);
                String OtherCharges = data.getString("OtherCharges");
                OtherCharges = StringUtils.isEmpty(OtherCharges) ? "0.00" : OtherCharges;
                edt_other_charges.setText(OtherCharges);
                String SubTotal = data.getString("SubTotal");
                SubTotal = StringUtils.isEmpty(SubTotal) ? "0.00" : SubTotal;
                edt_subTotal.setText(SubTotal);
                String CGST = data.getString("CGST");
                CGST = StringUtils.isEmpty(CGST) ? "0.00" : CGST;
                edt_cgst.setText(CGST);
                String SGST = data.getString("SGST");
                SGST = StringUtils.isEmpty(SGST) ? "0.00" : SGST;
                edt_sgst.setText(SGST);
                String IGST = data.getString("IGST");
                IGST = StringUtils.isEmpty(IGST) ? "0.00" : IGST;
                edt_igst.setText(IGST);
                String Grand_Total = data.getString("GrandTotal");
                Grand_Total = StringUtils.isEmpty(Grand_Total) ? "0.00" : Grand_Total;
                // The grand total is shown in the edt_tax field.
                edt_tax.setText(Grand_Total);
                //customer
                String Sender = data.getString("Sender");
                Sender = StringUtils.isEmpty(Sender) ? "" : Sender;
                String sendercompany = data.getString("SenderCompany");
                sendercompany = StringUtils.isEmpty(sendercompany) ? "" : sendercompany;
                String sender_area = data.getString("SenderArea");
                sender_area = StringUtils.isEmpty(sender_area) ? "" : sender_area;
                String sender_Pincode = data.getString("SenderPincode");
                sender_Pincode = StringUtils.isEmpty(sender_Pincode) ? "" : sender_Pincode;
                String sender_country = data.getString("SenderCountry");
                sender_country = StringUtils.isEmpty(sender_country) ? "" : sender_country;
                String sender_state = data.getString("SenderState");
                sender_state = StringUtils.isEmpty(sender_state) ? "" : sender_state;
                // Of the sender fields, only state, city, mobile and the GST number are put on
                // screen. The rest are read only, but their keys must still exist.
                edt_customerState.setText(sender_state);
                String sender_city = data.getString("SenderCity");
                sender_city = StringUtils.isEmpty(sender_city) ? "" : sender_city;
                edt_customerCity.setText(sender_city);
                String sender_mobile = data.getString("SenderMobile");
                sender_mobile = StringUtils.isEmpty(sender_mobile) ? "" : sender_mobile;
                edt_customerMobile.setText(sender_mobile);
                String sender_email = data.getString("SenderEmail");
                sender_email = StringUtils.isEmpty(sender_email) ? "" : sender_email;
                String gst_no = data.getString("GstNo");
                gst_no = StringUtils.isEmpty(gst_no) ? "" : gst_no;
                edt_gst_no.setText(gst_no);

                //consignee
                String Consignee = data.getString("ConsigneeName");
                Consignee = StringUtils.isEmpty(Consignee) ? "" : Consignee;
                edt_name_consignee.setText(Consignee);
                String ConsigneeAddress = data.getString("dropof_Area");
                ConsigneeAddress = StringUtils.isEmpty(ConsigneeAddress) ? "" : ConsigneeAddress;
                edt_address_consignee.setText(ConsigneeAddress);
                String pincode = data.getString("dropof_Pincode");
                pincode = StringUtils.isEmpty(pincode) ? "" : pincode;
                edt_pincode_consignee.setText(pincode);
                String ConsigneeMobile = data.getString("dropof_Telephone");
                ConsigneeMobile = StringUtils.isEmpty(ConsigneeMobile) ? "" : ConsigneeMobile;
                edt_mobile_consignee.setText(ConsigneeMobile);
                String ConsigneeEmail = data.getString("SenderEmail");
                ConsigneeEmail = StringUtils.isEmpty(ConsigneeEmail) ? "" : ConsigneeEmail;
                edt_email_consignee.setText(ConsigneeEmail);
                // The progress animation is hidden on success here and on failure in the catch.
                hideAnimation();
            }
        } catch (Exception e) {
            hideAnimation();
            e.printStackTrace();
            ExceptionUtils.sendErrorService(BookingActivity.this, e.getMessage()+ExceptionUtils.getExceptionMessageChain(e), ExceptionUtils.getExceptionStackTrace(e), "showRunsheetPendingList");
        }
    }

}
