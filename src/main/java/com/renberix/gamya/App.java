/*
 * Application subclass that holds the app's shared key strings and constants and builds the
 * Retrofit service proxies used for HTTP calls. onCreate must run first: it prepares a shared
 * OkHttp builder with long timeouts, initialises DBHelper and stores the application context in a
 * static field. Each getApiService or getGoogleApiService call then builds a new Retrofit
 * instance. Its client is copied from that builder, gets its own connectivity interceptor and
 * shares one lazily created disk cache. The interceptor reports connectivity events to whichever
 * InternetConnectionListener is registered at that moment, so a screen should register before it
 * starts requests.
 */
package com.renberix.gamya;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.renberix.gamya.Activity.TrackingActivity;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Interface.IAPIService;
import com.renberix.gamya.Interface.IGoogleAPIService;
import com.renberix.gamya.Listeners.InternetConnectionListener;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Extending MultiDexApplication installs multidex support when the process starts, before onCreate
 * runs.
 */
public class App extends MultiDexApplication {

    /**
     * Flavor identifiers are non-static instance fields, so callers must reach them through the
     * App object rather than through the class.
     */
    public String FLAVOR_TRUECARE = "truecare";

    public String FLAVOR_ICL = "icl";
    public String FLAVOR_BOMBAX = "bombax";

    public String FLAVOR_ASIAN = "asian";
    public String FLAVOR_QMS = "qms";
    public String FLAVOR_FIRSTMAIL = "firstmail";
    public String FLAVOR_ARROW = "arrow";
    public String FLAVOR_DNS = "dns";
    public String FLAVOR_CORELOGISTICS = "corelogistics";
    public String FLAVOR_TIMETOTIME = "timetotime";
    public String FLAVOR_TRISYS = "trisys";

    public String FLAVOR_RAAJLOGISTICS = "raajlogistics";
    public String FLAVOR_MAJESTIC = "majestic";
    public String FLAVOR_SHDON = "shdon";
    public String FLAVOR_TEJAS = "tejas";
    public String FLAVOR_GCL = "gcl";
    public String FLAVOR_GV = "gv";
    public String FLAVOR_MAHATHI = "mahathi";
    public String FLAVOR_PXC = "pxc";
    public String FLAVOR_ARYA = "arya";

    /**
     * These static strings are mutable and shared by the whole process, so a reassignment anywhere
     * is seen by every later reader.
     */
    public static String BRANCH_TYPE = "413";
    public static String MENU_OBJ_ID = "9915";
    public static String TYPE = "0";

    /**
     * Final instance constants; unlike the static ones they need an App reference to read.
     */
    public final int SIGNATURE = 600;
    public final int MEDIA_TYPE_IMAGE = 1;
    public final String imageExtension = ".jpg";

    public final int REQUEST_CODE_IMMEDIATE_UPDATE = 12356;

    /**
     * Shown as user-facing messages; being static final, they can be read without the application
     * instance.
     */
    public static final String msgNoConnectivityException = "Your Network is unavailable. Check your data or wifi connection";
    public static final String msgCustomInvalidIndexException = "Please Sync the Data to proceed";

    public final String currentStatusId = "0";
    public final String runsheetId = "0";
    public final String isNew = "1";
    public final String isManualRate = "0";

    /**
     * paramNameForBiPassEDP and BIPASSEDP hold the same string, as do
     * paramNameForVolumetricDenominator and DEFAULT_VOLUMETRIC_DENOMINATOR, so each pair names one
     * and the same key.
     */
    public final String paramNameForBiPassEDP = "BiPassEDP";
    public final String paramNameForIsConsignTranshipment = "IsConsignTranshipment";
    public final String paramNameForVolumetricDenominator = "VolumetricDenominator";
    public final String paramNameForBookingUsingStock = "BookingUsingStock";
    public final String paramNameForIsBookingStock = "IsBookingStock";
    public final String paramNameForIsPincodeMandatory = "IsPincodeMandatory";

    public final String pickupBookingDate = "PickupBookingDate";

    public final String pnosType = "1";
    public final int isRequestFrom = 0;
    public final boolean isForceUpdate = true;

