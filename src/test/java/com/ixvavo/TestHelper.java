/*
 * Shared helpers for the Robolectric tests. They store what a sign-in stores, reset the static
 * state of the device shadows, and wait for work done on other threads while driving the main
 * looper. They also post forms straight to the gateway at Application_Constants.BaseURL, as a
 * terminal with another deviceId would. USERNAME and PASSWORD match the credentials the tests sign
 * in with, and post sends them with every call.
 */
package com.ixvavo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import services.Application_Constants;
import services.Shared_Preferences_Class;
import shadows.ShadowCminilcd;
import shadows.ShadowCmsr;
import shadows.ShadowCprinter;

/**
 * Only static members; the private constructor keeps it from being instantiated.
 */
final class TestHelper {
    static final String USERNAME = "merchant";
    static final String PASSWORD = "acme1234";
    static final String TRACK1 = "%B4111111111111111^DOE/JOHN^2812101000000000?";

    private TestHelper() {
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    // what sign-in stores, and the device's ANDROID_ID
    static void signIn(String username, String password) {
        // Uses the same keys the sign-in screen writes; commit stores them before the caller
        // builds any activity.
        Shared_Preferences_Class.getEditor(context()).putString("username", username).putString("password", password).commit();
        // Puts a fixed ANDROID_ID into the test device's secure settings.
        Settings.Secure.putString(context().getContentResolver(), Settings.Secure.ANDROID_ID, "8af3c2d1e0b94f67");
    }

    // the device shadows keep static state, which Robolectric doesn't reset for them
    static void resetDevices() {
        ShadowCmsr.reset();
        ShadowCminilcd.reset();
        ShadowCprinter.reset();
    }

    // runs the main looper until the condition holds: Volley and the reader answer from other threads
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A fixed 15-second deadline; a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // AssertionError makes the test fail, not error.
                throw new AssertionError("timed out");
            }
            // idle() runs the tasks other threads have posted to the main looper, such as response
            // callbacks; the short sleep lets those threads go on between checks.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    // a call to the gateway from another terminal, as form fields in name, value order
    static JSONObject post(String... fields) throws Exception {
        // Credentials and deviceId "other" come first, then the pairs. For example, post("action",
        // "1", "amount", "5") sends
        // "username=merchant&password=acme1234&deviceId=other&action=1&amount=5". Only values are
        // URL-encoded, and an odd number of fields throws on fields[i + 1].
        StringBuilder body = new StringBuilder("username=" + USERNAME + "&password=" + PASSWORD + "&deviceId=other");
        for (int i = 0; i < fields.length; i += 2) {
            body.append('&').append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        // Appends "process" directly, so BaseURL has to end in a slash for the request to reach
        // the gateway's /process path.
        HttpURLConnection connection = (HttpURLConnection) new URL(Application_Constants.BaseURL + "process").openConnection();
        // With output enabled, writing the body makes the connection send a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    static JSONObject postPayment(String action, String amount) throws Exception {
        return post("action", action, "amount", amount, "cc_number", "4111111111111111", "exp_month", "12",
                "exp_year", "2028", "fname", "JANE", "lname", "ROE", "name_on_card", "JANE ROE");
    }
}
