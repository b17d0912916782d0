/*
 * Shows the employee's pending deliveries as a list or as a map. getRunsheetList asks a web
 * service, through ServiceHelper, for runsheet rows and replaces the DBHelper table with the
 * answer. showRunsheetPendingList then rebuilds the RecyclerView adapter from that table, using
 * the filter and sort choices that the bottom-sheet dialog stores in a shared ViewModel. A switch
 * swaps the list for a MapView: the adapter's rows are geocoded on a background thread and drawn
 * as numbered markers. A barcode scan finds a consignment in the list, and two connectivity
 * sources keep isInternetAvailable and the sync menu item current.
 */
package com.renberix.gamya.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.polyak.iconswitch.IconSwitch;
import com.renberix.gamya.Adapters.DeliveryListAdapter;
import com.renberix.gamya.App;
import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Exceptions.CustomInvalidIndexException;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IDeliveryListCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Model.Services.Request.Req_DispRunsheet_List;
import com.renberix.gamya.Model.Services.Response.Res_DispRunsheet_List;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import com.renberix.gamya.Utilities.PaintUtils;
import com.renberix.gamya.ViewModel.DeliveryListActivityViewModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Two connectivity sources write the same isInternetAvailable flag: the app-wide
 * InternetConnectionListener and the NetworkStateReceiver listener. Whichever fired last decides
 * whether the map switch may open.
 */
