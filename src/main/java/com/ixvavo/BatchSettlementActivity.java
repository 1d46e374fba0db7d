/*
 * Runs the batch settlement screen. A button press posts four values to the gateway's process
 * address: the username and password saved at sign-in, this device's ANDROID_ID and the action
 * batchSettlement. The answer's message, or a fallback text when there is no answer, then goes
 * into tv_message. The credentials and device id are read once in onCreate and reused for every
 * press, so the screen always sends what was stored when it opened.
 */
package com.ixvavo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import services.Application_Constants;
import services.ServiceHandler;
import services.Shared_Preferences_Class;
import services.Utility;

public class BatchSettlementActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView tv_action_title, tv_message;
    private Button btn_settle;
    private Utility utility;
    private String userName, password, strDeviceId;
    /**
     * Combines BaseURL with the process path once per instance.
     */
    private String strSettlementUrl = Application_Constants.BaseURL + "process";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_settlement);
        toolbar = findViewById(R.id.toolbar);
        tv_action_title = toolbar.findViewById(R.id.tv_action_title);
        tv_message = findViewById(R.id.tv_message);
        btn_settle = findViewById(R.id.btn_settle);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is blanked so the toolbar shows only tv_action_title's text.
        getSupportActionBar().setTitle("");
        tv_action_title.setText("Batch Settlement");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        utility = new Utility(getApplicationContext());
        strDeviceId = utility.getDeviceId();
        // Missing keys read as empty strings, so a device with nothing stored still sends the
        // request with empty credentials.
        userName = Shared_Preferences_Class.readString(getApplicationContext(), "username", "");
        password = Shared_Preferences_Class.readString(getApplicationContext(), "password", "");
        btn_settle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchSettlement(userName, password, strDeviceId, "batchSettlement");
            }
        });
    }

    private void batchSettlement(String strUserName, String strPassword, String strDeviceId, String strAction) {
        // With no connected network nothing is sent and tv_message keeps its old text.
        if (utility.checkInternet()) {
            Map<String, String> params = new HashMap<>();
            params.put("username", strUserName);
            params.put("password", strPassword);
            params.put("deviceId", strDeviceId);
            params.put("action", strAction);
            ServiceHandler serviceHandler = new ServiceHandler(BatchSettlementActivity.this);
            serviceHandler.jsonRequest(Request.Method.POST, params, strSettlementUrl, true, new ServiceHandler.VolleyJsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    // Null covers both a failed call and a body that isn't JSON; optString gives
                    // an empty string when the answer has no message key.
                    if (result != null) {
                        tv_message.setText(result.optString("message"));
                    } else {
                        tv_message.setText("This may be server issue");
                    }
                }
            });
        }
    }
}
