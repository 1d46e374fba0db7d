/*
 * Acts as the sign-in gate. With a username already stored it goes straight to MenuActivity and
 * closes. Otherwise it shows the login form, saves the trimmed username and password once both are
 * non-empty, and opens the menu the same way. Nothing is checked against the gateway here; later
 * gateway calls decide whether the saved pair is accepted.
 */
package com.ixvavo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;

import services.Shared_Preferences_Class;

public class SplashScreenActivity extends AppCompatActivity {
    /**
     * Sent as the cardType extra on every menu launch.
     */
    private static int MAGNETIC_CARD = 1;
    private EditText edt_username, edt_password;
    private TextInputLayout input_layout_username, input_layout_password;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // signed in before: straight to the menu
        if (!Shared_Preferences_Class.readString(getApplicationContext(), "username", "").isEmpty()) {
            openMenu();
            // Returning before setContentView skips the form entirely; its view fields stay null
            // and no listener is attached on this path.
            return;
        }
        setContentView(R.layout.activity_splash_screen);
        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        input_layout_username = findViewById(R.id.input_layout_username);
        input_layout_password = findViewById(R.id.input_layout_password);
        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strUserName = edt_username.getText().toString().trim();
                String strPassword = edt_password.getText().toString().trim();
                // Old errors are cleared first so only the first empty field carries a message,
                // username before password.
                input_layout_username.setError(null);
                input_layout_password.setError(null);
                if (strUserName.isEmpty()) {
                    input_layout_username.setError("Enter username");
                    edt_username.requestFocus();
                } else if (strPassword.isEmpty()) {
                    input_layout_password.setError("Enter password");
                    edt_password.requestFocus();
                } else {
                    // commit writes synchronously, so both values are stored before the menu opens
                    // and before later screens read them.
                    Shared_Preferences_Class.getEditor(getApplicationContext()).putString("username", strUserName).commit();
                    Shared_Preferences_Class.getEditor(getApplicationContext()).putString("password", strPassword).commit();
                    openMenu();
                }
            }
        });
    }

    private void openMenu() {
        Intent intent = new Intent(SplashScreenActivity.this, MenuActivity.class);
        intent.putExtra("cardType", MAGNETIC_CARD);
        startActivity(intent);
        // Finishing takes the splash off the back stack, so going back from the menu does not
        // return here.
        finish();
    }
}
