/*
 * Runs ReportsActivity and BatchSettlementActivity against a local GatewayServer that is started
 * for each test with the test credentials and stopped after it. Transactions are seeded with
 * TestHelper.postPayment instead of through the card screen. Volley answers arrive off the test
 * thread, so each check first waits with TestHelper.waitUntil. loadReports and row are
 * package-level helpers that CardScreenTest also uses to find a report row.
 */
package com.ixvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gateway.GatewayServer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import model_class.Data;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import services.Application_Constants;

// reports and batch settlement against the gateway stand-in, and the gateway's refusals
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private GatewayServer gateway;

    @Before
    public void setUp() throws Exception {
        // The stored credentials match the server's by default; one test overwrites the password
        // afterwards.
        TestHelper.signIn(TestHelper.USERNAME, TestHelper.PASSWORD);
        gateway = new GatewayServer(TestHelper.USERNAME, TestHelper.PASSWORD);
        gateway.start();
    }

    @After
    public void tearDown() {
        gateway.stop();
    }

    static RecyclerView loadReports(ReportsActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.security_recycler_view);
        // The list is ready once an adapter is set and every item has an attached child view; this
        // relies on all rows fitting on screen, since getChildCount counts only attached views.
        TestHelper.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    static View row(RecyclerView list, String transactionId) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the text of their transaction id, and a missing id fails the
            // test.
            if (text(row, R.id.tv_trn_id).equals(transactionId)) {
                return row;
            }
        }
        throw new AssertionError("no row " + transactionId);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void reportsListTheTransactionsAndOfferTheirActions() throws Exception {
        String saleId = TestHelper.postPayment(Application_Constants.SALES, "12.5").getJSONObject("transactionData").getString("transactionId");
        String preAuthId = TestHelper.postPayment(Application_Constants.PREAUTH, "20").getJSONObject("transactionData").getString("transactionId");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        RecyclerView list = loadReports(activity);

        assertEquals(2, list.getChildCount());
        View sale = row(list, saleId);
        // The date column starts with today's date in yyyy-MM-dd; anything after the first ten
        // characters isn't compared.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), text(sale, R.id.tv_date).substring(0, 10));
        assertEquals("JANE ROE", text(sale, R.id.tv_cust_name));
        // postPayment's 12.5 comes back as 12.50, with no three percent added as the card screen
        // adds.
        assertEquals("12.50", text(sale, R.id.tv_amount));
        assertEquals("************1111", text(sale, R.id.tv_card_no));
        assertEquals("Approved", text(sale, R.id.tv_remark));
        // An approved sale offers only refund; a pre-authorisation offers void and capture but no
        // refund.
        assertEquals(View.VISIBLE, sale.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.GONE, sale.findViewById(R.id.btn_void).getVisibility());
        assertEquals(View.GONE, sale.findViewById(R.id.btn_capture).getVisibility());
        View preAuth = row(list, preAuthId);
        assertEquals("PreAuth", text(preAuth, R.id.tv_remark));
        assertEquals(View.GONE, preAuth.findViewById(R.id.btn_refund).getVisibility());
        assertEquals(View.VISIBLE, preAuth.findViewById(R.id.btn_void).getVisibility());
        assertEquals(View.VISIBLE, preAuth.findViewById(R.id.btn_capture).getVisibility());

        sale.findViewById(R.id.btn_refund).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Application_Constants.REFUND, next.getStringExtra("action"));
        // The refund intent carries the REFUND action and the whole row as a serializable Data
        // whose hash id is the sale's.
        assertEquals(saleId, ((Data) next.getSerializableExtra("data")).getHash_id());
    }

    @Test
    public void batchSettlementSettlesTheApprovedAndOpensTheNextBatch() throws Exception {
        TestHelper.postPayment(Application_Constants.SALES, "12.5");
        TestHelper.postPayment(Application_Constants.SALES, "7.5");
        TestHelper.postPayment(Application_Constants.PREAUTH, "20");
        BatchSettlementActivity activity = Robolectric.buildActivity(BatchSettlementActivity.class).setup().get();
        TextView tv_message = activity.findViewById(R.id.tv_message);

        activity.findViewById(R.id.btn_settle).performClick();
        TestHelper.waitUntil(() -> tv_message.length() > 0);
        // Only the two approved sales are settled, 12.5 plus 7.5 for 20.00; the pre-authorisation
        // is left out.
        assertEquals("Batch #1 settled: 2 transactions, total 20.00", tv_message.getText().toString());

        // Clearing the text makes the next wait stop only on the new answer; with nothing left to
        // settle, batch 2 holds no transactions.
        tv_message.setText("");
        activity.findViewById(R.id.btn_settle).performClick();
        TestHelper.waitUntil(() -> tv_message.length() > 0);
        assertEquals("Batch #2 settled: 0 transactions, total 0.00", tv_message.getText().toString());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingListed() throws Exception {
        // Overwrites setUp's sign-in so the saved password no longer matches the server's.
        TestHelper.signIn(TestHelper.USERNAME, "wrong");
        TestHelper.postPayment(Application_Constants.SALES, "12.5");
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();

        TestHelper.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        // A refused answer leaves the list without an adapter.
        assertNull(((RecyclerView) activity.findViewById(R.id.security_recycler_view)).getAdapter());
    }

    @Test
    public void withoutTheGatewayTheScreensSayItMayBeTheServer() throws Exception {
        // With the server down both requests fail and the handler passes null, so each screen
        // shows the same fallback text: reports as a toast, settlement in tv_message.
        gateway.stop();
        Robolectric.buildActivity(ReportsActivity.class).setup();
        TestHelper.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("This may be server issue", ShadowToast.getTextOfLatestToast());

        BatchSettlementActivity activity = Robolectric.buildActivity(BatchSettlementActivity.class).setup().get();
        TextView tv_message = activity.findViewById(R.id.tv_message);
        activity.findViewById(R.id.btn_settle).performClick();
        TestHelper.waitUntil(() -> tv_message.length() > 0);
        assertEquals("This may be server issue", tv_message.getText().toString());
        // Restarting leaves the server running for tearDown's stop, as in every other test.
        gateway.start();
    }
}
