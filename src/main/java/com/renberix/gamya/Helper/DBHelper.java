/*
 * Keeps one SQLiteOpenHelper behind a static instance: init builds it from the application context
 * and getInstance hands it out. onCreate creates every table once from SCHEMA. The public methods
 * come in delete, insert and get groups per table, and all of them go through a few private
 * helpers. values builds rows, insertAll writes a list in one transaction, and insertOnce stores
 * an offline record at most once per consignment. dropDown, models, rows, text and number turn
 * cursors into lists or single values. Screens refill a working table by clearing it and inserting
 * the fresh list, so "ORDER BY rowid" returns rows in the order they arrived.
 */
package com.renberix.gamya.Helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.renberix.gamya.Model.Common.DropDownItem;
import com.renberix.gamya.Model.Services.Response.Res_Carrier;
import com.renberix.gamya.Model.Services.Response.Res_Consignee_Code;
import com.renberix.gamya.Model.Services.Response.Res_Content;
import com.renberix.gamya.Model.Services.Response.Res_CurrentYears;
import com.renberix.gamya.Model.Services.Response.Res_CustomerInfoList;
import com.renberix.gamya.Model.Services.Response.Res_DeliveryBoyDashBoard;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_DropDownItemList;
import com.renberix.gamya.Model.Services.Response.Res_DropdownList;
import com.renberix.gamya.Model.Services.Response.Res_IdProof;
import com.renberix.gamya.Model.Services.Response.Res_LocationInfo;
import com.renberix.gamya.Model.Services.Response.Res_PaymentNames;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List;
import com.renberix.gamya.Model.Services.Response.Res_ReceiveManifest_List_By_Consignment_Nos;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetDeliveryStaff;
import com.renberix.gamya.Model.Services.Response.Res_RunsheetRoute;
import com.renberix.gamya.Model.Services.Response.Res_Runsheet_List;

import java.util.ArrayList;
import java.util.List;

