/*
 * Transaction report screen. On creation it reads the stored username, the password and the device
 * id, and posts them with a getTransaction action to the server's process endpoint. A response
 * whose status is "Successful" is parsed whole by Gson into Reports, handed to ReportAdapter and
 * shown in the RecyclerView; any other outcome shows a short toast. The adapter reports row
 * actions back through OnReportFunctionalityClick, and every action except PRINT opens
 * MainActivity with the action name and the tapped Data.
 */
package com.ixvavo;

import adapters.ReportAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.google.gson.Gson;

import interfaces.OnReportFunctionalityClick;

import java.util.HashMap;
import java.util.Map;

import model_class.Data;
import model_class.Reports;

import org.json.JSONObject;

import services.Application_Constants;
import services.ServiceHandler;
import services.Shared_Preferences_Class;
import services.Utility;

public class ReportsActivity extends AppCompatActivity {

    private TextView tv_email, tv_change_password, tv_action_title, tv_data_not_found;
    private Toolbar toolbar;
    private NestedScrollView nest_scroll_view;
    private RecyclerView security_recycler_view;
    private Utility utility;
    private String userName;
    private String password;
    private ReportAdapter reportAdapter;
    private String strAccouontId = "";
    private String strEmailId = "";
    private String strDeviceId;
    /**
     * The endpoint is built once per instance from the shared base URL plus "process"; the action
     * name travels in the request parameters.
     */
    private String strTransactionUrl = Application_Constants.BaseURL + "process";
    private boolean bthreadrunning = false;
    private boolean bloop = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // init() must run first because it creates utility, which both the device id lookup and
        // the network check use.
        init();
        strDeviceId = utility.getDeviceId();
        // Both keys default to empty strings, which is what they read after MenuActivity's logout
        // removes them.
        userName = Shared_Preferences_Class.readString(getApplicationContext(), "username", "");
        password = Shared_Preferences_Class.readString(getApplicationContext(), "password", "");
        // The adapter is created before the request so the success callback has an instance to
        // fill.
        reportAdapter = new ReportAdapter(getApplicationContext());
        // The date argument is a fixed literal, so every opening of the screen requests the same
        // date.
        getTransactions(userName, password, strDeviceId, "getTransaction", "2017-12-18");
        reportAdapter.setOnReportsItemClick(new OnReportFunctionalityClick() {
            @Override
            public void reportFunctionalityClick(Data data, String action) {
                // For PRINT nothing happens in this listener. Any other action, for example a
                // void, starts MainActivity with "action" and the tapped row, which can travel in
                // the intent because Data is Serializable.
                if (!action.equalsIgnoreCase(Application_Constants.PRINT)) {
                    Intent intent = new Intent(ReportsActivity.this, MainActivity.class);
                    intent.putExtra("action", action);
                    intent.putExtra("data", data);
                    startActivity(intent);
                }
            }
        });
    }

    private void init() {
        utility = new Utility(getApplicationContext());
        toolbar = findViewById(R.id.toolbar);
        tv_action_title = toolbar.findViewById(R.id.tv_action_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setSupportActionBar(toolbar);
        // The default title is blanked so only the custom tv_action_title text appears; the
        // navigation icon enabled above is routed to onBackPressed.
        getSupportActionBar().setTitle("");
        tv_action_title.setText("Reports");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // An empty listener makes the toolbar clickable, so it takes taps without reacting to
        // them.
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        security_recycler_view = findViewById(R.id.security_recycler_view);
        security_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        // With nested scrolling disabled, the list does not dispatch nested scroll events to a
        // scrolling parent.
        security_recycler_view.setNestedScrollingEnabled(false);
    }

    private void getTransactions(String strUserName, String strPassword, String strDeviceId, String strAction, String date) {
        // Without a connection the method returns silently: no request is sent, no message is
        // shown and the list keeps its layout state.
        if (utility.checkInternet()) {
            Map<String, String> params = new HashMap<>();
            params.put("username", strUserName);
            params.put("password", strPassword);
            params.put("deviceId", strDeviceId);
            params.put("action", strAction);
            params.put("date", date);
            final ServiceHandler serviceHandler = new ServiceHandler(ReportsActivity.this);
            serviceHandler.jsonRequest(Request.Method.POST, params, strTransactionUrl, true, new ServiceHandler.VolleyJsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // The response holds card data, so only its arrival is logged
                    System.out.println("Json response received");
                    try {
                        if (result != null) {
                            // getString throws when a key is missing, so status and message must
                            // both be present even on success. A response with a status but no
                            // message falls into the catch and shows the generic toast.
                            String responseCode = result.getString("status");
                            String responseMessage = result.getString("message");
                            // The comparison ignores case, so "successful" also passes.
                            if (responseCode.equalsIgnoreCase("Successful")) {
                                Gson gson = new Gson();
                                // The whole JSON object is converted, so the field names in
                                // Reports must match the response keys for Gson to fill them.
                                Reports reports = gson.fromJson(result.toString(), Reports.class);
                                security_recycler_view.setVisibility(View.VISIBLE);
                                reportAdapter.setList(reports);
                                // The adapter is attached only after its list is set, so until the
                                // first successful response the RecyclerView has no adapter.
                                security_recycler_view.setAdapter(reportAdapter);
                            } else {
                                Toast.makeText(ReportsActivity.this.getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ReportsActivity.this.getApplicationContext(), "This may be server issue", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        // Any parse or view failure lands here and shows the same message as a
                        // null response.
                        e.printStackTrace();
                        Toast.makeText(ReportsActivity.this.getApplicationContext(), "This may be server issue", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
