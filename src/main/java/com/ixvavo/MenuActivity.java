/*
 * Main menu screen for card transactions. It reads the card type passed in by the caller, then
 * routes each menu tile to another screen. The Sale and Pre-auth tiles start MainActivity with an
 * action name and the card type, but only when the card type equals MAGNETIC_CARD. The refund,
 * void and capture tiles open ReportsActivity, where a transaction is picked first, and batch
 * settlement opens its own screen. Logout goes through a confirmation dialog that deletes the
 * stored login keys and restarts the app from the splash screen in a cleared task.
 */
package com.ixvavo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import services.Application_Constants;
import services.Shared_Preferences_Class;

public class MenuActivity extends AppCompatActivity {
    /**
     * Each tile layout is looked up once in onCreate and only carries a click listener.
     */
    private LinearLayout lay_sale, lay_preauth, lay_refund, lay_void, lay_capture, lay_logout, lay_batch_settlement;
    /**
     * Sent to MainActivity as "is_type"; both Sale and Pre-auth reset it to false before sending.
     */
    private boolean is_type = false;
    /**
     * Holds the last chosen action constant, rewritten on every Sale or Pre-auth click before it
     * is put into the intent.
     */
    private String action;
    /**
     * Card type codes compared against the "cardType" extra; a caller passing 1 enables the Sale
     * and Pre-auth tiles.
     */
    private static int MAGNETIC_CARD = 1;
    private static int IC_CARD = 2;
    /**
     * Stays 0 when the launching intent has no extras, and with 0 the Sale and Pre-auth clicks
     * start nothing.
     */
    private int cardType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // setStatusBarColor exists only from API 21, and the window must draw the system bar
        // backgrounds for the colour to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(this.getResources().getColor(R.color.colorPrimaryDark));
        }

        lay_sale = findViewById(R.id.lay_sale);
        lay_preauth = findViewById(R.id.lay_preauth);
        lay_refund = findViewById(R.id.lay_refund);
        lay_void = findViewById(R.id.lay_void);
        lay_capture = findViewById(R.id.lay_capture);
        lay_logout = findViewById(R.id.lay_logout);
        lay_batch_settlement = findViewById(R.id.lay_batch_settlement);

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // getIntExtra falls back to 0 when the key is absent, even if other extras exist.
            cardType = getIntent().getIntExtra("cardType", 0);
        }
        lay_sale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_type = false;
                action = Application_Constants.SALES;
                // Worked case: with cardType 2 this click sets action to SALES but launches no
                // screen, so the tap has no visible effect.
                if (cardType == MAGNETIC_CARD) {
                    Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                    intent.putExtra("is_type", is_type);
                    intent.putExtra("action", action);
                    intent.putExtra("cardType", cardType);
                    startActivity(intent);
                }
            }
        });

        lay_preauth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                is_type = false;
                action = Application_Constants.PREAUTH;
                if (cardType == MAGNETIC_CARD) {
                    Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                    intent.putExtra("is_type", is_type);
                    intent.putExtra("action", action);
                    intent.putExtra("cardType", cardType);
                    startActivity(intent);
                }
            }
        });

        // Refund, void and capture share one target and pass no action: ReportsActivity lists
        // transactions and hands the chosen one, with its own action, to MainActivity.
        lay_refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, ReportsActivity.class);
                startActivity(intent);
                // The slide animation replaces the default transition and must be called right
                // after startActivity to apply to it.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

            }
        });

        lay_void.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, ReportsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

        lay_capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, ReportsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


        // Batch settlement opens without extras or custom animation.
        lay_batch_settlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, BatchSettlementActivity.class);
                startActivity(intent);

            }
        });
        lay_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logoutDilog();
            }
        });
    }

    private void logoutDilog() {
        final AlertDialog builder = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View builder_view = inflater.inflate(R.layout.activity_logout_dialog, null);
        builder.setView(builder_view);
        TextView tv_confirm = builder_view.findViewById(R.id.tv_confirm);
        TextView tv_cancel = builder_view.findViewById(R.id.tv_cancel);
        // A transparent window background lets only the inflated layout's own background show
        // instead of the default dialog frame.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the keys ReportsActivity reads for its request; once they are removed
                // it falls back to empty strings. Each commit writes synchronously, so the values
                // are gone before the restart begins.
                Shared_Preferences_Class.getEditor(getApplicationContext()).remove("username").commit();
                Shared_Preferences_Class.getEditor(getApplicationContext()).remove("password").commit();
                Shared_Preferences_Class.getEditor(getApplicationContext()).remove("discount").commit();
                Intent intent = new Intent(getApplicationContext(), SplashScreenActivity.class);
                // CLEAR_TASK only works together with NEW_TASK; together they empty the task, so
                // Back cannot return to this menu after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                // The dialog is cancelled after finish() so its window does not stay attached to a
                // finishing activity.
                builder.cancel();
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is guarded, so a failure while closing only prints a stack trace.
                try {
                    builder.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        builder.show();
    }

}
