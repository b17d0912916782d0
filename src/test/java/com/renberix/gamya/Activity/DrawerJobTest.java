/*
 * Drives the signed-in dashboard's navigation drawer and the login screen's links through
 * Robolectric, and checks the intent each choice starts. Every drawer test signs in through
 * ManagerDashboardSupport.signIn against the stub courier server. select then taps an item by id
 * and returns the intent it started, after draining whatever the dashboard had already started.
 * opensAndGoesBack builds the target screen from that intent and checks that its home button
 * finishes it. setUp saves the default locale and tearDown restores it, because one test switches
 * the app's language code to te through setLanguage.
 */
package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.renberix.gamya.App;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import courierstub.CourierServer;

@RunWith(RobolectricTestRunner.class)
public class DrawerJobTest {

    /**
     * Prefix of the app store details link; the tests append a package name to it, either the
     * tracking app's or this app's own.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    private App app;
    private Locale locale;

    @Before
    public void setUp() {
        // TestHost.setUp returns the App instance, which is kept for its preference file name, its
        // preference keys and its extra keys.
        app = TestHost.setUp();
        // Captured before any test changes it, because Locale.setDefault is process-wide and a
        // changed value would leak into later tests.
        locale = Locale.getDefault();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Taps a drawer item by id and returns the intent it started, or null when it started none.
     * The drain loop first empties the shadow's queue of started activities, so the returned
     * intent can only come from this tap. performIdentifierAction must report the item as handled,
     * and TestHost.idle lets queued work run before the queue is read.
     */
    private Intent select(ModulesActivity modules, int id) {
        while (shadowOf(modules).getNextStartedActivity() != null) {
            // drops what the dashboard started on its own
        }
        NavigationView nav = modules.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        TestHost.idle();
        return shadowOf(modules).getNextStartedActivity();
    }

    /**
     * Checks that the intent targets type, runs that screen through its lifecycle with the intent,
     * then presses the home/up item, which must finish it. The simple class name is the failure
     * message. The built screen is returned so callers can read the intent it received.
     */
    private static <T extends Activity> T opensAndGoesBack(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(type.getSimpleName(), screen.isFinishing());
        return screen;
    }