/**
 * The local SQLite store: the master data the dashboard syncs, the working lists of the delivery,
 * manifest and runsheet screens, and the offline records that SyncHelper sends later.
 * Records that come back as models keep their server JSON in a json column beside the few
 * columns that queries filter or sort on; dropdown tables keep an id and a name.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name the helper opens in the app's database directory.
     */
    private static final String DATABASE_NAME = "gamya.db";
    /**
     * On a device that already has the file at this version, onCreate does not run again. Changes
     * to SCHEMA reach such a device only through onUpgrade with a higher version.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DELIVERY = "delivery";
    private static final String MANIFEST = "manifest";
    private static final String MANIFEST_CONSIGNMENT = "manifest_consignment";
    private static final String RUNSHEET = "runsheet";
    private static final String ROUTE = "route";
    private static final String DELIVERY_STAFF = "delivery_staff";
    private static final String PICKUP = "pickup";
    private static final String DOC_TYPE = "doc_type";
    private static final String RELATION = "relation";
    private static final String CARRIER_SERVICE = "carrier_service";
    private static final String CONTENT = "content";
    private static final String REASON = "reason";
    private static final String ID_PROOF = "id_proof";
    private static final String PICKUP_STATUS_COUNT = "pickup_status_count";
    private static final String LOCATION = "location";
    private static final String CUSTOMER = "customer";
    private static final String PAYMENT_NAME = "payment_name";
    private static final String YEARS = "years";
    private static final String CONSIGNEE_CODE = "consignee_code";
    private static final String NOTIFICATION = "notification";
    private static final String OFFLINE_BOOKING = "offline_booking";
    private static final String OFFLINE_DELIVERY = "offline_delivery";
    private static final String OFFLINE_IMAGE = "offline_image";

    /**
     * Tables without a primary key use SQLite's implicit rowid, which the "ORDER BY rowid" queries
     * rely on for insertion order. The UNIQUE consignment_no in the two offline request tables is
     * what lets insertOnce skip a second record.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE " + DELIVERY + " (consignment_no TEXT, consignee_name TEXT, runsheet_id TEXT, is_cod INTEGER, is_to_pay INTEGER, json TEXT)",
            "CREATE TABLE " + MANIFEST + " (manifest_no TEXT, json TEXT)",
            "CREATE TABLE " + MANIFEST_CONSIGNMENT + " (consig_no TEXT, json TEXT)",
            "CREATE TABLE " + RUNSHEET + " (consignment_no TEXT, consignee_name TEXT, json TEXT)",
            "CREATE TABLE " + ROUTE + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + DELIVERY_STAFF + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + PICKUP + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, json TEXT, consignment_no TEXT, current_year TEXT, pickup_number TEXT, sender_address TEXT, mobile TEXT, extra TEXT)",
            "CREATE TABLE " + DOC_TYPE + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + RELATION + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + CARRIER_SERVICE + " (carrier_id INTEGER, carrier_name TEXT, service_id INTEGER, service_name TEXT)",
            "CREATE TABLE " + CONTENT + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + REASON + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + ID_PROOF + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + PICKUP_STATUS_COUNT + " (json TEXT)",
            "CREATE TABLE " + LOCATION + " (id INTEGER, name TEXT, code TEXT, country_id INTEGER, country_name TEXT, state_id INTEGER, state_name TEXT)",
            "CREATE TABLE " + CUSTOMER + " (id INTEGER, name TEXT, group_id INTEGER, group_name TEXT, type TEXT, is_manual_rate INTEGER)",
            "CREATE TABLE " + PAYMENT_NAME + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + YEARS + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + CONSIGNEE_CODE + " (id INTEGER, name TEXT)",
            "CREATE TABLE " + NOTIFICATION + " (json TEXT)",
            "CREATE TABLE " + OFFLINE_BOOKING + " (consignment_no TEXT UNIQUE, current_year TEXT, json TEXT)",
            "CREATE TABLE " + OFFLINE_DELIVERY + " (consignment_no TEXT UNIQUE, current_year TEXT, json TEXT)",
            "CREATE TABLE " + OFFLINE_IMAGE + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, consignment_no TEXT, year TEXT, image_type TEXT, file_path TEXT)"
    };

    /** Delivery list filters by index: 0 all, 1 COD, 2 to-pay. */
    private static final String[] DELIVERY_FILTERS = {"", " WHERE is_cod = 1", " WHERE is_to_pay = 1"};
    /** Delivery list orders by index: 0 consignment no., 1 consignee, 2 runsheet. */
    private static final String[] DELIVERY_ORDERS = {"consignment_no", "consignee_name", "runsheet_id"};
    /** Runsheet list orders by index: 0 as received, 1 consignment no., 2 consignee name. */
    private static final String[] RUNSHEET_ORDERS = {"rowid", "consignment_no", "consignee_name"};

    /**
     * Set by init and null until then, so getInstance returns null before App.onCreate has called
     * init.
     */
    private static DBHelper instance;

    /**
     * One Gson shared by every conversion to and from the json columns.
     */
    private final Gson gson = new Gson();

    /**
     * Private, so only init can build the helper.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Called once from App.onCreate; getInstance() works from then on. */
    public static synchronized void init(Context context) {
        // The application context keeps the helper from holding an Activity. Calling init again
        // replaces the instance with a new helper on the same file.
        instance = new DBHelper(context.getApplicationContext());
    }

    public static DBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, creating the tables in SCHEMA
        // order.
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }

    // ---------------------------------------------------------------- deliveries of the runsheet

    public void deleteDeliveryListRecords() {
        clear(DELIVERY);
    }

    public void insertDeliveryData(List<Res_DispRunsheet_List> list) {
        // The text flags are stored as 1 or 0 so the filters can compare against 1. For example,
        // "True" gives 1, and null or "yes" give 0.
        insertAll(DELIVERY, list, item -> values(
                "consignment_no", item.getConsignmentNo(),
                "consignee_name", item.getConsigneeName(),
                "runsheet_id", item.getRunsheetId(),
                "is_cod", Boolean.parseBoolean(item.getIsCOD()) ? 1 : 0,
                "is_to_pay", Boolean.parseBoolean(item.getIsToPay()) ? 1 : 0,
                "json", gson.toJson(item)));
    }

    public List<Res_DispRunsheet_List> getDeliveryListDetails(int[] filterBy, int[] sortBy) {
        // filterBy[0] picks the WHERE clause and sortBy[0] the sort column; both must be 0 to 2 or
        // the array lookup throws. The rowid tie-breaker keeps equal keys in arrival order. For
        // example, filterBy {1} with sortBy {1} runs "SELECT json FROM delivery WHERE is_cod = 1
        // ORDER BY consignee_name, rowid".
        return models(Res_DispRunsheet_List.class, "SELECT json FROM " + DELIVERY
                + DELIVERY_FILTERS[filterBy[0]] + " ORDER BY " + DELIVERY_ORDERS[sortBy[0]] + ", rowid");
    }

    public List<Res_DispRunsheet_List> getDeliveryListDetailsByRunsheet() {
        // Groups the rows by runsheet, then by consignment number within each runsheet.
        return models(Res_DispRunsheet_List.class,
                "SELECT json FROM " + DELIVERY + " ORDER BY runsheet_id, consignment_no");
    }

    public void deleteDeliveryToConsigneeRecord(String consignmentNo) {
        // Deletes every row with that number, because consignment_no is not unique in this table.
        getWritableDatabase().delete(DELIVERY, "consignment_no = ?", new String[]{consignmentNo});
    }

    public long getDeliveriesCount() {
        return count(DELIVERY);
    }

    // ---------------------------------------------------------------- manifests

    public void deleteManifestListRecords() {
        clear(MANIFEST);
    }

    public void insertManifestData(List<Res_ReceiveManifest_List> list) {
        insertAll(MANIFEST, list, item -> values("manifest_no", item.getManifestNo(), "json", gson.toJson(item)));
    }

    public List<Res_ReceiveManifest_List> getManifestList() {
        return models(Res_ReceiveManifest_List.class, "SELECT json FROM " + MANIFEST + " ORDER BY rowid");
    }

    public void deleteReceiveManifestCreateRecord(String manifestNo) {
        // Removes every stored row with that manifest number.
        getWritableDatabase().delete(MANIFEST, "manifest_no = ?", new String[]{manifestNo});
    }

    /** The consignments of the manifest the user opened. */
    public void deleteManifestConsignmentRecords() {
        clear(MANIFEST_CONSIGNMENT);
    }

    public void insertManifestConsignmentData(List<Res_ReceiveManifest_List_By_Consignment_Nos> list) {
        insertAll(MANIFEST_CONSIGNMENT, list, item -> values("consig_no", item.getConsigNo(), "json", gson.toJson(item)));
    }

    public List<Res_ReceiveManifest_List_By_Consignment_Nos> getManifestConsignmentList() {
        return models(Res_ReceiveManifest_List_By_Consignment_Nos.class,
                "SELECT json FROM " + MANIFEST_CONSIGNMENT + " ORDER BY rowid");
    }

    public int getManifestConsignmentListCount() {
        // The long count is narrowed to int for callers that need an int.
        return (int) count(MANIFEST_CONSIGNMENT);
    }

    // ---------------------------------------------------------------- runsheet consignments

    public void deleteRunsheetListRecords() {
        clear(RUNSHEET);
    }

    public void insertRunsheetListData(List<Res_Runsheet_List> list) {
        insertAll(RUNSHEET, list, item -> values(
                "consignment_no", item.getConsignmentNo(),
                "consignee_name", item.getConsigneeName(),
                "json", gson.toJson(item)));
    }

    public List<Res_Runsheet_List> getRunsheetList(int filterType) {
        // filterType must be 0 to 2. A value of 0 gives "ORDER BY rowid, rowid", which is plain
        // insertion order.
        return models(Res_Runsheet_List.class,
                "SELECT json FROM " + RUNSHEET + " ORDER BY " + RUNSHEET_ORDERS[filterType] + ", rowid");
    }

    // ---------------------------------------------------------------- routes and delivery staff

    public void deleteRouteRecords() {
        clear(ROUTE);
    }

    public void insertRouteData(List<Res_RunsheetRoute> list) {
        // values stores the id as text, and the INTEGER affinity of the column turns numeric text
        // back into an integer for dropDown's getInt.
        insertAll(ROUTE, list, item -> values("id", item.getRouteId(), "name", item.getRouteName()));
    }

    public List<DropDownItem> getRouteList() {
        return dropDown("SELECT id, name FROM " + ROUTE + " ORDER BY rowid");
    }

    public void deleteDeliverystaffRecords() {
        clear(DELIVERY_STAFF);
    }

    public void insertDeliverystaffData(List<Res_RunsheetDeliveryStaff> list) {
        insertAll(DELIVERY_STAFF, list, item -> values("id", item.getEmployeeId(), "name", item.getEmployeeName()));
    }

    public List<DropDownItem> getDeliveryStaffList() {
        return dropDown("SELECT id, name FROM " + DELIVERY_STAFF + " ORDER BY rowid");
    }

    // ---------------------------------------------------------------- pickups

    public void deleteNewPickupReqNoListRecords() {
        clear(PICKUP);
    }

    public long insertPickupReqData(String json, String consignmentNo, String currentYear, String pickupNumber,
                                    String senderAddress, String pkMobileNo, String extra) {
        // Returns the new row_id, or -1 when SQLiteDatabase.insert fails.
        return getWritableDatabase().insert(PICKUP, null, values("json", json, "consignment_no", consignmentNo,
                "current_year", currentYear, "pickup_number", pickupNumber, "sender_address", senderAddress,
                "mobile", pkMobileNo, "extra", extra));
    }

    /** Each pickup as {rowId, pickupNumber, json, consignmentNo, senderAddress, mobile}. */
    public List<String[]> getPickupList() {
        // Every column is read as text, so row_id comes back as a decimal string that
        // deleteBookedPickupRecord accepts.
        return rows("SELECT row_id, pickup_number, json, consignment_no, sender_address, mobile FROM " + PICKUP
                + " ORDER BY row_id");
    }

    public void deleteBookedPickupRecord(String pickupRowId) {
        // The text argument matches the INTEGER row_id because SQLite applies the column's
        // affinity before comparing.
        getWritableDatabase().delete(PICKUP, "row_id = ?", new String[]{pickupRowId});
    }

    public long getOfflinePickupCount() {
        return count(PICKUP);
    }

    // ---------------------------------------------------------------- dashboard counts

    public void deletePickupStatusCountRecords() {
        clear(PICKUP_STATUS_COUNT);
    }

    public void insertPickupStatusCountData(String delivered, String deliveryToBePrepared,
                                            String pickupRequestConsignmentCount, String pickupRequestNoCount,
                                            String undelivery) {
        // getPickupStatusCount reads this JSON back into Res_DeliveryBoyDashBoard with Gson, so
        // renaming a key here changes what that parse fills.
        JsonObject counts = new JsonObject();
        counts.addProperty("DeliveredCount", delivered);
        counts.addProperty("DeliveryToBePreparedCount", deliveryToBePrepared);
        counts.addProperty("PickupRequestConsignmentCount", pickupRequestConsignmentCount);
        counts.addProperty("PickupRequestNoCount", pickupRequestNoCount);
        counts.addProperty("UndeliveryCount", undelivery);
        // Each call adds a row rather than replacing the old one; the reader takes only the
        // newest.
        getWritableDatabase().insert(PICKUP_STATUS_COUNT, null, values("json", counts.toString()));
    }

    /** The stored dashboard counts; an empty table (before the first fetch, or cleared) has none. */
    public Res_DeliveryBoyDashBoard getPickupStatusCount() {
        // "DESC LIMIT 1" on rowid picks the row inserted last.
        List<Res_DeliveryBoyDashBoard> list = models(Res_DeliveryBoyDashBoard.class,
                "SELECT json FROM " + PICKUP_STATUS_COUNT + " ORDER BY rowid DESC LIMIT 1");
        // Returns an empty object instead of null, so callers can read it without a null check.
        return list.isEmpty() ? new Res_DeliveryBoyDashBoard() : list.get(0);
    }

    // ---------------------------------------------------------------- booking master data

    public void deleteDocTypeRecords() {
        clear(DOC_TYPE);
    }

    public void insertDocTypeData(List<Res_DropdownList> list) {
        insertAll(DOC_TYPE, list, item -> values("id", item.getId(), "name", item.getName()));
    }

    public List<DropDownItem> getDocTypeDetails() {
        return dropDown("SELECT id, name FROM " + DOC_TYPE + " ORDER BY rowid");
    }

    public String getDocTypeItemName(int id) {
        // Returns "" when no doc type has that id.
        return text("SELECT name FROM " + DOC_TYPE + " WHERE id = ?", String.valueOf(id));
    }

    public void deleteCarrierServiceRecords() {
        clear(CARRIER_SERVICE);
    }

    /** Each row is one service of one carrier. */
    public void insertCarrierServiceData(List<Res_Carrier> list) {
        insertAll(CARRIER_SERVICE, list, item -> values("carrier_id", item.getCarrierId(),
                "carrier_name", item.getCarrierName(), "service_id", item.getServiceId(),
                "service_name", item.getServiceName()));
    }

    public List<DropDownItem> getCarriers() {
        // DISTINCT folds the per-service rows into one entry per carrier. For example, rows
        // (1,A,10,X) and (1,A,11,Y) give the single item (1,A).
        return dropDown("SELECT DISTINCT carrier_id, carrier_name FROM " + CARRIER_SERVICE + " ORDER BY carrier_name");
    }

    public List<DropDownItem> getServiceDetails(int carrierId) {
        // Lists the services of one carrier, with the id bound as a parameter and each service
        // listed once.
        return dropDown("SELECT DISTINCT service_id, service_name FROM " + CARRIER_SERVICE
                + " WHERE carrier_id = ? ORDER BY service_name", String.valueOf(carrierId));
    }

    public String getServiceItemName(int id) {
        // With no ORDER BY, a service id shared by several carriers returns whichever matching row
        // SQLite gives first.
        return text("SELECT service_name FROM " + CARRIER_SERVICE + " WHERE service_id = ?", String.valueOf(id));
    }

    public void deleteContentListRecords() {
        clear(CONTENT);
    }

    public void insertContentData(List<Res_Content> list) {
        insertAll(CONTENT, list, item -> values("id", item.getContentId(), "name", item.getContentName()));
    }

    public List<DropDownItem> getContentDetails() {
        // Sorted by name, while most other lists keep arrival order.
        return dropDown("SELECT id, name FROM " + CONTENT + " ORDER BY name");
    }

    public void deleteConsignee_Code() {
        clear(CONSIGNEE_CODE);
    }

    public void insertConsigneeCodeData(List<Res_Consignee_Code> list) {
        insertAll(CONSIGNEE_CODE, list, item -> values("id", item.getConsigneeId(), "name", item.getConsigneeCode()));
    }

    public List<DropDownItem> getConsigneeCode() {
        return dropDown("SELECT id, name FROM " + CONSIGNEE_CODE + " ORDER BY rowid");
    }

    // ---------------------------------------------------------------- locations (countries, states, cities)

    public void deleteLocationInfoRecords() {
        clear(LOCATION);
    }

    /** Each row is one location with its country and state; a city is a location. */
    public void insertLocationInfoData(List<Res_LocationInfo> list) {
        insertAll(LOCATION, list, item -> values("id", item.getLocationId(), "name", item.getLocationName(),
                "code", item.getLocationCode(), "country_id", item.getCountryId(),
                "country_name", item.getCountryName(), "state_id", item.getStateId(),
                "state_name", item.getStateName()));
    }

    /** Locations show as "Name - Code"; booking keeps the text before the hyphen as the name. */
    public List<DropDownItem> getLocationNames() {
        // The label is built in SQL. IFNULL keeps a null code from making the whole label null;
        // for example, name "Pune" with no code gives "Pune - ".
        return dropDown("SELECT id, name || ' - ' || IFNULL(code, '') FROM " + LOCATION + " ORDER BY name");
    }

    public List<DropDownItem> getLocationsByCountry(int countryId) {
        return dropDown("SELECT id, name || ' - ' || IFNULL(code, '') FROM " + LOCATION
                + " WHERE country_id = ? ORDER BY name", String.valueOf(countryId));
    }

    public String getLocationItemName(int locId) {
        return text("SELECT name FROM " + LOCATION + " WHERE id = ?", String.valueOf(locId));
    }

    public int getLocationItemId(String name) {
        // The name must match exactly; otherwise the result is 0.
        return number("SELECT id FROM " + LOCATION + " WHERE name = ?", name);
    }

    public boolean isLocationExists(String countryId, String locationName) {
        // Counts the rows that match both the country and the exact name; any count above zero
        // means the location exists.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), LOCATION, "country_id = ? AND name = ?",
                new String[]{countryId, locationName}) > 0;
    }

    public List<DropDownItem> getCountryDetails() {
        // One entry per country, taken from the location rows and sorted by country name.
        return dropDown("SELECT DISTINCT country_id, country_name FROM " + LOCATION + " ORDER BY country_name");
    }

    public String getCountryItemName(int id) {
        return text("SELECT country_name FROM " + LOCATION + " WHERE country_id = ?", String.valueOf(id));
    }

    public int getCountryItemId(String name) {
        // Exact match on the country name; 0 when there is none.
        return number("SELECT country_id FROM " + LOCATION + " WHERE country_name = ?", name);
    }

    public List<DropDownItem> getStates(int countryId) {
        return dropDown("SELECT DISTINCT state_id, state_name FROM " + LOCATION
                + " WHERE country_id = ? ORDER BY state_name", String.valueOf(countryId));
    }

    public String getStateItemName(int id) {
        return text("SELECT state_name FROM " + LOCATION + " WHERE state_id = ?", String.valueOf(id));
    }

    public int getStateItemId(String name) {
        // Exact match on the state name; 0 when there is none.
        return number("SELECT state_id FROM " + LOCATION + " WHERE state_name = ?", name);
    }

    public List<DropDownItem> getCities(String stateId) {
        // The text stateId matches the INTEGER state_id through column affinity.
        return dropDown("SELECT id, name FROM " + LOCATION + " WHERE state_id = ? ORDER BY name", stateId);
    }

    public String getCityItemName(int id) {
        return text("SELECT name FROM " + LOCATION + " WHERE id = ?", String.valueOf(id));
    }

    // ---------------------------------------------------------------- customers

    public void deleteCustomerInfoListRecords() {
        clear(CUSTOMER);
    }

    public void insertCustomerInfoListData(List<Res_CustomerInfoList> list) {
        insertAll(CUSTOMER, list, item -> values("id", item.getCustomerId(), "name", item.getCustomerName(),
                "group_id", item.getCustomerGroupId(), "group_name", item.getCustomerGroupName(),
                "type", item.getCustomerType(), "is_manual_rate", item.getIsManualRate()));
    }

    public List<DropDownItem> getCustomerGroupDetails() {
        // One entry per customer group, ordered by group id rather than by name.
        return dropDown("SELECT DISTINCT group_id, group_name FROM " + CUSTOMER + " ORDER BY group_id");
    }

    public List<DropDownItem> getCustomers(String customerGroupId) {
        return dropDown("SELECT id, name FROM " + CUSTOMER + " WHERE group_id = ? ORDER BY name", customerGroupId);
    }

    public String getCustomerType(String customerName) {
        // The first customer with that exact name decides the type; the result is "" when none
        // matches.
        return text("SELECT type FROM " + CUSTOMER + " WHERE name = ?", customerName);
    }

    public int getIsManualRate(String customerName) {
        // Returns 0 both for an unknown customer and for a stored 0.
        return number("SELECT is_manual_rate FROM " + CUSTOMER + " WHERE name = ?", customerName);
    }

    // ---------------------------------------------------------------- delivery master data

    public void deleteRelationRecords() {
        clear(RELATION);
    }

    public void insertRelationRecords(List<Res_DropdownList> list) {
        insertAll(RELATION, list, item -> values("id", item.getId(), "name", item.getName()));
    }

    public List<DropDownItem> getRelationDetails() {
        return dropDown("SELECT id, name FROM " + RELATION + " ORDER BY rowid");
    }

    public void deleteReasonRecords() {
        clear(REASON);
    }

    public void insertReasonData(List<Res_DropDownItemList> list) {
        insertAll(REASON, list, item -> values("id", item.getId(), "name", item.getName()));
    }

    /** Undelivery reasons, for the undelivery tab. */
    public List<DropDownItem> getReasonDetails() {
        return dropDown("SELECT id, name FROM " + REASON + " ORDER BY rowid");
    }

    public void deleteIdProofRecords() {
        clear(ID_PROOF);
    }

    public void insertIdProofRecords(List<Res_IdProof> list) {
        insertAll(ID_PROOF, list, item -> values("id", item.getIdProofId(), "name", item.getIdProofName()));
    }

    public List<DropDownItem> getIdProofDetails() {
        return dropDown("SELECT id, name FROM " + ID_PROOF + " ORDER BY rowid");
    }

    public void deletePaymentNamesData() {
        clear(PAYMENT_NAME);
    }

    public void insertPaymentNamesData(List<Res_PaymentNames> list) {
        insertAll(PAYMENT_NAME, list, item -> values("id", item.getPaymentId(), "name", item.getPaymentName()));
    }

    public List<DropDownItem> getPaymentNamesData() {
        return dropDown("SELECT id, name FROM " + PAYMENT_NAME + " ORDER BY rowid");
    }

    public void deleteYearsRecords() {
        clear(YEARS);
    }

    public void insertCurrentYearsData(List<Res_CurrentYears> list) {
        insertAll(YEARS, list, item -> values("id", item.getYearId(), "name", item.getYear()));
    }

    public List<DropDownItem> getCurrentYearsList() {
        return dropDown("SELECT id, name FROM " + YEARS + " ORDER BY rowid");
    }

    public void deleteNotifications() {
        clear(NOTIFICATION);
    }

    // ---------------------------------------------------------------- offline records

    /** Returns the row id, or -1 when that consignment is already stored. */
    public long insertOfflineBookingData(String json, String consignmentNo, String currentYear) {
        return insertOnce(OFFLINE_BOOKING, json, consignmentNo, currentYear);
    }

    /** Each offline booking as {consignmentNo, requestJson}. */
    public List<String[]> getOfflineBookings() {
        return rows("SELECT consignment_no, json FROM " + OFFLINE_BOOKING + " ORDER BY rowid");
    }

    public void deleteOfflineBooking(String consignmentNo) {
        // Called once the record is sent, so it leaves the pending counts.
        getWritableDatabase().delete(OFFLINE_BOOKING, "consignment_no = ?", new String[]{consignmentNo});
    }

    public void deleteOfflineBookingRecords() {
        clear(OFFLINE_BOOKING);
    }

    public long getOfflineBookingsCount() {
        return count(OFFLINE_BOOKING);
    }

    /** Returns the row id, or -1 when that consignment is already stored. */
    public long insertOfflineDeliveryData(String json, String consignmentNo, String currentYear) {
        return insertOnce(OFFLINE_DELIVERY, json, consignmentNo, currentYear);
    }

    /** Each offline delivery as {consignmentNo, requestJson}. */
    public List<String[]> getOfflineDeliveries() {
        return rows("SELECT consignment_no, json FROM " + OFFLINE_DELIVERY + " ORDER BY rowid");
    }

    public void deleteOfflineDelivery(String consignmentNo) {
        getWritableDatabase().delete(OFFLINE_DELIVERY, "consignment_no = ?", new String[]{consignmentNo});
    }

    public void deleteOfflineDeliveryRecord() {
        clear(OFFLINE_DELIVERY);
    }

    public long getOfflineDeliveriesCount() {
        return count(OFFLINE_DELIVERY);
    }

    public long insertOfflineImage(String consignmentNo, String year, String imageType, String filePath) {
        // There is no uniqueness here, so one consignment can have several pending images.
        return getWritableDatabase().insert(OFFLINE_IMAGE, null, values("consignment_no", consignmentNo,
                "year", year, "image_type", imageType, "file_path", filePath));
    }

    /** Each offline image as {rowId, consignmentNo, year, imageType, filePath}. */
    public List<String[]> getOfflineImages() {
        // row_id comes back as text, the form deleteOfflineImage takes.
        return rows("SELECT row_id, consignment_no, year, image_type, file_path FROM " + OFFLINE_IMAGE + " ORDER BY row_id");
    }

    public void deleteOfflineImage(String rowId) {
        getWritableDatabase().delete(OFFLINE_IMAGE, "row_id = ?", new String[]{rowId});
    }

    public void deleteOfflineImages() {
        clear(OFFLINE_IMAGE);
    }

    public int getOfflineImagesCount() {
        // The same count as getOfflineAllImagesCount, narrowed to int.
        return (int) count(OFFLINE_IMAGE);
    }

    public long getOfflineAllImagesCount() {
        return count(OFFLINE_IMAGE);
    }

    /** All records still waiting to go online: offline bookings, deliveries and images. */
    public long getOfflineOnlineStatusCount() {
        // PICKUP rows are not part of this sum.
        return count(OFFLINE_BOOKING) + count(OFFLINE_DELIVERY) + count(OFFLINE_IMAGE);
    }

    // ---------------------------------------------------------------- plumbing

    private interface RowValues<T> {
        /**
         * Maps one model of a table's list to the row that insertAll writes.
         */
        ContentValues of(T item);
    }

    /** Column/value pairs; values are stored as text (numeric text takes the column's INTEGER affinity). */
    private static ContentValues values(Object... pairs) {
        // The pairs must alternate column name and value. An odd length throws on pairs[i + 1].
        // For example, values("id", 5, "name", null) stores id "5" and a NULL name.
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] == null ? null : String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    private <T> void insertAll(String table, List<T> list, RowValues<T> rowValues) {
        // A null list writes nothing; an empty list opens and closes an empty transaction.
        if (list == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // Every row goes in one transaction. If an exception escapes, endTransaction without
        // setTransactionSuccessful rolls back all the rows. A row that insert rejects only returns
        // -1 and does not stop the rest.
        db.beginTransaction();
        try {
            for (T item : list) {
                db.insert(table, null, rowValues.of(item));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private long insertOnce(String table, String json, String consignmentNo, String currentYear) {
        // CONFLICT_IGNORE makes a duplicate consignment_no return -1 and leave the stored JSON
        // unchanged.
        return getWritableDatabase().insertWithOnConflict(table, null,
                values("consignment_no", consignmentNo, "current_year", currentYear, "json", json),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    private void clear(String table) {
        // A null where clause deletes every row; the table itself stays.
        getWritableDatabase().delete(table, null, null);
    }

    private long count(String table) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), table);
    }

    private List<DropDownItem> dropDown(String sql, String... args) {
        List<DropDownItem> list = new ArrayList<>();
        // try-with-resources closes the cursor even when reading a row throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Column 0 is read as an int and column 1 as text, so every query passed here must
                // select an id and a name in that order.
                list.add(new DropDownItem(cursor.getInt(0), cursor.getString(1)));
            }
        }
        return list;
    }

    private <T> List<T> models(Class<T> type, String sql, String... args) {
        List<T> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // Each row's json column becomes one model; a NULL json yields a null entry, since
                // Gson returns null for null input.
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        }
        return list;
    }

    private List<String[]> rows(String sql, String... args) {
        List<String[]> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                // The width comes from the cursor, so one helper serves every column list.
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                list.add(row);
            }
        }
        return list;
    }

    /** The first column of the first row, or "" when there is none. */
    private String text(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // A NULL first value also gives "", so callers never get null.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : "";
        }
    }

    /** The first column of the first row, or 0 when there is none. */
    private int number(String sql, String... args) {
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            // A NULL value also reads as 0 through getInt.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