public class DeliveryListActivity extends AppCompatActivity implements InternetConnectionListener,
        IAnimation, NetworkStateReceiver.NetworkStateReceiverListener, OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Read only in onConnected, to fetch the device's last known location.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Stays 0 until activityStart reads the platform's short animation time. Any crossfade that
     * runs before that uses a zero duration.
     */
    private int mShortAnimationDuration;
    /**
     * Null until onMapReady delivers the map; reloadMapMarkers and placeMarkersOnMap check it
     * before drawing.
     */
    private GoogleMap gmap;

    /**
     * Process-wide database helper; onCreate and onResume fetch the instance again if this field
     * is null.
     */
    DBHelper dbHelper = DBHelper.getInstance();

    /**
     * Built once in callBottomFilter during onCreate; openFilterDialog only shows it, so the chip
     * states persist between openings.
     */
    BottomSheetDialog bottomSheetDialog;

    /**
     * Registered by whichever runs first, onCreateOptionsMenu or onResume, since both check for
     * null. onDestroy unregisters it and clears it.
     */
    private NetworkStateReceiver networkStateReceiver;

    /**
     * The sync menu item, captured in onCreateOptionsMenu; null until the menu exists, hence the
     * null checks in the network callbacks.
     */
    MenuItem menuItem;

    /**
     * Starts true, so the map switch is allowed before any connectivity callback has arrived.
     */
    Boolean isInternetAvailable = true;

    /**
     * Container of the list; it is shown or hidden opposite to mapView when the switch moves.
     */
    private ConstraintLayout constraintLayout = null;

    private CoordinatorLayout col_content = null;

    private SearchView searchView = null;

    private RecyclerView recyclerView = null;

    private MapView mapView = null;

    private IconSwitch swMapView;

    private LottieAnimationView av_loader = null;

    /**
     * Set only when showRunsheetPendingList creates a new adapter, so it is the same object as the
     * RecyclerView's adapter. The map code reads its data list.
     */
    private DeliveryListAdapter adapter = null;

    /**
     * Assigned later in onCreate than the switch listener that uses it. The listener reads the
     * field at tap time, so it sees the assigned value.
     */
    private PermissionListener permission_for_internet = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_list);

        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }

        //Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics;
        // Obtain the FirebaseAnalytics instance
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Client used by onConnected for the last known location.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Widgets initialization and instantiation
        col_content = findViewById(R.id.col_activity_delivery_list);
        recyclerView = findViewById(R.id.rv_delivery_list);
        searchView = findViewById(R.id.sv_delivery_list);

        constraintLayout = findViewById(R.id.cv_delivery_list);
        av_loader = findViewById(R.id.av_loader_delivery_list);

        swMapView = findViewById(R.id.icon_switch);
        swMapView.setActiveTintIconRight(R.drawable.ic_location);

        mapView = findViewById(R.id.mapview);

        // The MapView keeps its own state in a nested bundle under "MapViewBundleKey", the same
        // key onSaveInstanceState writes.
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle("MapViewBundleKey");
        }
        mapView.onCreate(mapViewBundle);
        // The map arrives asynchronously in onMapReady, which stores it in gmap.
        mapView.getMapAsync(this);

        //Show map switch if enabled
        Boolean isMapSwitch;
        // The preference read throws ClassCastException if the key holds a non-boolean value. The
        // fallback false hides the switch toolbar.
        try {
            isMapSwitch = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getBoolean(((App) getApplication()).MAP_SWITCH, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            isMapSwitch = false;
        }

        final Toolbar map_switch = findViewById(R.id.toolbar_map_switch);
        if (isMapSwitch) {
            map_switch.setVisibility(View.VISIBLE);
        } else {
            map_switch.setVisibility(View.GONE);
        }

        // RIGHT means map view. With a connection, the required permissions are requested and
        // permission_for_internet handles the grant; without one, the switch is moved back to the
        // list side.
        swMapView.setCheckedChangeListener(current -> {
            if (current == IconSwitch.Checked.RIGHT) {
                if (isInternetAvailable) {
                    TedPermission.with(DeliveryListActivity.this)
                            .setPermissionListener(permission_for_internet)
                            .setRationaleMessage(
                                    getResources().getString(R.string.wifi_permission_msg))
                            .setDeniedMessage(getResources().getString(R.string.denied_message))
                            .setPermissions(Manifest.permission.INTERNET,
                                    Manifest.permission.ACCESS_WIFI_STATE,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION)
                            .check();
                } else {
                    swMapView.setChecked(IconSwitch.Checked.LEFT);
                    MyUtils.getSnackbar(col_content,
                            "Required internet or wifi connection to view maps");

                }
            } else {
                // LEFT restores the list and hides the map.
                constraintLayout.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
            }

        });

        final FloatingActionButton bulkdelivery = findViewById(R.id.fab_activity_bulk_delivery);
        // The bulk delivery button is hidden on this screen whatever the settings are.
        bulkdelivery.setVisibility(View.GONE);

        final Toolbar pendingDeliveryToolbar = findViewById(R.id.toolbar);

        // A LinearLayoutManager whose predictive item animations are turned off.
        RecyclerView.LayoutManager mLayoutManager =
                new LinearLayoutManager(DeliveryListActivity.this) {
                    @Override
                    public boolean supportsPredictiveItemAnimations() {
                        //Disabling item change animation
                        return false;
                    }
                };

        recyclerView.setLayoutManager(mLayoutManager);

        pendingDeliveryToolbar.setTitle(getResources().getString(R.string.pending_deliveries));
        pendingDeliveryToolbar.setTitleTextColor(
                getResources().getColor(R.color.primaryTextColor));
        // The toolbar's navigation icon closes the screen and hides any open keyboard.
        pendingDeliveryToolbar.setNavigationOnClickListener(view -> {
            finish();
            MyUtils.hideSoftKeyboard(DeliveryListActivity.this);
        });

        setSupportActionBar(pendingDeliveryToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        EditText searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(getResources().getColor(R.color.primaryTextColor));
        searchEditText.setTextColor(getResources().getColor(R.color.primaryTextColor));

        // Each change in the search text goes through the adapter's Filter. While no adapter is
        // set yet, false is returned and the SearchView keeps its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                DeliveryListAdapter deliveryListAdapter =
                        (DeliveryListAdapter) recyclerView.getAdapter();
                if (deliveryListAdapter != null) {
                    deliveryListAdapter.getFilter().filter(newText);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        // A grant swaps the list for the map and starts geocoding the current rows. A denial
        // changes nothing, so the switch stays on the map side while the list remains visible.
        permission_for_internet = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                constraintLayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                reloadMapMarkers();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
            }
        };

        // Order in onCreate: start the service call, then set the default sort and filter values
        // in the ViewModel, then register the listener and draw the cached rows from the database.
        getRunsheetList();

        callBottomFilter();

        activityStart();
    }

    // The MapView follows the activity's lifecycle, as the maps library requires.
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // The app keeps no listener that is destroyed, so a later screen can register itself.
        if (((App) getApplication()).getmInternetConnectionListener() == this) {
            ((App) getApplication()).setmInternetConnectionListener(null);
        }
        // The listener is removed before the receiver is unregistered. Clearing the field lets the
        // null checks in onResume and onCreateOptionsMenu register a fresh receiver.
        if (networkStateReceiver != null) {
            networkStateReceiver.removeListener(this);

            unregisterReceiver(networkStateReceiver);

            networkStateReceiver = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Reuses a nested map bundle if one exists, otherwise attaches a new one before the
        // MapView writes into it; onCreate reads the same key back.
        Bundle mapViewBundle = outState.getBundle("MapViewBundleKey");
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();

            outState.putBundle("MapViewBundleKey", mapViewBundle);
        }

        mapView.onSaveInstanceState(mapViewBundle);
    }

    /**
     * Clears every marker, then geocodes the adapter's rows away from the UI thread. With no rows
     * it flips the switch back to the list; with no map yet it only hides the loader.
     */
    private void reloadMapMarkers() {
        if (gmap != null) {
            gmap.clear();

            if (adapter != null && adapter.getDataList() != null &&
                    adapter.getDataList().size() > 0) {
                // filterMarkers does blocking Geocoder lookups, so it runs on AsyncTask's executor
                // and posts its result back through runOnUiThread.
                AsyncTask.execute(() -> filterMarkers(adapter.getDataList()));
            } else {
                swMapView.setChecked(IconSwitch.Checked.LEFT);
            }
        } else {
            hideAnimation();
        }
    }

    public void check() {
        Geocoder geocoder = new Geocoder(this);
        List<Address> addresses = null;

        if (Geocoder.isPresent()) {
            try {
                addresses = geocoder.getFromLocationName("Hyderabad", 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null) {
                Address location = addresses.get(0);
                location.getLatitude();
                location.getLongitude();
            }
        }
    }

    /**
     * Builds the filter sheet with two chip groups. Filter chips: all is 0, tv_cod_filter is 1,
     * tv_to_pay_filter is 2. Sort chips: consignment number is 0, customer is 1, runsheet number
     * is 2. A tap resets its siblings' style, highlights itself, writes the code into the
     * ViewModel and redraws the list.
     */
    public void callBottomFilter() {

        bottomSheetDialog = new BottomSheetDialog(DeliveryListActivity.this);
        View sheetView =
                getLayoutInflater().inflate(R.layout.fragment_filter_bottom_dialog, null);
        bottomSheetDialog.setContentView(sheetView);


        AppCompatTextView tv_done_filter = sheetView.findViewById(R.id.tv_done_filter);
        tv_done_filter.setOnClickListener(v -> bottomSheetDialog.dismiss());

        AppCompatTextView tv_consign_no_filter = sheetView.findViewById(R.id.tv_consign_no_filter);
        AppCompatTextView tv_customer_filter = sheetView.findViewById(R.id.tv_customer_filter);
        AppCompatTextView tv_runsheetNoFilterView =
                sheetView.findViewById(R.id.tv_runsheetno_filter);

        // ViewModelProviders.of(this) gives the activity-scoped instance, the same one
        // showRunsheetPendingList observes, so the codes set here reach its observers.
        DeliveryListActivityViewModel model =
                ViewModelProviders.of(this).get(DeliveryListActivityViewModel.class);

        //Check for TrueCare Flavor
        if (BuildConfig.FLAVOR.equalsIgnoreCase(((App) getApplication()).FLAVOR_TRUECARE)) {
            tv_runsheetNoFilterView.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_runsheetNoFilterView.setTextColor(Color.WHITE);
            model.setSortByData(2);
        } else {
            tv_consign_no_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_consign_no_filter.setTextColor(Color.WHITE);
            model.setSortByData(0);
        }

        AppCompatTextView tv_cod_filter = sheetView.findViewById(R.id.tv_cod_filter);
        AppCompatTextView tv_to_pay_filter = sheetView.findViewById(R.id.tv_to_pay_filter);
        AppCompatTextView tv_all_filter = sheetView.findViewById(R.id.tv_all_filter);
        tv_all_filter.setBackgroundColor(
                getResources().getColor(R.color.selected_filter_color));
        tv_all_filter.setTextColor(Color.WHITE);
        // The filter always starts on the all chip (code 0).
        model.setFilterByData(0);

        tv_cod_filter.setOnClickListener(v -> {
            tv_to_pay_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_all_filter.setBackgroundResource(R.drawable.badge_oval_button);

            tv_to_pay_filter.setTextColor(Color.BLACK);
            tv_all_filter.setTextColor(Color.BLACK);

            tv_cod_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_cod_filter.setTextColor(Color.WHITE);

            model.setFilterByData(1);
            showRunsheetPendingList();
        });

        tv_to_pay_filter.setOnClickListener(v -> {
            tv_cod_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_all_filter.setBackgroundResource(R.drawable.badge_oval_button);

            tv_cod_filter.setTextColor(Color.BLACK);
            tv_all_filter.setTextColor(Color.BLACK);

            tv_to_pay_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_to_pay_filter.setTextColor(Color.WHITE);

            model.setFilterByData(2);
            showRunsheetPendingList();
        });

        tv_all_filter.setOnClickListener(v -> {
            tv_to_pay_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_cod_filter.setBackgroundResource(R.drawable.badge_oval_button);

            tv_to_pay_filter.setTextColor(Color.BLACK);
            tv_cod_filter.setTextColor(Color.BLACK);

            tv_all_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_all_filter.setTextColor(Color.WHITE);

            model.setFilterByData(0);
            showRunsheetPendingList();
        });

        tv_consign_no_filter.setOnClickListener(v -> {
            tv_customer_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_customer_filter.setTextColor(Color.BLACK);

            // In the unselected state the runsheet chip uses the badge_oval_white background,
            // while the other chips use badge_oval_button.
            tv_runsheetNoFilterView.setBackgroundResource(R.drawable.badge_oval_white);
            tv_runsheetNoFilterView.setTextColor(Color.BLACK);

            tv_consign_no_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_consign_no_filter.setTextColor(Color.WHITE);

            model.setSortByData(0);
            showRunsheetPendingList();
        });

        tv_customer_filter.setOnClickListener(v -> {
            tv_consign_no_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_consign_no_filter.setTextColor(Color.BLACK);

            tv_runsheetNoFilterView.setBackgroundResource(R.drawable.badge_oval_white);
            tv_runsheetNoFilterView.setTextColor(Color.BLACK);

            tv_customer_filter.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_customer_filter.setTextColor(Color.WHITE);

            model.setSortByData(1);
            showRunsheetPendingList();
        });

        tv_runsheetNoFilterView.setOnClickListener(v -> {
            tv_consign_no_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_consign_no_filter.setTextColor(Color.BLACK);

            tv_customer_filter.setBackgroundResource(R.drawable.badge_oval_button);
            tv_customer_filter.setTextColor(Color.BLACK);

            tv_runsheetNoFilterView.setBackgroundColor(
                    getResources().getColor(R.color.selected_filter_color));
            tv_runsheetNoFilterView.setTextColor(Color.WHITE);

            model.setSortByData(2);
            showRunsheetPendingList();
        });

    }

    /**
     * Hides the loader, caches the animation duration and redraws the list. This screen becomes
     * the app's connection listener only when no other listener is set; onDestroy clears it only
     * if it is still this screen.
     */
    public void activityStart() {
        hideAnimation();
        //Retrieve and cache the system's default "short" animation time.
        mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        if (((App) getApplication()).getmInternetConnectionListener() == null) {
            ((App) getApplication()).setmInternetConnectionListener(this);
        }

        showRunsheetPendingList();
    }

    /**
     * Runs on a background thread (started through AsyncTask.execute in reloadMapMarkers) because
     * Geocoder lookups block on I/O. The list must not be empty: locations.get(0) below throws on
     * an empty list, and reloadMapMarkers only calls this when the adapter's data list has at
     * least one entry.
     */
    private void filterMarkers(List<Res_DispRunsheet_List> list) {

        // A snapshot of the adapter's list, so the indexes below stay stable while the background
        // work runs.
        List<Res_DispRunsheet_List> newList = new ArrayList<>(list);

        List<String> locations = new ArrayList<>(newList.size());

        for (Res_DispRunsheet_List rdsl : newList) {
            // Each row's destination becomes a geocoder query string; index i of locations matches
            // row i of newList.
            locations.add(MyUtils.getGoogleSearchableLocation(rdsl.getDestinationLocation()));
        }

        List<String> zipCodes = new ArrayList<>();
        List<Res_DispRunsheet_List> filteredDsl_list = new ArrayList<>();

        // The first row is always kept, which is why an empty list must never reach this method.
        zipCodes.add(locations.get(0));
        filteredDsl_list.add(newList.get(0));

        // Skip consecutive entries with the same location
        for (int i = 1; i < locations.size(); i++) {
            // Repeats are only dropped when they are adjacent, and the comparison ignores case.
            // Locations [A, a, B, A] give zipCodes [A, B, A] with their first rows.
            if (!locations.get(i - 1).equalsIgnoreCase(locations.get(i))) {
                zipCodes.add(locations.get(i));
                filteredDsl_list.add(newList.get(i));
            }
        }

        List<LatLng> latLngList = new ArrayList<>();

        List<Res_DispRunsheet_List> newFilteredDsl_list = new ArrayList<>();

        if (Geocoder.isPresent()) {
            Geocoder coder = new Geocoder(getApplicationContext(), Locale.US);
            List<Address> addressList;

            // One lookup per kept location. Rows with no result, or with a latitude or longitude
            // of exactly 0.0, are dropped together with their row, so latLngList and
            // newFilteredDsl_list stay index-aligned. If no Geocoder is present, both lists stay
            // empty.
            for (int i = 0; i < zipCodes.size(); i++) {
                try {
                    addressList = coder.getFromLocationName(
                            zipCodes.get(i), 1);

                    if (addressList.size() > 0
                            && addressList.get(0).getLatitude() != 0.0
                            && addressList.get(0).getLongitude() != 0.0) {
                        latLngList.add(new LatLng(addressList.get(0).getLatitude(),
                                addressList.get(0).getLongitude()));

                        newFilteredDsl_list.add(filteredDsl_list.get(i));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ExceptionUtils.sendErrorService(DeliveryListActivity.this,
                            ExceptionUtils.getExceptionMessageChain(e).toString(),
                            ExceptionUtils.getExceptionStackTrace(e), "filterMarkers");
                }
            }
        }

        List<LatLng> newSet_latLngList = new ArrayList<>();
        List<Res_DispRunsheet_List> newSet_filterDsl_List = new ArrayList<>();

        // A second pass drops consecutive equal coordinates, because different query strings can
        // geocode to the same point. Points [P, P, Q] become [P, Q].
        if (latLngList.size() > 0) {
            newSet_latLngList.add(latLngList.get(0));
            newSet_filterDsl_List.add(newFilteredDsl_list.get(0));

            for (int i = 1; i < latLngList.size(); i++) {
                if (!latLngList.get(i - 1).equals(latLngList.get(i))) {
                    newSet_latLngList.add(latLngList.get(i));
                    newSet_filterDsl_List.add(newFilteredDsl_list.get(i));
                }
            }
        }

        // The last marker takes the list's last row only when that row has the last point's
        // location, so a row that failed to geocode or was dropped never labels another point.
        if (latLngList.size() > 1 && locations.get(locations.size() - 1).equalsIgnoreCase(
                MyUtils.getGoogleSearchableLocation(newSet_filterDsl_List.get(
                        newSet_filterDsl_List.size() - 1).getDestinationLocation()))) {
            // Example: rows r1 to r4 with locations A, B, C, C. Only r3 survives for C, and this
            // swap makes the last marker show r4 instead.
            newSet_filterDsl_List.set(newSet_filterDsl_List.size() - 1,
                    newList.get(newList.size() - 1));
        }

        // GoogleMap must be changed on the main thread, so marker placement is posted there. Empty
        // lists lead placeMarkersOnMap to switch back to the list.
        runOnUiThread(
                () -> placeMarkersOnMap(newSet_latLngList, newSet_filterDsl_List));

    }

    public void showRunsheetPendingList() {

        // One-element arrays, so the observer lambdas can write values while the arrays stay
        // effectively final. Both start at 0 and are read by the database query below.
        int[] filterBy = {0};
        int[] sortBy = {0};

        DeliveryListActivityViewModel model =
                ViewModelProviders.of(this).get(DeliveryListActivityViewModel.class);

        // The observers of an earlier call wrote to that call's arrays; they go before new ones
        // are added.
        model.getFilterByData().removeObservers(this);
        model.getSortByData().removeObservers(this);

        model.getFilterByData().observe(this, integer -> {
            // A value of -1 is reported and leaves the array at its previous value.
            if (integer == -1) {
                ExceptionUtils.sendErrorService(DeliveryListActivity.this, "integer == -1", "",
                        "showRunsheetPendingList filterBy");
                return;
            }
            filterBy[0] = integer;

        });

        model.getSortByData().observe(this, integer -> {
            if (integer == -1) {
                ExceptionUtils.sendErrorService(DeliveryListActivity.this, "integer == -1", "",
                        "showRunsheetPendingList sortBy");
                return;
            }
            sortBy[0] = integer;
        });

        MyUtils.hideSoftKeyboard(this);

        // When this preference is true, the rows come from a runsheet-based query that takes no
        // filter or sort values.
        Boolean isRunsheetNumber;
        try {
            isRunsheetNumber =
                    getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getBoolean(((App) getApplication()).IS_DELIVERY_LIST_BY_RUNSHEET_NO,
                            false);
        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(DeliveryListActivity.this,
                    ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "showRunsheetPendingList");
            isRunsheetNumber = false;
        }

        try {
            List<Res_DispRunsheet_List> list;
            if (isRunsheetNumber) {
                list = dbHelper.getDeliveryListDetailsByRunsheet();
            } else {
                list = dbHelper.getDeliveryListDetails(filterBy, sortBy);
            }

            // A non-null list either refreshes the existing adapter or creates the first one. Only
            // the create path stores the adapter in the field used by the map code.
            if (list != null) {
                //setting up adapter
                if (recyclerView != null && recyclerView.getAdapter() != null) {

                    DeliveryListAdapter customFilterAdapter =
                            (DeliveryListAdapter) recyclerView.getAdapter();

                    if (customFilterAdapter.getDeliveryList() != null) {
                        // Data is replaced only when the new list is not equal to the current one;
                        // both branches refresh the view.
                        if (!customFilterAdapter.getDeliveryList().equals(list)) {
                            customFilterAdapter.setDeliveryList(list);
                            customFilterAdapter.notifyDataSetChanged();
                        } else {
                            customFilterAdapter.notifyDataSetChanged();
                        }
                    } else {
                        customFilterAdapter.setDeliveryList(list);
                        customFilterAdapter.notifyDataSetChanged();
                    }

                } else {
                    adapter = new DeliveryListAdapter(DeliveryListActivity.this, list, false);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A null list keeps whatever rows are shown and asks the user to refresh.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                MyUtils.getNegativeAlert(DeliveryListActivity.this,
                        getResources().getString(R.string.no_data_available_refresh), false);
            }
        } catch (Exception e) {
            // Any exception from the query or the adapter is reported, and the rows already shown
            // remain.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            e.printStackTrace();
            ExceptionUtils.sendErrorService(DeliveryListActivity.this,
                    e.getMessage() + ExceptionUtils.getExceptionMessageChain(e),
                    ExceptionUtils.getExceptionStackTrace(e), "showRunsheetPendingList");
        }
    }

    /**
     * Draws one numbered marker per geocoded point, wires the info-window toggle and moves the
     * camera to fit the markers.
     */
    private void placeMarkersOnMap(List<LatLng> latLngList,
                                   List<Res_DispRunsheet_List> filteredDsl_list) {

        if (gmap != null) {

            List<Marker> markers = new ArrayList<>(latLngList.size());

            for (int i = 0; i < latLngList.size(); i++) {

                // Numbers count down. With three points the first marker shows "3" and the last
                // shows "1".
                Bitmap bitmap =
                        PaintUtils.makeBitmap(DeliveryListActivity.this, String.valueOf(latLngList.size() - i),
                                getResources().getColor(R.color.ic_marker_normal_color));

                // When no bitmap is made, that point gets no marker, so markers can hold fewer
                // entries than latLngList and the camera step counts only real markers.
                if(bitmap != null) {
                    MarkerOptions marker =
                            new MarkerOptions().position(latLngList.get(i))
                                    .title(filteredDsl_list.get(i).getConsignmentNo())
                                    .snippet(filteredDsl_list.get(i).getConsigneeAddress())
                                    .draggable(false)
                                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));

                    markers.add(gmap.addMarker(marker));
                }
            }

            // Each tap toggles the marker's info window. Returning true stops the map's default
            // tap behaviour of moving the camera and opening the window.
            GoogleMap.OnMarkerClickListener listener = marker -> {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                } else {
                    marker.showInfoWindow();
                }
                return true;
            };

            gmap.setOnMarkerClickListener(listener);

            /* Center the map and zoom to display all the markers in the "markers" list, padded
            by 10% of the screen width :*/
            if (markers.size() > 1) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker marker : markers) {
                    builder.include(marker.getPosition());
                }

                LatLngBounds bounds = builder.build();

                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                // The screen size is passed explicitly, so the bounds update does not depend on
                // the map's own layout size. On a 1080-pixel-wide screen the padding is 108
                // pixels.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width, height,
                        (int) (width * 0.10));

                gmap.animateCamera(cu);

            } else if (markers.size() == 1) {
                // A single marker cannot form bounds, so the camera centres on it at zoom level
                // 12.
                final CameraUpdate center =
                        CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 12.0f);
                gmap.animateCamera(center);
            } else {
                // With no markers there is nothing to show, so the switch returns to the list.
                swMapView.setChecked(IconSwitch.Checked.LEFT);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_delivery_list, menu);

        // Kept so networkAvailable and networkUnavailable can show or hide the sync action.
        menuItem = menu.findItem(R.id.sync);

        // registering the receiver for callback
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.sync) {
            // Setting an empty query also sends empty text through onQueryTextChange, which clears
            // the adapter filter before the service call.
            searchView.setQuery("", false);
            getRunsheetList();
            return true;
        }

        if (id == R.id.scan) {

            //Instantiate IntentIntegrator by passing in current Activity
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.setPrompt(getResources().getString(R.string.scan_consignment));

            //Initiate the scan
            scanIntegrator.initiateScan();

            return true;
        }

        if (id == R.id.filter) {
            openFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void getRunsheetList() {

        // Each value stays empty if its preference read throws. A ClassCastException on one key
        // also leaves every later key empty.
        String hostId = "";
        String originLocId = "";
        String companyId = "";
        String employeeId = "";

        try {
            hostId =
                    getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
            originLocId =
                    getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).ORIGIN_LOC_ID, "");
            companyId =
                    getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).COMPANY_ID, "");
            employeeId =
                    getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).EMPLOYEE_ID, "");
            getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).USER_ID, "");

        } catch (ClassCastException e) {
            e.printStackTrace();
            ExceptionUtils.sendErrorService(DeliveryListActivity.this,
                    ExceptionUtils.getExceptionMessageChain(e).toString(),
                    ExceptionUtils.getExceptionStackTrace(e), "getRunsheetList");
        }

        Date date = Calendar.getInstance().getTime();
        // The request window runs from today to two days ahead, both formatted as month/day/year
        // in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
        String currentDate = dateFormat.format(date);

        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 2);
        String twoDaysLater = dateFormat.format(c.getTime());

        showAnimation();

        // The later date is passed before today's date.
        final Req_DispRunsheet_List req_dispRunsheet = new Req_DispRunsheet_List(hostId, companyId,
                employeeId, "0", twoDaysLater, currentDate, "0", "0", "0", "0",
                originLocId, "0", "0");

        IDeliveryListCallback transactionCallBack = new IDeliveryListCallback() {

            @Override
            public void onServiceCallSuccess(List<Res_DispRunsheet_List> list) {

                // A non-empty answer replaces the cached table. An empty one clears it, so the
                // list redraws empty rather than showing old rows.
                if(list != null && list.size() != 0) {
                    dbHelper.deleteDeliveryListRecords();
                    dbHelper.insertDeliveryData(list);

                    showRunsheetPendingList();
                    hideAnimation();
                }
                else{
                    dbHelper.deleteDeliveryListRecords();
                    showRunsheetPendingList();
                    hideAnimation();
                }
            }

            @Override
            public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor,
                                             String tag, String message, String title) {
                // A failed call also clears the cached rows before redrawing, then passes the
                // error details on to the overload that takes this activity.
                dbHelper.deleteDeliveryListRecords();

                showRunsheetPendingList();

                hideAnimation();
                onServiceCallFailure(DeliveryListActivity.this, errorCodeDescriptor, tag, message,
                        title);

            }

            @Override
            public void onServiceOffline(ViewGroup container, String message) {
                // Offline leaves the database untouched and only shows a message.
                MyUtils.getSnackbar(col_content,
                        getResources().getString(R.string.no_i_connection));
            }

            @Override
            public void onServiceCallFailure(String errorMsg) {
                dbHelper.deleteDeliveryListRecords();

                showRunsheetPendingList();

                hideAnimation();
                // Same clearing and redraw as the other failure path, for failures that carry only
                // a message.
                onServiceCallFailure(DeliveryListActivity.this, errorMsg);
            }

            @Override
            public void onServiceCallFinish() {
                // Hides the loader whatever the outcome of the call.
                hideAnimation();
            }
        };

        ServiceHelper.getRunsheetList(((App) getApplication()).getApiService(false),
                transactionCallBack, req_dispRunsheet, col_content);
    }

    private void openFilterDialog() {

        bottomSheetDialog.show();

    }

    @Override
    public void showAnimation() {
        // The loader and the list are crossfaded; showAnimation and hideAnimation pass the same
        // pair in opposite order.
        MyUtils.crossfade(this, av_loader, recyclerView, mShortAnimationDuration);
    }

    @Override
    public void hideAnimation() {
        MyUtils.crossfade(this, recyclerView, av_loader, mShortAnimationDuration);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        //retrieve scan result
        IntentResult scanningResult =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            //we have a result
            String consigNo = scanningResult.getContents();

            // isEmpty also covers null contents, which the scanner returns when the scan is
            // cancelled.
            if (StringUtils.isEmpty(consigNo)) {
                MyUtils.getSnackbar(col_content,
                        getResources().getString(R.string.scan_cancelled));
            } else {
                searchScannedConsigNo(consigNo);
            }
        } else {
            // else continue with any other code you need in the method
            super.onActivityResult(requestCode, resultCode, intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView lifecycle forwarding happens before the screen's own work.
        mapView.onResume();

        if (dbHelper == null) {
            dbHelper = DBHelper.getInstance();
        }

        // Registers a receiver again if none is registered.
        if (networkStateReceiver == null) {
            networkStateReceiver = new NetworkStateReceiver();
            networkStateReceiver.addListener(this);
            registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        // The list is redrawn from the database on every resume.
        showRunsheetPendingList();
        activityStart();
    }

    /**
     * Opens the scanned consignment when its row is on screen. Otherwise the number goes into the
     * search box, which filters the list.
     */
    public void searchScannedConsigNo(String consigNo) {

        int consigPosition;
        consigNo = consigNo.trim();

        //hide keyboard
        MyUtils.hideSoftKeyboard(this);

        //setting up adapter
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            DeliveryListAdapter adapter = (DeliveryListAdapter) recyclerView.getAdapter();

            List<Res_DispRunsheet_List> mFilteredList = adapter.getDeliveryList();

            // This copy is used only in the error report below.
            List<Res_DispRunsheet_List> deliveryList =
                    new ArrayList<>(adapter.getDeliveryListMfiltered());

            //Start searching the consignNo
            if (mFilteredList != null && mFilteredList.size() > 0) {
                try {
                    // A CustomInvalidIndexException shows its message and falls back to -1, which
                    // skips the direct selection.
                    consigPosition = adapter.getItemPosition(mFilteredList, consigNo);
                } catch (CustomInvalidIndexException e) {
                    e.printStackTrace();
                    MyUtils.getSnackbar(col_content, e.getMessage());
                    consigPosition = -1;
                }

                boolean isSelected = false;

                if (consigPosition >= 0) {
                    RecyclerView.ViewHolder viewHolder;

                    try {
                        // Returns null for rows that are not laid out, such as rows scrolled off
                        // screen; those fall back to the search box.
                        viewHolder = recyclerView.findViewHolderForAdapterPosition(consigPosition);

                        if (viewHolder != null) {
                            DeliveryListAdapter.MyViewHolder itemViewHolder =
                                    (DeliveryListAdapter.MyViewHolder) viewHolder;
                            // performClick returns true only if the row has a click listener, and
                            // only then is the search step skipped.
                            isSelected = itemViewHolder.constraintLayout.performClick();
                        }

                    } catch (IndexOutOfBoundsException e) {
                        ExceptionUtils.sendErrorService(DeliveryListActivity.this,
                                "if(consigPosition >= 0) > catch(IndexOutOfBoundsException e)",
                                "consigPosition==" + consigPosition + " mFilteredList==" + mFilteredList + " deliveryList==" + deliveryList,
                                "searchScannedConsigNo");
                        e.printStackTrace();
                        MyUtils.getSnackbar(col_content, e.getMessage());
                    }
                }

                if (!isSelected && !StringUtils.isEmpty(consigNo)) {
                    // Submitting the query filters the list down to the scanned number and expands
                    // the search field.
                    searchView.setQuery(consigNo, true);
                    searchView.setIconifiedByDefault(false);
                }
            } else {
                // Shown when the adapter has no rows to search.
                MyUtils.getSnackbar(col_content, getResources().getString(R.string.no_runsheet_list));
            }

            MyUtils.hideSoftKeyboard(this);
        } else {
            // Shown when no adapter has been set yet.
            MyUtils.getNegativeAlert(DeliveryListActivity.this,
                    getResources().getString(R.string.invalid_entry), false);
        }
    }

    @Override
    public void onInternetUnavailable() {
        // Called through the app-wide listener registered in activityStart.
        isInternetAvailable = false;
    }

    @Override
    public void onInternetAvailable() {
        isInternetAvailable = true;
    }

    @Override
    public boolean isInternetAvailable() {
        return isInternetAvailable;
    }

    @Override
    public void networkAvailable() {
        // Receiver callback: besides setting the flag, it shows the sync action.
        isInternetAvailable = true;

        if (menuItem != null) {
            menuItem.setVisible(true);
        }
    }

    @Override
    public void networkUnavailable() {
        // Receiver callback: besides clearing the flag, it hides the sync action so no service
        // call can be started.
        isInternetAvailable = false;

        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        gmap = googleMap;

        // The map style is a JSON string stored as a resource.
        final MapStyleOptions options =
                new MapStyleOptions(getResources().getString(R.string.map_style_json));
        googleMap.setMapStyle(options);

        // Runs once the map has finished loading. With rows to show, it turns on the my-location
        // layer; with none, the switch returns to the list.
        gmap.setOnMapLoadedCallback(() -> {
            if (adapter != null && adapter.getDataList() != null &&
                    adapter.getDataList().size() > 0) {

                try {
                    UiSettings settings = gmap.getUiSettings();

                    settings.setMyLocationButtonEnabled(true);

                    // setMyLocationEnabled needs a location permission, so it is called only when
                    // the fine or coarse permission is granted. Any exception is printed and
                    // ignored.
                    if (ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(this,
                                    Manifest.permission.ACCESS_COARSE_LOCATION) ==
                                    PackageManager.PERMISSION_GRANTED) {
                        gmap.setMyLocationEnabled(true);
                        MapsInitializer.initialize(this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                swMapView.setChecked(IconSwitch.Checked.LEFT);
            }
        });

        // These map controls are set as soon as the map is ready, before it has loaded.
        UiSettings settings = gmap.getUiSettings();
        settings.setZoomControlsEnabled(true);
        settings.setCompassEnabled(true);
        settings.setIndoorLevelPickerEnabled(true);
        settings.setMapToolbarEnabled(false);
        settings.setAllGesturesEnabled(true);

        // Hides the loader once the map is ready.
        hideAnimation();
    }


    @Override
    public void onConnected(@Nullable Bundle bundle) {

        try {
            // The last known location may be null, in which case nothing is added to the map.
            // getLastLocation throws SecurityException without a location permission, and that
            // exception is caught below.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null) {
                    double currentLatitude = location.getLatitude();
                    double currentLongitude = location.getLongitude();
                    addCurrentLocationToMap(currentLatitude, currentLongitude);
                }
            });

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Enables the my-location layer when permission allows. It then limits zoom-out to level 7,
     * adds a "MyLocation" marker and moves the camera there without animation.
     */
    private void addCurrentLocationToMap(double currentLatitude, double currentLongitude) {
        //Place current location marker
        try {
            UiSettings settings = gmap.getUiSettings();

            settings.setMyLocationButtonEnabled(true);

            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) ==
                            PackageManager.PERMISSION_GRANTED) {

                gmap.setMyLocationEnabled(true);
                MapsInitializer.initialize(this);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        gmap.setMinZoomPreference(7f);
        LatLng currentLocation = new LatLng(currentLatitude, currentLongitude);
        gmap.addMarker(new MarkerOptions().position(currentLocation).title("MyLocation"));
        gmap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
    }

    @Override
    public void onCacheUnavailable() {

    }
}