    @Test
    public void drawerShowsContactAndAboutUsFromTheSignedInUser() {
        ModulesActivity modules = ManagerDashboardSupport.signIn();
        DrawerLayout drawer = modules.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once; the test then checks that choosing an
        // item closes it.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class,
                select(modules, R.id.contactUs)).setup().get();
        // The close is animated, so each pass advances the main looper by 20 ms and calls
        // computeScroll to move the drawer on. The loop gives up after 50 passes, which is about
        // one second of fake time.
        for (int i = 0; i < 50 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The contact details come from the signed-in user's data as served by the stub, so every
        // expected string must appear among the screen's texts.
        List<String> texts = TestHost.texts(contact);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("care@mail.example", "04023350001",
                "04023350002", "8-2-293, Road No. 14, Banjara Hills, Hyderabad 500034")));
        // The second phone row dials its own number; ACTION_DIAL opens the dialer with the number
        // filled in and needs no call permission.
        contact.findViewById(R.id.row_phone2_contact_us).performClick();
        Intent dial = shadowOf(contact).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:04023350002", dial.getDataString());

        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                select(modules, R.id.aboutUs)).setup().get();
        assertTrue(TestHost.texts(about).containsAll(Arrays.asList(
                "TrueCare Couriers moves documents and parcels across South and West India.",
                "8-2-293, Road No. 14, Banjara Hills, Hyderabad 500034")));
    }

    @Test
    public void eachDrawerItemAndLoginLinkStartsItsIntent() {
        // The login screen's links need no sign-in, so they are checked on a fresh MainActivity
        // first. The terms link and the privacy link both lead to PrivacyPolicyActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_terms_conditions).performClick();
        opensAndGoesBack(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.tv_privacy_policy).performClick();
        opensAndGoesBack(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.tv_looking_for_track).performClick();
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tracking.getAction());
        assertEquals(STORE + "com.renberix.tracking", tracking.getDataString());

        ModulesActivity modules = ManagerDashboardSupport.signIn();
        // commit, unlike apply, writes the code synchronously, so setLanguage on the next line
        // already reads te.
        app.getSharedPreferences(app.MyPrefNonKill, Context.MODE_PRIVATE).edit().putString(app.LANGUAGE_CODE, "te").commit();
        modules.setLanguage();
        assertEquals("te", modules.getResources().getConfiguration().locale.getLanguage());

        // The email item wraps its ACTION_SEND intent in a chooser. The real intent is the
        // EXTRA_INTENT extra, which carries two recipients in this order and the type plain/text
        // exactly as written.
        Intent chooser = select(modules, R.id.emailUs);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("plain/text", mail.getType());
        assertEquals(Arrays.asList("care@mail.example", "support@mail.example"),
                Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent rate = select(modules, R.id.rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE + app.getPackageName(), rate.getDataString());
        // The flags must equal exactly this set, so any extra flag on the intent also fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, rate.getFlags());

        // Share is also a chooser; its inner text must contain the store link to this package.
        Intent share = select(modules, R.id.share_app).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(STORE + app.getPackageName()));

        // urls and linkIds are parallel arrays, so index i of one matches index i of the other;
        // each URL also serves as the failure message.
        String[] urls = {"https://social.example.com/gamya", "https://www.example.com/troubleshooting",
                "https://www.example.com/third-party-licenses"};
        int[] linkIds = {R.id.follow_gamya, R.id.troubleShooting, R.id.licenses};
        for (int i = 0; i < linkIds.length; i++) {
            Intent view = select(modules, linkIds[i]);
            assertEquals(urls[i], Intent.ACTION_VIEW, view.getAction());
            assertEquals(urls[i], view.getDataString());
        }

        // Parallel to plain: each of these items starts its class with no extras at all, which
        // assertNull checks before the screen is opened.
        int[] plainIds = {R.id.settings, R.id.service_areas, R.id.notifications, R.id.serviceCallInfo,
                R.id.feedBack, R.id.privacy_policy, R.id.performance};
        List<Class<? extends Activity>> plain = Arrays.asList(SettingsActivity.class, ServiceAreasActivity.class,
                NotificationsActivity.class, LoggingServiceCallDetailsActivity.class,
                FeedbackSuggestionActivity.class, PrivacyPolicyActivity.class, PerformanceDashboardActivity.class);
        for (int i = 0; i < plainIds.length; i++) {
            Intent intent = select(modules, plainIds[i]);
            assertNull(plain.get(i).getSimpleName(), intent.getExtras());
            opensAndGoesBack(plain.get(i), intent);
        }
        // Walkthrough and suggestions each carry a boolean extra, read back from the built
        // screen's intent. The default of false means a missing extra fails the test.
        assertTrue(opensAndGoesBack(WalkthroughActivity.class, select(modules, R.id.walkThrough))
                .getIntent().getBooleanExtra(app.CALL_FOR_WALKTHROUGH, false));
        assertTrue(opensAndGoesBack(FeedbackSuggestionActivity.class, select(modules, R.id.suggestions))
                .getIntent().getBooleanExtra(app.SUGGESTION_CALL, false));
        // Change password carries the host id and the manager's user id, 101 in the stub data, as
        // string extras.
        Intent password = select(modules, R.id.change_password);
        assertEquals(TestHost.HOST_ID, password.getStringExtra("HostId"));
        assertEquals("101", password.getStringExtra("Userid"));
        opensAndGoesBack(ChangePasswordActivity.class, password);
        opensAndGoesBack(ContactUsActivity.class, select(modules, R.id.contactUs));
        opensAndGoesBack(AboutUsActivity.class, select(modules, R.id.aboutUs));
    }

    @Test
    public void anUnknownItemShowsInvalidEntryAndIsReported() {
        ModulesActivity modules = ManagerDashboardSupport.signIn();
        // The faq item is reported as handled but starts no screen, so select returns null.
        assertNull(select(modules, R.id.faq));
        // sync is passed straight to onNavigationItemSelected as a fake menu item. The handler
        // still returns true, but it shows an Invalid entry. dialog and sends an error report
        // whose code is No if for followed by the item id.
        assertTrue(modules.onNavigationItemSelected(new RoboMenuItem(R.id.sync)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid entry.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The report arrives asynchronously, so the stub's collected error reports are polled
        // until one carries this item's code.
        TestHost.await("the report", () -> {
            for (JsonObject report : CourierServer.errorReports()) {
                if (report.get("ErrorCode").getAsString().equals("No if for " + R.id.sync)) {
                    return true;
                }
            }
            return false;
        });
        // The invalid entry must not have started any screen either.
        assertNull(shadowOf(modules).getNextStartedActivity());
    }
}
