/*
 * Stand-in for the payment gateway, which can't be had here: a small HTTP server on 127.0.0.1:8095
 * (Application_Constants.BaseURL) that does the gateway's work in memory for one merchant account.
 * Every call is a form POST to /process, answered with one JSON object; see ../shared/DESIGN.md.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GatewayServer {
    public static final int PORT = 8095;
    // the one merchant account
    private static final String MERCHANT_NAME = "AcmePay Demo Store";
    private static final String MERCHANT_ID = "M10001";
    private static final String MERCHANT_CONTACT = "+1 555 0100";

    private final String username, password;
    private final List<JSONObject> transactions = new ArrayList<>();
    private final Set<String> settled = new HashSet<>();
    private int batchNo = 1;
    private int voucherNo = 0;
    private HttpServer server;

    public GatewayServer(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/process", this::handle);
        server.start();
        System.out.println("[gateway] listening on http://127.0.0.1:" + PORT + "/process");
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] answer;
        try {
            answer = process(form).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    synchronized JSONObject process(Map<String, String> form) throws JSONException {
        if (!username.equals(form.get("username")) || !password.equals(form.get("password"))) {
            return failed("Invalid username or password");
        }
        String action = form.getOrDefault("action", "");
        switch (action) {
            case "getTransaction":
                return transactionsFrom(form.get("date"));
            case "batchSettlement":
                return settle();
            case "1":
            case "4":
                return pay(form, action);
            case "2":
            case "3":
            case "5":
                return change(form, action);
            default:
                return failed("Unknown action " + action);
        }
    }

    private JSONObject transactionsFrom(String date) throws JSONException {
        try {
            LocalDate.parse(date);
        } catch (Exception e) {
            return failed("Invalid date");
        }
        JSONArray data = new JSONArray();
        for (JSONObject t : transactions) {
            if (t.getString("process_date").substring(0, 10).compareTo(date) >= 0) {
                data.put(t);
            }
        }
        return new JSONObject().put("status", "Successful").put("message", data.length() + " transactions").put("data", data);
    }

    private JSONObject settle() throws JSONException {
        int count = 0;
        double total = 0;
        for (JSONObject t : transactions) {
            String id = t.getString("hash_id");
            if (t.getString("status").equals("Approved") && settled.add(id)) {
                count++;
                total += Double.parseDouble(t.getString("amount"));
            }
        }
        String message = String.format(Locale.US, "Batch #%d settled: %d transactions, total %.2f", batchNo++, count, total);
        return new JSONObject().put("status", "Success").put("message", message);
    }

    private JSONObject pay(Map<String, String> form, String action) throws JSONException {
        String error = checkCard(form);
        if (error != null) {
            return failed(error);
        }
        String number = form.get("cc_number");
        JSONObject t = new JSONObject()
                .put("id", String.valueOf(transactions.size() + 1))
                .put("hash_id", newId())
                .put("process_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                .put("fname", form.get("fname"))
                .put("lname", form.get("lname"))
                .put("product", action.equals("1") ? "Sale" : "Pre-Auth")
                .put("status", action.equals("1") ? "Approved" : "PreAuth")
                .put("card_no", "************" + number.substring(number.length() - 4))
                .put("card_type", cardType(number))
                .put("amount", amount(form))
                .put("exp_month", form.get("exp_month"))
                .put("exp_year", form.get("exp_year"))
                .put("merchant_id", MERCHANT_ID);
        transactions.add(t);
        return approved(t, form);
    }

    // refund (2): Approved to Refunded; void (3): PreAuth to Voided; capture (5): PreAuth to Approved
    private JSONObject change(Map<String, String> form, String action) throws JSONException {
        String error = checkCard(form);
        if (error != null) {
            return failed(error);
        }
        String transid = form.getOrDefault("transid", "");
        String name, from, to;
        if (action.equals("2")) {
            name = "refund"; from = "Approved"; to = "Refunded";
        } else if (action.equals("3")) {
            name = "void"; from = "PreAuth"; to = "Voided";
        } else {
            name = "capture"; from = "PreAuth"; to = "Approved";
        }
        for (JSONObject t : transactions) {
            if (t.getString("hash_id").equals(transid)) {
                if (!t.getString("status").equals(from)) {
                    return failed("Cannot " + name + " transaction " + transid + ": it is " + t.getString("status"));
                }
                t.put("status", to);
                return approved(t, form);
            }
        }
        return failed("Unknown transaction " + transid);
    }

    private JSONObject approved(JSONObject t, Map<String, String> form) throws JSONException {
        JSONObject merchantData = new JSONObject()
                .put("merchantName", MERCHANT_NAME)
                .put("merchantId", MERCHANT_ID)
                .put("terminalId", form.getOrDefault("deviceId", ""))
                .put("merchantContact", MERCHANT_CONTACT)
                .put("batchNo", String.valueOf(batchNo))
                .put("voucherNo", String.valueOf(++voucherNo));
        JSONObject transactionData = new JSONObject()
                .put("transactionData", new JSONObject()
                        .put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                        .put("amount", amount(form)))
                .put("creditCardType", t.getString("card_type"))
                .put("cardNumber", t.getString("card_no"))
                .put("transactionId", t.getString("hash_id"))
                .put("orderId", t.getString("id"));
        return new JSONObject().put("status", "Success").put("message", "Approved").put("bank_ref", newId())
                .put("merchantData", merchantData).put("transactionData", transactionData);
    }

    // the reason a card payment is refused, or null
    private static String checkCard(Map<String, String> form) {
        try {
            if (!(Double.parseDouble(form.get("amount")) > 0)) {
                return "Invalid amount";
            }
        } catch (Exception e) {
            return "Invalid amount";
        }
        String number = form.getOrDefault("cc_number", "");
        if (!number.matches("\\d{13,19}") || !luhn(number)) {
            return "Invalid card number";
        }
        String month = form.getOrDefault("exp_month", "");
        String year = form.getOrDefault("exp_year", "");
        if (!month.matches("0[1-9]|1[0-2]")) {
            return "Invalid expiry month";
        }
        if (!year.matches("\\d{4}")) {
            return "Invalid expiry year";
        }
        if (YearMonth.of(Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now())) {
            return "Card expired";
        }
        return null;
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static String cardType(String number) {
        switch (number.charAt(0)) {
            case '3':
                return "American Express";
            case '4':
                return "Visa";
            case '5':
                return "MasterCard";
            case '6':
                return "Discover";
            default:
                return "Credit/Debit Card";
        }
    }

    private static String amount(Map<String, String> form) {
        return String.format(Locale.US, "%.2f", Double.parseDouble(form.get("amount")));
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    }

    private static JSONObject failed(String message) throws JSONException {
        return new JSONObject().put("status", "Failed").put("message", message);
    }
}