    /**
     * A plain int constant; as a final instance field it cannot be changed at runtime.
     */
    public final int consignmentNoLength = 15;
    public final int customerRefNo = 0;
    public final int offlineTabsCount = 2;

    /*Preference names*/
    public String Mypref = "pref";
    public String MyPrefNonKill = "MyPrefNonKill";

    /*variables*/
    public String HOST_ID = "HostId";
    public String MOBILE_NO = "MobileNo";
    public String COMPANY_ID = "CompanyId";
    public String EMPLOYEE_ID = "EmployeeId";
    public String USER_NAME = "UserName";
    public String ORIGIN_LOC_ID = "OrigLcnId";
    public String USER_ID = "Userid";
    public String STOCK_ID = "StockId";
    public String CONSIGNMENT_NO = "ConsignmentNo";
    public String CONSIGNMENT_YEAR = "ConsignmentYear";
    public String CONSIGNEE_ADDRESS = "ConsigneeAddress";
    public String NO_OF_PIECES = "No_of_Pieces";
    public String COMPANY_NAME = "CompanyName";
    public String ROLE_ID = "roleID";
    public String CURRENT_LOCATION_NAME = "CurrentLocationName";
    public String NO_OF_DAYS = "noOfDays";
    public String AUTO_LOGOUT = "autoLogout";
    public String WEIGHT = "Weight";
    public String MANIFEST_NO = "ManifestNo";
    public String MANIFEST_CONSIGNMENT_YEAR = "ManifestConsignYear";
    public String PIECES_LIST = "PiecesList";
    public String ORIGIN_COUNTRY_ID = "OrgCountryId";
    public String SUB_TOTAL = "SubTotal";
    public String IMEINO = "IMEINo";
    public String COMPANY_LOGO_URL = "CompanyLogo";
    public String ROUTE_ID = "RouteId";
    public String DELIVERY_STAFF_EMP_ID = "DeliveryStaffEmpId";
    public String RECEIVED_LOCATION_ID = "RecLcnId";
    public String VOLUMETRIC_WEIGHT = "VolumetricWeight";
    public String ACTUAL_WEIGHT = "ActualWeight";
    public String IS_CHECKBOX_VISIBLE = "IsCheckboxVisiable";
    public String BOOKING_TYPE_VALUE = "BookingTypeValue";
    public String IS_DESTINATION_PINCODE_MANDATORY = "IsDestinationPincodeMandatory";
    /**
     * Key matching is case-sensitive, so "isBookingStock" here and "IsBookingStock" in
     * paramNameForIsBookingStock are two distinct keys.
     */
    public String IS_BOOKING_STOCK = "isBookingStock";
    public String DEFAULT_VOLUMETRIC_DENOMINATOR = "VolumetricDenominator";


    /*Keys*/
    public String CONSIGNEE_STATE_ID = "ConsigneeStateId";
    public String CONSIGNEE_COUNTRY_ID = "ConsigneeCountryId";
    public String CONSIGNEE_CITY_ID = "ConsigneeCityId";
    public String PERMISSION_LIST = "permissionsList";
    public String APP_VERSION = "AppVersion";
    public String ABOUT_US = "AboutUs";
    /**
     * The mixed-case spelling must be used exactly as written, because a key spelled any other way
     * would not match.
     */
    public String ADDRESS = "aDdress";
    public String CONTACT_US_MAIL = "ContactUsMail";
    public String CONTACT_US_MOBILE1 = "ContactUsMobile1";
    public String CONTACT_US_MOBILE2 = "ContactUsMobile2";


