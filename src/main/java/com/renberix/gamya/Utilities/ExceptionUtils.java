/*
 * Turns exceptions into text and reports errors to a remote service. Two helpers turn a Throwable
 * into strings. sendErrorService gathers the OS release, the app version name, and the host id and
 * user name stored in shared preferences, adds them to the method-name text, and enqueues one
 * asynchronous Retrofit call through the App's API service.
 */
package com.renberix.gamya.Utilities;

import android.content.SharedPreferences;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

import com.renberix.gamya.App;
import com.renberix.gamya.BuildConfig;
import com.renberix.gamya.Model.Services.Request.Req_Error;
import com.renberix.gamya.SoftLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ExceptionUtils {
	/**
	 * Walks the cause chain from outermost to innermost, adding one entry per throwable. An entry
	 * is null when that throwable has no message, and a null argument gives an empty list.
	 */
	public static List<String> getExceptionMessageChain(Throwable throwable) {
		List<String> result = new ArrayList<>();
		while (throwable != null) {
			result.add(throwable.getMessage());
			throwable = throwable.getCause();
		}
		return result;
	}
	public static String getExceptionStackTrace(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
	public static String getApiVersion() {
		return Build.VERSION.RELEASE;
	}
	public static void sendErrorService(AppCompatActivity mContext, String ErrorCode, String ErrorDesc,String methodName)
	{

		// An activity that is finishing sends no report, so errors raised while it closes are
		// dropped.
		if(!mContext.isFinishing())
		{

			String Api=getApiVersion();
			String Appversion=getAppVersionName();
			SharedPreferences prefs = mContext.getSharedPreferences(((App)mContext.getApplication()).Mypref, mContext.MODE_PRIVATE);
			// Missing keys fall back to empty strings, so the report still goes out with blank
			// host and user values.
			String Comcode = prefs.getString(((App)mContext.getApplication()).HOST_ID, "");

			String username = prefs.getString(((App)mContext.getApplication()).USER_NAME, "");

			if (Comcode!=null&&username!=null&&Appversion!=null&&Api!=null) {
				// Device and user details travel with the fourth request field
				methodName=methodName+" AppVersion="+Appversion+" OSVersion="+Api+" Username="+username+
						"HostId="+Comcode;
				Req_Error error = new Req_Error(ErrorCode, ErrorDesc, "1", methodName, Comcode);
				SoftLog.e("sendErrorService", error.toString());

						((App)mContext.getApplication()).getApiService(false).sendError(error).enqueue(new Callback<Void>() {
							@Override
							public void onResponse(Call<Void> call, Response<Void> response) {

							}
							@Override
							public void onFailure(Call<Void> call, Throwable t) {

							}

						});
			}

		}
	}
	public static String getAppVersionName() {
		return BuildConfig.VERSION_NAME;

	}
}
