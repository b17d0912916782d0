/*
 * Fetches the store page with one blocking OkHttp call inside doInBackground, pulls the version
 * text out with STORE_VERSION, and compares it with the installed name through isNewer.
 * onPostExecute then passes the single Boolean to the listener. No match, any exception and an
 * equal version all end as false, so the listener never gets a separate error.
 */
package com.renberix.gamya.Helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Listeners.WSCallerVersionListener;

import org.apache.commons.lang3.math.NumberUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the store page of this build's application id (its package name on a device) in the
 * background and tells the listener, on the main thread, whether the version listed there is newer
 * than the installed one. Any failure reports false.
 */
public class GooglePlayStoreAppVersionNameLoader extends AsyncTask<Void, Void, Boolean> {

    /**
     * %s takes BuildConfig.APPLICATION_ID; hl=en asks for the English page.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=%s&hl=en";
    /**
     * Group 1 is the text between the softwareVersion div tags with the surrounding whitespace
     * trimmed; the lazy quantifier and the \s* on both sides do the trimming, and the text cannot
     * contain '<'.
     */
    private static final Pattern STORE_VERSION =
            Pattern.compile("<div itemprop=\"softwareVersion\">\\s*([^<]+?)\\s*</div>");

    private final Context context;
    private final WSCallerVersionListener listener;

    public GooglePlayStoreAppVersionNameLoader(Context context, WSCallerVersionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        Request request = new Request.Builder()
                .url(String.format(STORE_PAGE, BuildConfig.APPLICATION_ID))
                .build();
        // try-with-resources closes the response and its body on every path, including the
        // no-match and exception paths.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            Matcher matcher = STORE_VERSION.matcher(response.body().string());
            // When the pattern finds nothing, the && stops there and the installed version is
            // never looked up.
            return matcher.find() && isNewer(matcher.group(1), installedVersionName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isNewVersionAvailable) {
        listener.onGetResponse(isNewVersionAvailable);
    }

    /**
     * Falls back to BuildConfig.VERSION_NAME when the package lookup throws or versionName is
     * null.
     */
    private String installedVersionName() {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (name != null) {
                return name;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return BuildConfig.VERSION_NAME;
    }

    // Compares dotted versions part by part as numbers: "1.10.0" is newer than "1.9.2"; a missing
    // part counts 0.
    private static boolean isNewer(String store, String installed) {
        String[] a = store.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Non-digits are stripped before parsing, so "3-beta" counts 3. A part with no digits
            // becomes "" and toInt gives its default 0, as does a digit string too long for an
            // int.
            int x = i < a.length ? NumberUtils.toInt(a[i].replaceAll("\\D", "")) : 0;
            int y = i < b.length ? NumberUtils.toInt(b[i].replaceAll("\\D", "")) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // All parts are equal, e.g. "2.0" against "2" compares 2=2 and then 0=0, so the store
        // version is not newer.
        return false;
    }
}