    /*Analytics*/
    public String LOGIN_DATA = "LoginEvent";
    public String BOOKING_EVENT = "BookingEvent";
    public String ORIGIN_LOCATION = "OriginLocation";
    public String DESTINATION_LOCATION = "DestinationLocation";
    public String DESTINATION_LOCATION_ID = "DestinationLocationId";
    public String DESTINATION_PINCODE = "DestinationPincode";
    public String DELIVERY_EVENT = "DeliveryEvent";
    /**
     * Holds the same string as DESTINATION_LOCATION, so both fields refer to one key.
     */
    public String DESTINATION = "DestinationLocation";
    public String POD_IMAGE = "PodImage";
    public String OTHER_IMAGE = "OtherImage";
    public String PERSON_IMAGE = "PersonImage";
    public String SIGNATURE_IMAGE = "Signature";
    public String BOOKING_TO_DELIVERY_TAT = "BookingToDeliveryTAT";
    public String RUNSHEET_TO_DELIVERY_TAT = "RunsheetToDeliveryTAT";
    public String PICKUP_TO_BOOKING_TAT = "PickupToBookingTAT";
    public String DOCS_NONDOCS = "DocsNonDocs";
    public String OS_VERSION = "OSVersion";
    public String POD_ICON_CLICK = "PODiconClick";
    public String POD_ICON_CLICK_EVENT = "PODiconClickEvent";
    public String CALL_ICON_CLICK = "CALLiconClick";
    public String CALL_ICON_CLICK_EVENT = "CALLiconClickEvent";
    public String CHANGE_PASSWORD_EVENT = "ChangePasswordEvent";
    public String UNDELIVERY_EVENT = "UndeliveryEvent";

    /**
     * A numeric value stored as a String, so callers compare or send it as text.
     */
    public String SESSION_CHANNEL_ID = "6073";
    public String BOOKING = "Booking";

    public String PICKUP_REQUEST = "PickupRequest";
    public String RUNSHEET = "Runsheet";
    public String FORWARDING_TO_AGENT = "ForwardingtoAgent";
    public String RECEIVE_MANIFEST = "ReceiveManifest";
    public String OUT_FOR_DELIVERY = "OutForDelivery";
    public String DELIVERY = "Delivery";
    public String BULK_DELIVERY = "BulkDelivery";
    public String POD_UPLOAD = "PODUpload";
    public String TRACKING = "Tracking";
    public String QUICK_RUNSHEET = "QuickRunsheet";
    public String QUICK_REMOTE_RUNSHEET = "QuickRemoteRunsheet";
    public String MAP_SWITCH = "MapSwitch";
    /**
     * Unlike the other module names, this value contains a space, and code that matches it must
     * keep that space.
     */
    public String PIECE_SCANNER = "Piece Scanner";

    /* Sessions */
    public String SESSION_ID = "sessionId";


    /* Activity request codes */
    public int RECEIVE_MANIFEST_UPDATE_CODE = 1001;
    /**
     * Same string as paramNameForBiPassEDP.
     */
    public String BIPASSEDP = "BiPassEDP";
    public String BOOKING_OBJ = "BookingObj";
    public String VOLUMETRIC_DETAILS = "volumetricDetails";
    /**
     * Differs only in case from paramNameForBookingUsingStock ("BookingUsingStock"), so the two
     * are separate keys.
     */
    public String BOOKING_USING_STOCK = "bookingUsingStock";

    public String FIRST_TIME_LOGIN = "firstTimeLogin";
    public String SUGGESTION_CALL = "suggestionCall";
    public String CALL_FOR_WALKTHROUGH = "isCallFromModulesActivity";
    public String EMPLOYEE_TYPE = "EmployeeType";

    public String POD_UPLOAD_SET = "PodUploadSet";

    public String PICKUP_LIST_OBJ = "PickupList";

    /*Pickup Request */
    public String PICKUP_NUMBER = "pickupNumber";
    public String PICKUP_ROW_ID = "pickupRowId";
    public String IS_FROM_PICKUP = "IsFromPickup";

    public String IS_DELIVERY_LIST_BY_RUNSHEET_NO = "IsDeliveryListByRunsheetNo";

    /* App Languages */
    public String LANGUAGE_CODE = "appLanguage";  // SELECTED LANGUAGE CODE SAVE
    public String PREVIEW_LIST = "intent_image_item";

    // Screen width
    public int screenWidth = 1080;
    /**
     * Both values are defaults that stay in place until the setters run. Height has a setter but
     * no getter, so readers use the public field directly.
     */
    public int screenHeight = 1776;


    /*Quick activity is online*/
    public String IS_USER_ONLINE = "isUserOnline";

    /* List Stock In Booking*/
    public String LIST_STOCK = "listStock";

    public String TRACK_HISTORY = "trackHistory";

    public String LANGUAGE_PREFERENCE = "languagesPreference";


