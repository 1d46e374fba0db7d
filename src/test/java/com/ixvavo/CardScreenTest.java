/*
 * Drives MainActivity's card payment screen under Robolectric. The card reader, mini LCD and
 * printer are replaced by shadows that record what reaches them, and a local GatewayServer is
 * started for each test with the same credentials written to the app's preferences. A swipe is
 * injected through ShadowCmsr, shown LCD lines come from ShadowCminilcd and printed lines from
 * ShadowCprinter. Reads and gateway answers arrive off the test thread, so each step waits with
 * TestHelper.waitUntil before asserting.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import gateway.GatewayServer;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import services.Application_Constants;
import shadows.ShadowCminilcd;
import shadows.ShadowCmsr;
import shadows.ShadowCprinter;

// the card screen with the reader, the LCD, the printer and the gateway
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the test print decodes a real picture
public class CardScreenTest {
    /**
     * A fresh server per test keeps transactions from one test out of the next.
     */
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        // Signing in before the server starts and before any activity is built means every screen
        // reads credentials that match the server's; resetDevices empties the shadow records so
        // counts start at zero.
        TestHelper.signIn(TestHelper.USERNAME, TestHelper.PASSWORD);
        TestHelper.resetDevices();
        gateway = new GatewayServer(TestHelper.USERNAME, TestHelper.PASSWORD);
        gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    // as the menu opens it
    private static MainActivity open(String action) {
        Intent intent = new Intent(TestHelper.context(), MainActivity.class)
                .putExtra("is_type", false).putExtra("action", action).putExtra("cardType", 1);
        // setup runs the activity through create, start and resume, so its views and listeners are
        // ready when the method returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    // swipes a card and waits until the LCD shows it
    private static void swipe(String track1) throws InterruptedException {
        ShadowCmsr.swipe(track1, null, null);
        // A swipe writes three LCD lines, as the first test shows, so the third one marks the
        // swipe as handled.
        TestHelper.waitUntil(() -> ShadowCminilcd.shown().size() == 3);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void submit(MainActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.edt_amount)).setText(amount);
        activity.findViewById(R.id.btn_submit).performClick();
    }

    private static void waitForReceipts(int count) throws InterruptedException {
        // Each receipt prints Payment Succeed once, so counting that line lets a test wait for the
        // first, second or third receipt in turn.
        TestHelper.waitUntil(() -> Collections.frequency(ShadowCprinter.printed(), "Payment Succeed") == count);
    }

    private static JSONObject transaction(String transactionId) throws Exception {
        // Looks the row up by hash_id and fails the test when none matches.
        JSONArray data = TestHelper.post("action", "getTransaction", "date", "2017-12-18").getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            if (data.getJSONObject(i).getString("hash_id").equals(transactionId)) {
                return data.getJSONObject(i);
            }
        }
        throw new AssertionError("no transaction " + transactionId);
    }

    @Test
    public void aSwipeFillsTheCardAndShowsItOnTheLcd() throws Exception {
        MainActivity activity = open(Application_Constants.SALES);
        swipe(TestHelper.TRACK1);

        // The track's card number is masked to its last four digits, and its expiry is split into
        // a two-digit month and a four-digit year.
        assertEquals("************1111", text(activity, R.id.edt_card_no));
        assertEquals("DOE/JOHN", text(activity, R.id.edt_card_holder_name));
        assertEquals("12", text(activity, R.id.edt_month));
        assertEquals("2028", text(activity, R.id.edt_year));
        assertEquals(Arrays.asList(" AcmePay Checkout ", " Card No: ************1111 ", " User Name: DOE/JOHN "), ShadowCminilcd.shown());
    }

    @Test
    public void theTotalAddsThreePercentWhileTheBoxIsTicked() {
        MainActivity activity = open(Application_Constants.SALES);
        ((EditText) activity.findViewById(R.id.edt_amount)).setText("10");
        // The box starts ticked, so 10 plus three percent gives 10.3; unticking drops back to
        // 10.0.
        assertEquals("10.3", text(activity, R.id.tv_amount));
        activity.findViewById(R.id.chk_discount).performClick();
        assertEquals("10.0", text(activity, R.id.tv_amount));
        // a lone decimal point, as the amount's first key, counts as no amount
        ((EditText) activity.findViewById(R.id.edt_amount)).setText(".");
        activity.findViewById(R.id.chk_discount).performClick();
        assertEquals("0.0", text(activity, R.id.tv_amount));
    }

    @Test
    public void aSalePrintsTheGatewaysReceiptAndOffersToPrintAgain() throws Exception {
        MainActivity activity = open(Application_Constants.SALES);
        swipe(TestHelper.TRACK1);
        submit(activity, "10");
        // The LCD shows the amount as typed, while the gateway records 10.30 with the surcharge.
        assertTrue(ShadowCminilcd.shown().contains(" Amount: 10 "));
        waitForReceipts(1);

        // Only one transaction exists at this point, so the first row is the sale.
        JSONObject sale = TestHelper.post("action", "getTransaction", "date", "2017-12-18").getJSONArray("data").getJSONObject(0);
        String id = sale.getString("hash_id");
        assertEquals("Approved", sale.getString("status"));
        assertEquals("10.30", sale.getString("amount"));
        assertTrue(ShadowCprinter.printed().containsAll(Arrays.asList("Transaction Type: Sale", "Transaction Id: " + id,
                "Amount: 10.30", "Card No : ************1111", "Merchant Name: AcmePay Demo Store")));

        // Confirming the reprint dialog prints the same receipt a second time.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitForReceipts(2);

        // A further submit on the finished sale yields a third receipt and the dialog again;
        // cancelling it closes the screen.
        activity.findViewById(R.id.btn_submit).performClick();
        waitForReceipts(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredCardIsRefusedAndNothingPrinted() throws Exception {
        MainActivity activity = open(Application_Constants.SALES);
        swipe("%B4111111111111111^DOE/JOHN^1501101000000000?");
        submit(activity, "10");
        // The refusal is reported only as a toast, so the test waits for that text.
        TestHelper.waitUntil(() -> "Card expired".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowCprinter.printed().isEmpty());
        assertEquals(0, TestHelper.post("action", "getTransaction", "date", "2017-12-18").getJSONArray("data").length());
    }

    @Test
    public void submitPutsAnErrorOnTheFirstWrongField() {
        MainActivity activity = open(Application_Constants.SALES);
        // card number, holder, amount, month, year; then the field that gets the error and the error
        Object[][] cases = {
                {"", "", "", "", "", R.id.input_layout_card_no, "Enter card number"},
                {"411111111111111", "", "", "", "", R.id.input_layout_card_no, "Invalid card number"},
                {"4111111111111111", "", "", "", "", R.id.input_layout_name, "Enter card holder name"},
                {"4111111111111111", "DOE", "", "", "", R.id.input_layout_amount, "Enter Amount"},
                {"4111111111111111", "DOE", ".", "", "", R.id.input_layout_amount, "Enter Amount"},
                {"4111111111111111", "DOE", "0.5", "", "", R.id.input_layout_amount, "Amount must be greater to 1"},
                {"4111111111111111", "DOE", "10", "", "", R.id.input_layout_month, "Enter exp month"},
                {"4111111111111111", "DOE", "10", "1", "", R.id.input_layout_month, "For Jan 01 for Dec 12"},
                {"4111111111111111", "DOE", "10", "12", "", R.id.input_layout_year, "Enter exp year"},
                {"4111111111111111", "DOE", "10", "12", "28", R.id.input_layout_year, "Please enter eg.  2018"},
        };
        // Ids follow the order of each case's first five columns; every case rewrites all five
        // fields before pressing submit.
        int[] fields = {R.id.edt_card_no, R.id.edt_card_holder_name, R.id.edt_amount, R.id.edt_month, R.id.edt_year};
        for (Object[] c : cases) {
            for (int i = 0; i < fields.length; i++) {
                ((EditText) activity.findViewById(fields[i])).setText((String) c[i]);
            }
            activity.findViewById(R.id.btn_submit).performClick();
            // String.valueOf turns a missing error into the text null, so a case with no error on
            // the expected field fails with a readable message.
            assertEquals(c[6], String.valueOf(((TextInputLayout) activity.findViewById((int) c[5])).getError()));
        }
        // No case gets past validation, so nothing reaches the LCD.
        assertTrue(ShadowCminilcd.shown().isEmpty());
    }

    @Test
    public void aRefundFromAReportRowRefundsThatTransaction() throws Exception {
        // The sale is posted straight to the gateway, so only the refund goes through the screen.
        String saleId = TestHelper.postPayment(Application_Constants.SALES, "10").getJSONObject("transactionData").getString("transactionId");
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        RecyclerView list = GatewayTest.loadReports(reports);
        GatewayTest.row(list, saleId).findViewById(R.id.btn_refund).performClick();
        // Robolectric records the started intent without launching it, so the test builds
        // MainActivity from that intent itself.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(reports).getNextStartedActivity()).setup().get();
        assertEquals(saleId, text(activity, R.id.edt_prv_transaction_id));

        swipe(TestHelper.TRACK1);
        submit(activity, "10");
        waitForReceipts(1);
        assertTrue(ShadowCprinter.printed().contains("Transaction Type: Refund"));
        assertEquals("Refunded", transaction(saleId).getString("status"));
    }

    @Test
    public void theTestPrintsNeedTheOpenPrinter() throws Exception {
        MainActivity activity = open(Application_Constants.SALES);
        // Before any sale the printer has not been opened, so the test print is refused with an
        // alert and nothing is printed.
        activity.findViewById(R.id.btn_print_qr).performClick();
        assertEquals("please open first", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(ShadowCprinter.printed().isEmpty());

        swipe(TestHelper.TRACK1);
        submit(activity, "10");
        waitForReceipts(1);
        // After a sale the printer is open; each button prints a fixed sample, and the shadow logs
        // it as a type tag in brackets followed by the content.
        int[] buttons = {R.id.btn_print_code128, R.id.btn_print_qr, R.id.btn_print_data_matrix, R.id.btn_print_picture};
        String[] prints = {"[CODE128] 20160601", "[QR] Hello,world", "[DataMatrix] Hello,world", "[picture] 200 dots wide, 24 rows"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals("success", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
            assertTrue(prints[i], ShadowCprinter.printed().contains(prints[i]));
        }
    }
}
