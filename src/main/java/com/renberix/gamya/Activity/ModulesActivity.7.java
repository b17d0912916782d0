package com.renberix.gamya.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.navigation.NavigationView;
import com.renberix.gamya.App;
import com.renberix.gamya.Descriptor.ErrorCodeDescriptor;
import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.Helper.NetworkStateReceiver;
import com.renberix.gamya.Helper.ServiceHelper;
import com.renberix.gamya.Interface.IAnimation;
import com.renberix.gamya.Interface.IProjParamCallback;
import com.renberix.gamya.Listeners.InternetConnectionListener;
import com.renberix.gamya.Listeners.WSCallerVersionListener;
import com.renberix.gamya.R;
import com.renberix.gamya.Utilities.ExceptionUtils;
import com.renberix.gamya.Utilities.MyUtils;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Screen with a navigation drawer that shows the logged-in user's details. It also fetches project
 * parameters from the server and stores each one in the Mypref preferences for later reads.
 */
public class ModulesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        InternetConnectionListener, IAnimation, WSCallerVersionListener, NetworkStateReceiver.NetworkStateReceiverListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

	CoordinatorLayout col_content = null;

	AppCompatTextView nav_user_name = null, nav_phno = null,
			nav_host = null, nav_company = null, nav_location = null,
			nav_version = null, nav_stock_status = null;

	AppCompatImageView img_logo = null;
	private int mShortAnimationDuration;
	Boolean isInternetAvailable = true;
	DBHelper dbHelper = DBHelper.getInstance();
	AlertDialog autoLogoutDialog;

	public void getProjectParmsForPincodeMandatory(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				// String.split drops trailing empty strings, so a value made only of commas gives
				// an empty array and reaches the failure branch. An empty value gives one empty
				// element. Example: "1,0" gives ["1","0"] and the flag becomes 1.
				String[] paramValArr = value.split(",");

				if (paramValArr.length > 0) {
					String[] boolArr = paramValArr[0].split(",");
					int fFlag = 0;
					// An empty first element keeps the flag at 0, so the pincode is stored as not
					// mandatory.
					if (!StringUtils.isEmpty(boolArr[0]))
						fFlag = Integer.parseInt(boolArr[0]);
					editor.putInt(((App) getApplication()).IS_DESTINATION_PINCODE_MANDATORY, fFlag);
					editor.apply();
				} else {
					ErrorCodeDescriptor errorCodeDescriptor = new ErrorCodeDescriptor();
					errorCodeDescriptor.setErrorCode(R.string.ser_val_empty);
					// Routes an unusable value through the same failure path as a failed call,
					// with the raw value added to the message.
					this.onServiceCallFailure(errorCodeDescriptor, "", "Param Value : " + value, "getProjectParameter");
				}
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				// This overload turns the error code into its string text before passing it on.
				// The volumetric and EDP callbacks pass the descriptor itself.
				onServiceCallFailure(ModulesActivity.this, getResources().getString(errorCodeDescriptor.getErrorCode()), param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			// If HOST_ID is stored under another type, the ClassCastException is reported and the
			// request still goes out with an empty host id.
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForTransshipment");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	public void getProjectParmsForTransshipment(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				String[] paramValArr = value.split(",");

				if (paramValArr.length > 0) {
					// Only the text before the first comma is kept. For example, "T,X" stores "T".
					editor.putString(((App) getApplication()).BOOKING_TYPE_VALUE, paramValArr[0]);
					editor.apply();
				} else {
					ErrorCodeDescriptor errorCodeDescriptor = new ErrorCodeDescriptor();
					errorCodeDescriptor.setErrorCode(R.string.ser_val_empty);
					this.onServiceCallFailure(errorCodeDescriptor, "", "Param Value : " + value, "getProjectParameter");
				}
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				onServiceCallFailure(ModulesActivity.this, getResources().getString(errorCodeDescriptor.getErrorCode()), param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForTransshipment");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	public void getProjectParmsForVolDenominator(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				int fFlag = 0;
				// Empty input stores -1, a number stores its value, and non-numeric input stores
				// 0. The exception is thrown before fFlag is assigned, so it keeps its initial 0.
				try {
					if (!StringUtils.isEmpty(value)) {
						fFlag = Integer.parseInt(value);
					} else {
						fFlag = -1;
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForVolDenominator");
				}
				editor.putInt(((App) getApplication()).DEFAULT_VOLUMETRIC_DENOMINATOR, fFlag);
				editor.apply();
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				onServiceCallFailure(ModulesActivity.this, errorCodeDescriptor, param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForVolDenominator");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	private void getProjectParmsForBipassEDP(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				// Stored as received, with no parsing. An empty value is stored as an empty
				// string.
				editor.putString(((App) getApplication()).BIPASSEDP, value);
				editor.apply();
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				onServiceCallFailure(ModulesActivity.this, errorCodeDescriptor, param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForBipassEDP");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	/*get Booking Stock flag value from server and store it*/
	public void getProjectParmsForBookingUsingStock(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				// Empty or non-numeric input stores 0. The exception is reported instead of being
				// thrown, so the preference is always written.
				int bValue = 0;
				try {
					if (!StringUtils.isEmpty(value)) {
						bValue = Integer.parseInt(value);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForBookingUsingStock");
				}

				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				editor.putInt(((App) getApplication()).BOOKING_USING_STOCK, bValue);
				editor.apply();
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				onServiceCallFailure(ModulesActivity.this, getResources().getString(errorCodeDescriptor.getErrorCode()), param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForBookingUsingStock");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	/*get Is_Booking_Stock flag value from server and store it*/
	public void getProjectParmsForIsBookingStock(final String parameterName) {
		String hostId = "";
		IProjParamCallback iProjParamCallback = new IProjParamCallback() {
			@Override
			public void onServiceCallSuccess(String value) {
				// Same rule as the booking stock flag: empty or non-numeric input stores 0.
				int bValue = 0;
				try {
					if (!StringUtils.isEmpty(value)) {
						bValue = Integer.parseInt(value);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForIsBookingStock");
				}

				SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).edit();
				editor.putInt(((App) getApplication()).IS_BOOKING_STOCK, bValue);
				editor.apply();
			}

			@Override
			public void onServiceCallFailure(ErrorCodeDescriptor errorCodeDescriptor, String param, String message, String reqFor) {
				onServiceCallFailure(ModulesActivity.this, getResources().getString(errorCodeDescriptor.getErrorCode()), param, message, reqFor);
			}

			@Override
			public void onServiceCallFailure(String param) {
				onServiceCallFailure(ModulesActivity.this, param, true, false);
			}

			@Override
			public void onServiceCallFinish() {
				/* Action when service call is fully completed */
				checkServicesCountForAnimation();
			}
		};

		try {
			hostId = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE).getString(((App) getApplication()).HOST_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "getProjectParmsForIsBookingStock");
		}

		ServiceHelper.getProjectParameter(parameterName, ((App) getApplication()).getApiService(false),
				iProjParamCallback, hostId, col_content);
	}

	public void activityStart() {
		// Loaded before hideAnimation runs, so the field is set from the first use on.
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
		hideAnimation();

		// Registers this activity only when no listener is set, so an existing listener is never
		// replaced.
		if (((App) getApplication()).getmInternetConnectionListener() == null) {
			((App) getApplication()).setmInternetConnectionListener(this);
		}

		String userName = "", mobile = "", host = "", company = "",
				location = "", logoURL = "";
		int stockId = -1, bookingUsingStock = 0, isBookingStock = 0;
		String userId = "";

		// A ClassCastException stops the reads at the failing key. Keys read earlier keep their
		// values, and later ones keep the defaults set above.
		try {
			SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
			userName = sharedPreferences.getString(((App) getApplication()).USER_NAME, "");
			mobile = sharedPreferences.getString(((App) getApplication()).MOBILE_NO, "");
			host = sharedPreferences.getString(((App) getApplication()).HOST_ID, "");
			company = sharedPreferences.getString(((App) getApplication()).COMPANY_NAME, "");
			location = sharedPreferences.getString(((App) getApplication()).CURRENT_LOCATION_NAME, "");
			logoURL = sharedPreferences.getString(((App) getApplication()).COMPANY_LOGO_URL, "");
			stockId = sharedPreferences.getInt(((App) getApplication()).STOCK_ID, -1);
			bookingUsingStock = sharedPreferences.getInt(((App) getApplication()).BOOKING_USING_STOCK, 0);
			isBookingStock = sharedPreferences.getInt(((App) getApplication()).IS_BOOKING_STOCK, 0);
			userId = sharedPreferences.getString(((App) getApplication()).USER_ID, "");
		} catch (ClassCastException e) {
			e.printStackTrace();
			ExceptionUtils.sendErrorService(ModulesActivity.this, ExceptionUtils.getExceptionMessageChain(e).toString(), ExceptionUtils.getExceptionStackTrace(e), "activityStart");
		}

		try {
			// If the package lookup fails, the version label keeps whatever text it already had.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			nav_version.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		nav_user_name.setText(userName);
		nav_phno.setText(mobile);
		nav_host.setText(host);
		nav_company.setText(company);
		nav_location.setText(location);

		// System.currentTimeMillis counts from the UTC epoch, and 86400000 ms is one day. The
		// cache key therefore changes at UTC midnight, not at local midnight.
		if (!StringUtils.isEmpty(logoURL)) {
			// signature changes once a day so the cached logo is refreshed daily
			Glide.with(this)
					.load(logoURL)
					.placeholder(R.drawable.ic_logo)
					.signature(new ObjectKey(System.currentTimeMillis() / 86400000L))
					.into(img_logo);
		}

		if (StringUtils.isEmpty(String.valueOf(bookingUsingStock)))
			bookingUsingStock = 0;

		if (StringUtils.isEmpty(String.valueOf(isBookingStock)))
			isBookingStock = 0;

		// 1 means booking with stock, and isBookingStock picks manual (0) or auto (any other
		// value). 0 means booking without stock. Any other value shows a snackbar and reports the
		// error, and stockId is used only in that report.
		if (bookingUsingStock == 1) {
			if (isBookingStock == 0) //as per manual stock
				nav_stock_status.setText(getResources().getString(R.string.mobile_booking_with_manual_stock));
			else //as per auto stock
				nav_stock_status.setText(getResources().getString(R.string.mobile_booking_with_auto_stock));
		} else if (bookingUsingStock == 0) {
			nav_stock_status.setText(getResources().getString(R.string.mobile_booking_without_stock));
		} else {
			MyUtils.getSnackbar(col_content, getResources().getString(R.string.stock_id_not_set));
			ExceptionUtils.sendErrorService(ModulesActivity.this, "Stockid not properly set " + stockId, "", "activityStart");
		}

		// Master data is fetched only when the intent flags a first login and the connection is
		// marked available. Otherwise the stored data is resumed.
		if (getIntent().getBooleanExtra(((App) getApplication()).FIRST_TIME_LOGIN, false) && isInternetAvailable)
			getMasterData();
		else
			resumeData();

		// An empty user id, including one left empty after a failed preference read, forces a
		// logout. This runs after the data load above has already started.
		if (StringUtils.isEmpty(userId))
			logout();

		// Screen size is stored in the application object so code outside this activity can read
		// it.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		ModulesActivity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		((App) getApplication()).setScreenHeight(displayMetrics.heightPixels);
		((App) getApplication()).setScreenWidth(displayMetrics.widthPixels);

		// The session expiry check runs after the load has started, so an expired session still
		// triggers the load before the dialog appears.
		autoLogout();

		setAccessPermissions();
	}

	public void autoLogout() {
		SharedPreferences sharedPreferences = getSharedPreferences(((App) getApplication()).Mypref, Context.MODE_PRIVATE);
		// The expiry date is stored as ddMMyyyy text. "-1" is the fallback when no expiry has been
		// saved.
		String dateLogout = sharedPreferences.getString(((App) getApplication()).AUTO_LOGOUT, "-1");

		Date dateCurrent = null, dateLogoutFrom = null;
		Date cal = Calendar.getInstance().getTime();

		// Formatting today and parsing it back drops the time of day. For example, 10:30 today
		// becomes 00:00 today, so the comparison is by calendar day.
		SimpleDateFormat formatter = new SimpleDateFormat("ddMMyyyy", new Locale("en"));
		String formattedCurrentDate = formatter.format(cal);

		// Both parses share one try block. If the first parse fails, the second never runs and
		// both dates stay null.
		try {
			dateCurrent = formatter.parse(formattedCurrentDate);
			dateLogoutFrom = formatter.parse(dateLogout);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Without two parsed dates, no dialog is shown and the case is only reported.
		if (!(dateCurrent == null || dateLogoutFrom == null)) {
			// The session counts as expired on the stored day itself as well as on any later day.
			if (dateCurrent.equals(dateLogoutFrom) || dateCurrent.after(dateLogoutFrom)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ModulesActivity.this);
				builder.setTitle(getResources().getString(R.string.session_expired));
				builder.setMessage(getResources().getString(R.string.your_login_session_expired));
				// The dialog has only this button, and pressing it is the only way the dialog
				// leads to a logout.
				builder.setPositiveButton(getResources().getString(R.string.logout), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cleanup runs only while the dialog is still showing, so a click
						// after it has been dismissed does nothing.
						if (autoLogoutDialog != null && autoLogoutDialog.isShowing()) {
							autoLogoutDialog.dismiss();

							// Offline notifications, deliveries, images and bookings are deleted
							// before the preferences are cleared.
							dbHelper.deleteNotifications();
							dbHelper.deleteOfflineDeliveryRecord();
							dbHelper.deleteOfflineImages();
							dbHelper.deleteOfflineBookingRecords();

							SharedPreferences.Editor editor = getSharedPreferences(((App) getApplication()).Mypref, MODE_PRIVATE).edit();

							// clear removes every key in Mypref, including the login data and the
							// stored project parameters. The next start therefore begins logged
							// out.
							editor.clear();
							editor.apply();

							// MainActivity is started before this activity finishes, so the user
							// never lands on an empty task.
							ModulesActivity.this.startActivity(new Intent(ModulesActivity.this, MainActivity.class));
							ModulesActivity.this.finish();
						}
					}
				});

				// The dialog is kept in a field so the click handler can check and dismiss this
				// same instance.
				autoLogoutDialog = builder.create();

				// Showing a dialog on a finishing activity fails because its window is going away,
				// so the dialog is skipped in that case.
				if (!ModulesActivity.this.isFinishing()) {
					autoLogoutDialog.show();
				}
			}
		} else {
			ExceptionUtils.sendErrorService(ModulesActivity.this, "dateCurrent == null & dateLogout == null", "", "autoLogout");
		}
	}

}
