/*
 * Tests MenuActivity under Robolectric. Each test starts from a stored sign-in and a stored
 * discount, then opens the menu with card type 1. The tests click views by id and check either the
 * intent the menu started next or what shared preferences now hold. The logout tests go through
 * the confirmation dialog, taken as the latest dialog shown: confirm must clear the stored keys
 * and go back to SplashScreenActivity, and cancel must leave everything as it was.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import services.Shared_Preferences_Class;

// the menu and logout
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Built afresh in setUp for every test, so no test sees another's clicks or started intents.
     */
    private MenuActivity activity;

    @Before
    public void setUp() {
        // Logout has stored values to clear only because this puts them there; the cancel test
        // also relies on "merchant" staying.
        TestHelper.signIn("merchant", "acme1234");
        // Stores a discount so the logout test can check that this key is cleared too; commit
        // writes before the activity is built.
        Shared_Preferences_Class.getEditor(TestHelper.context()).putString("discount", "3").commit();
        // Card type 1 is the value sign-in passes on; the sale test expects the menu to forward it
        // unchanged.
        Intent intent = new Intent(TestHelper.context(), MenuActivity.class).putExtra("cardType", 1);
        // setup() takes the activity through create, start and resume, so its views exist and take
        // clicks.
        activity = Robolectric.buildActivity(MenuActivity.class, intent).setup().get();
    }

    /**
     * Robolectric removes each intent it returns from its queue of started activities, so every
     * tap sees only what its own click started; a click that starts nothing gives null, and the
     * caller's getComponent then throws.
     */
    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachEntryStartsItsScreen() {
        Intent sale = tap(R.id.lay_sale);
        assertEquals(MainActivity.class.getName(), sale.getComponent().getClassName());
        assertEquals("1", sale.getStringExtra("action"));
        assertEquals(1, sale.getIntExtra("cardType", 0));
        Intent preAuth = tap(R.id.lay_preauth);
        assertEquals(MainActivity.class.getName(), preAuth.getComponent().getClassName());
        assertEquals("4", preAuth.getStringExtra("action"));
        // Refund, void and capture all open ReportsActivity; only the target class is checked
        // here, not any extras.
        for (int id : new int[]{R.id.lay_refund, R.id.lay_void, R.id.lay_capture}) {
            assertEquals(ReportsActivity.class.getName(), tap(id).getComponent().getClassName());
        }
        assertEquals(BatchSettlementActivity.class.getName(), tap(R.id.lay_batch_settlement).getComponent().getClassName());
    }

    @Test
    public void logoutConfirmForgetsTheSignInAndReturnsToIt() {
        activity.findViewById(R.id.lay_logout).performClick();
        // The confirm view is found inside the latest dialog, so the logout click must have shown
        // that dialog first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();

        // With "" as the default, an empty result means the key was cleared or removed; either
        // passes.
        for (String key : new String[]{"username", "password", "discount"}) {
            assertEquals("", Shared_Preferences_Class.readString(activity, key, ""));
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), next.getComponent().getClassName());
        // The menu has to finish itself, or the back key would return to it after logout.
        assertTrue(activity.isFinishing());
        // the sign-in screen now asks again
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, next).setup().get();
        // The username is gone, so the splash screen stays to ask for sign-in, unlike the
        // stored-username case in SignInTest.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void logoutCancelOnlyClosesTheDialog() {
        activity.findViewById(R.id.lay_logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_cancel).performClick();

        // Cancel has to dismiss the dialog and change nothing else, as the next three checks
        // confirm.
        assertFalse(dialog.isShowing());
        assertEquals("merchant", Shared_Preferences_Class.readString(activity, "username", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
