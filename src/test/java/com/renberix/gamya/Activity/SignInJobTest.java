package com.renberix.gamya.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.renberix.gamya.App;
import com.renberix.gamya.R;
import com.renberix.gamya.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private App app;

    @Before
    public void setUp() {
        app = TestHost.setUp();
    }

    @Test
    public void signInReachesTheDashboard() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edt_mobile_no_activity_main)).setText("9876500002");
        ((EditText) main.findViewById(R.id.edt_user_name_activity_main)).setText("ravi");
        ((EditText) main.findViewById(R.id.edt_password_activity_main)).setText("Ravi@123");
        main.findViewById(R.id.login_btn).performClick();

        TestHost.await("the dashboard", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ModulesActivity.class.getName(), next.getComponent().getClassName());
        System.out.println(next.getExtras());
    }
}
