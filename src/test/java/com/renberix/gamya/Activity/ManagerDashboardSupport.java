/*
 * Signs in as the manager and hands the dashboard to other tests, and follows one dashboard button
 * to the screen it starts. signIn must run after TestHost.setUp, because it logs in against the
 * stub server and then waits on the shared DBHelper singleton. open expects a button that is
 * visible for the signed-in role.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.renberix.gamya.Helper.DBHelper;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.robolectric.Robolectric;

/** The manager (all tabs) signed in, on the dashboard after its first-login sync; its buttons lead on. */
final class ManagerDashboardSupport {

    private ManagerDashboardSupport() {
    }

    static ModulesActivity signIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText("9876500001");
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText("manager");
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText("Manager@1");
        main.findViewById(R.id.login_btn).performClick();
        // Login runs asynchronously, so this waits until MainActivity has started the next screen.
        // It peeks rather than takes, so the intent stays queued for the line below.
        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        ModulesActivity modules = Robolectric.buildActivity(ModulesActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        DBHelper db = DBHelper.getInstance();
        // Waits until the manifest, route, delivery staff and year tables are all non-empty.
        // Callers therefore get the dashboard after its first sync, not partway through it.
        TestHost.await("the dashboard sync", () -> !db.getManifestList().isEmpty() && !db.getRouteList().isEmpty()
                && !db.getDeliveryStaffList().isEmpty() && !db.getCurrentYearsList().isEmpty());
        return modules;
    }

    /** Taps a shown button and opens the screen it starts. */
    static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
        View button = from.findViewById(buttonId);
        // A button hidden for this user fails here, with a clear assertion, before anything is
        // clicked.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        TestHost.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        // The started intent must name the expected class before that screen is built from it and
        // returned.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
