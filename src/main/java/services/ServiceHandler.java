/*
 * Each jsonRequest makes its own Volley queue, optionally shows a non-cancellable progress dialog,
 * and posts params as form fields through the getParams override. Either listener first stops that
 * queue and closes the dialog, then calls onSuccess. That makes the callback the single exit for
 * success and failure alike, and callers can tell the two apart only by a null result.
 */
package services;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends form fields to the gateway with Volley and hands its JSON answer to the callback: null when
 * the call fails or the answer is no JSON.
 */
public class ServiceHandler {
    private Context mContext;

    public interface VolleyJsonCallback {
        void onSuccess(JSONObject result);
    }

    public ServiceHandler(Context mContext) {
        this.mContext = mContext;
    }

    public void jsonRequest(int method, final Map<String, String> params, String url, boolean showProgress, final VolleyJsonCallback callback) {
        final RequestQueue requestQueue = Volley.newRequestQueue(mContext);
        // The dialog is built even when it is not shown; finish checks isShowing before dismissing
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(mContext);
        if (showProgress) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject result = null;
                try {
                    // An empty or non-JSON body throws here and leaves result null, the same value
                    // a network error passes on.
                    result = new JSONObject(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish(requestQueue, progressDialog);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                finish(requestQueue, progressDialog);
                callback.onSuccess(null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these into the body for POST and PUT requests; for GET they are
                // not sent.
                return params;
            }
        };
        requestQueue.add(request);
    }

    private void finish(RequestQueue requestQueue, ProgressDialog progressDialog) {
        requestQueue.stop();
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
