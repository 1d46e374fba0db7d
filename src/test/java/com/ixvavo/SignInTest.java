/*
 * Tests SplashScreenActivity as the sign-in screen, building a new activity in each test. With an
 * empty field, the matching TextInputLayout must show an error while nothing is stored and nothing
 * is started. With both fields filled, the username and password are stored, MenuActivity opens
 * with card type 1 and the splash screen finishes. A username stored before creation skips the
 * form and goes straight to the menu.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import services.Shared_Preferences_Class;

// start and sign-in
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Test
    public void anEmptyFieldIsRefusedWithAnError() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        activity.findViewById(R.id.btn_login).performClick();
        // Both fields are empty on the first click, and the username is the field that must report
        // the error.
        assertEquals("Enter username", ((TextInputLayout) activity.findViewById(R.id.input_layout_username)).getError());

        ((EditText) activity.findViewById(R.id.edt_username)).setText("merchant");
        activity.findViewById(R.id.btn_login).performClick();
        // Once the username is filled in, its error is cleared to null and the password is checked
        // next.
        assertNull(((TextInputLayout) activity.findViewById(R.id.input_layout_username)).getError());
        assertEquals("Enter password", ((TextInputLayout) activity.findViewById(R.id.input_layout_password)).getError());
        // A refused sign-in neither starts an activity nor stores the username.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", Shared_Preferences_Class.readString(activity, "username", ""));
    }

    @Test
    public void signInStoresBothAndOpensTheMenuForTheReader() {
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_username)).setText("merchant");
        ((EditText) activity.findViewById(R.id.edt_password)).setText("acme1234");
        // The click both stores the credentials and starts the menu; the checks below cover each
        // of these effects.
        activity.findViewById(R.id.btn_login).performClick();

        assertEquals("merchant", Shared_Preferences_Class.readString(activity, "username", ""));
        assertEquals("acme1234", Shared_Preferences_Class.readString(activity, "password", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        // 0 is the fallback, so a missing cardType extra fails this check instead of passing by
        // chance.
        assertEquals(1, next.getIntExtra("cardType", 0));
        // The splash screen finishes so that the back key from the menu does not return to
        // sign-in.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aStoredUsernameGoesStraightToTheMenu() {
        // Credentials go in before the activity is built, because the stored-username check runs
        // while setup() brings the activity up, with no click involved.
        TestHelper.signIn("merchant", "acme1234");
        SplashScreenActivity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("cardType", 0));
    }
}