    /*ACTIVITIES YEAR POSITION PREFS*/
    public String POD_UPLOAD_ACTIVITY_YEAR_POSITION = "PodUploadActivityYearPosition";
    public String MANIFEST_ACTIVITY_YEAR_POSITION = "ManifestActivityYearPosition";
    public String QUICK_RUNSHEET_ACTIVITY_YEAR_POSITION = "QuickRunsheetActivityYearPosition";
    public String QUICK_REMOTE_RUNSHEET_ACTIVITY_YEAR_POSITION = "QuickRemoteRunsheetActivityYearPosition";
    public String QUICK_OUT_FOR_DELIVERY_ACTIVITY_YEAR_POSITION = "QuickOutForDeliveryActivityYearPosition";
    public String PIECE_UPDATE_ACTIVITY_YEAR_POSITION = "PieceUpdateActivityYearPosition";
    public String FORWARD_TO_AGENT_ACTIVITY_YEAR_POSITION = "FwdToAgentActivityYearPosition";

/*Variables Ends*/


    static {
        // Runs once when the class loads, before any activity inflates layouts, so AppCompat can
        // load vector drawables from resources on every API level.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Returns 1080 until setScreenWidth stores another value.
     */
    public int getScreenWidth() {

        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    //Receives the connectivity callbacks raised by the network interceptor used by Retrofit.
    private InternetConnectionListener mInternetConnectionListener;
    /**
     * Null until onCreate calls setContext. isInternetAvailable reads it, so connectivity checks
     * depend on onCreate having run.
     */
    public static Context context;

    public InternetConnectionListener getmInternetConnectionListener() {
        return mInternetConnectionListener;
    }

    public void setmInternetConnectionListener(InternetConnectionListener mInternetConnectionListener) {
        this.mInternetConnectionListener = mInternetConnectionListener;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * An instance method that writes a static field, so the most recent assignment is what every
     * static reader sees.
     */
    public void setContext(Context context) {
        App.context = context;
    }

    /**
     * Constant to switch logs On and Off
     */
    public static final int showLogs = 1;
    /**
     * Holds Cache Variables and its locations
     */
    public static final int DISK_CACHE_SIZE = 2 * 1024 * 1024;// 2MB cache
    /**
     * Holds Google Map static variable
     */
    public static final String MAP_VIEW_BUNDLE_KEY = "MapViewBundleKey";
    /**
     * getApiService(Boolean) reads this field at call time, so reassigning it affects only
     * services created afterwards. Retrofit rejects a base URL that does not end in "/".
     */
    public static String apiBaseUrl = "https://tracking-service.example/eZTrackingService.svc/";
    public static String googleApiBaseUrl = "https://maps.google.com/";
    /**
     * Holds only the most recently built Retrofit instance; every provideRetrofit call overwrites
     * it.
     */
    Retrofit retrofit;

    /**
     * The template for every client. It is null before onCreate, and provideOkHttpClient would
     * then fail.
     */
    public OkHttpClient.Builder client;
    private IAPIService apiService;
    private IGoogleAPIService googleAPIService;
    /**
     * Created on first use by getCache and reused after that, so every client built here shares
     * one disk cache.
     */
    private Cache cache;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each timeout is 1440 seconds, which is 24 minutes, for connecting, reading and writing
        // alike.
        client = new OkHttpClient.Builder()
                .connectTimeout(1440, TimeUnit.SECONDS)
                .readTimeout(1440, TimeUnit.SECONDS)
                .writeTimeout(1440, TimeUnit.SECONDS);
        // Both calls receive the application context, which lives as long as the process rather
        // than any single activity.
        DBHelper.init(getApplicationContext());
        setContext(getApplicationContext());

    }


    //Creates the API service for the default base url
    public IAPIService getApiService(Boolean connectionFlag) {
        // Every call builds a new Retrofit and OkHttp client. Only the shared builder's settings
        // and the cache carry over, and connectionFlag goes into the new interceptor.
        apiService = null;
        return apiService = provideRetrofit(apiBaseUrl, connectionFlag).create(IAPIService.class);
    }


    //This method is used for Retrofit and OkHttp
    //Here we are setting the base url and the okHttpClient provider
    private Retrofit provideRetrofit(String baseUrl, Boolean connectionFlag) {
        // The Gson converter turns JSON request and response bodies into the model types declared
        // by the service interfaces.
        return retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(provideOkHttpClient(connectionFlag))
                .addConverterFactory(GsonConverterFactory.create(new Gson()))
                .build();
    }

    //Builds the OkHttp client with the connectivity interceptor and the disk cache
    private OkHttpClient provideOkHttpClient(Boolean connectionFlag) {
        // Building from the shared builder and then taking a new builder gives a separate copy.
        // Without it, each call would add another interceptor to the shared builder, and later
        // clients would stack them.
        OkHttpClient.Builder client = this.client.build().newBuilder();
        // The anonymous interceptor forwards its callbacks to the registered listener. When no
        // listener is set, the null checks below drop those events silently.
        client.addInterceptor(new NetworkConnectionInterceptor(connectionFlag) {
            @Override
            public boolean isInternetAvailable() {
                // The qualifier App.this is required: an unqualified call would resolve to this
                // override itself and recurse without end.
                return App.this.isInternetAvailable();
            }

            @Override
            public void onInternetUnavailable() {
                if (mInternetConnectionListener != null) {
                    mInternetConnectionListener.onInternetUnavailable();
                }
            }

            @Override
            public void onInternetAvailable() {
                if (mInternetConnectionListener != null) {
                    mInternetConnectionListener.onInternetAvailable();
                }
            }

            @Override
            public void onCacheUnavailable() {
                if (mInternetConnectionListener != null) {
                    mInternetConnectionListener.onCacheUnavailable();
                }
            }
        });
        // Attaching the same Cache to every client means cached responses are shared across all
        // services built here, up to the 2 MB DISK_CACHE_SIZE.
        client.cache(getCache());
        return client.build();
    }

    private boolean isInternetAvailable() {
        // Uses the static context rather than this, so it relies on onCreate having stored it. A
        // missing ConnectivityManager counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        // On API 23 and above, the active network counts as online only if its transport is Wi-Fi,
        // cellular or ethernet; any other transport returns false. Only the transport is checked,
        // so a joined Wi-Fi network without real internet access still returns true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            if (capabilities == null) {
                return false;
            }
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
        } else {

            // Older API levels use the deprecated NetworkInfo check; no active network, or one
            // that is not connected, returns false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The cache directory is looked up on every call but used only the first time, when the single
     * Cache instance is created.
     */
    public Cache getCache() {
        File httpCacheDirectory = getApplicationContext().getCacheDir();
        if (cache == null)
            cache = new Cache(httpCacheDirectory, DISK_CACHE_SIZE);
        return cache;
    }

    /**
     * Same as getApiService(Boolean) but with a caller-chosen base URL, which must also end in
     * "/".
     */
    public IAPIService getApiService(String baseUrl, Boolean connectionFlag) {
        apiService = null;
        return apiService = provideRetrofit(baseUrl, connectionFlag).create(IAPIService.class);
    }


    /**
     * Builds the Google service against a caller-chosen base URL, using the same client setup and
     * shared cache.
     */
    public IGoogleAPIService getGoogleApiService(String baseUrl, Boolean connectionFlag) {
        googleAPIService = null;
        return googleAPIService = provideRetrofit(baseUrl, connectionFlag).create(IGoogleAPIService.class);
    }

    /**
     * Uses googleApiBaseUrl as it stands at call time.
     */
    public IGoogleAPIService getGoogleApiService(Boolean connectionFlag) {
        googleAPIService = null;
        return googleAPIService = provideRetrofit(googleApiBaseUrl, connectionFlag).create(IGoogleAPIService.class);
    }

    /**
     * Returns the same field as getmInternetConnectionListener; the two getters are
     * interchangeable.
     */
    public InternetConnectionListener getInternetConnectionListener() {
        return mInternetConnectionListener;
    }

    /**
     * Accepts only a TrackingActivity, which must implement InternetConnectionListener for this
     * assignment to compile. It replaces any listener set through setmInternetConnectionListener,
     * since only one listener is held at a time.
     */
    public void setInternetConnectionListener(TrackingActivity mInternetConnectionListener) {
        this.mInternetConnectionListener = mInternetConnectionListener;
    }
}
