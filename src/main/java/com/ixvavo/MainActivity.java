package com.ixvavo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.pt.minilcd.Minilcd;
import android.pt.msr.Msr;
import android.pt.printer.Printer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;
import java.util.Map;

import model_class.Data;

import org.json.JSONObject;

import services.Application_Constants;
import services.ServiceHandler;
import services.Shared_Preferences_Class;
import services.Utility;

public class MainActivity extends AppCompatActivity {
    private Msr msr = null;
    volatile boolean open_flg = false;
    boolean poll_flg = false; // the poll thread runs, or its swipe waits for the handler
    long mExitTime = 0;
    private ProgressDialog dia = null;
    private String cardHolder = "";
    private EditText edt_card_no, edt_card_holder_name, edt_amount, edt_month, edt_year,edt_pin,edt_prv_transaction_id;
    private Button btn_submit,btn_scan,bt_reports;
    private double dbl_amount = 0.0;
    private String strDiscount = "",  strPaymentUrl = Application_Constants.BaseURL + "process";
    private CheckBox chk_discount;
    private boolean is_disc_checked = true;
    double dbl_discount = 3;
    private Utility utility;
    private String strDeviceId;
    private String userName, password;
    private String action = Application_Constants.SALES;
    private TextView tv_amount;
    private TextInputLayout input_layout_card_no, input_layout_name,input_layout_prv_transaction_id, input_layout_amount,
            input_layout_month, input_layout_year,input_layout_pin;
    private String strPin,strExpMonth,strExpYear;
    private LinearLayout lay_discount;
    private boolean is_prev_tran_visible = false;
    private boolean is_type;
    private int cardType;
    Minilcd miniLcd = null;
    private String strTransactionType = "";
    boolean open_flg_printer = false;
    Printer printer = null;
    String dateTime = null;
    String merchantName = null;
    String merchantId = null;
    String TerminalId = null;
    String creditCardType = null;
    String batchNo = null;
    String cardNo = null;
    String voucherNo = null;
    String orderId = null;
    String amount = null;
    String transactionId = null;
    String merchantContact = null;
    private String strglCardNumber,strglTrackData; // card number and raw track data from the last swipe

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card);
        miniLcd = new Minilcd();
        msr = new Msr();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edt_card_no = findViewById(R.id.edt_card_no);
        edt_card_holder_name = findViewById(R.id.edt_card_holder_name);
        edt_prv_transaction_id = findViewById(R.id.edt_prv_transaction_id);
        edt_amount = findViewById(R.id.edt_amount);
        edt_month = findViewById(R.id.edt_month);
        edt_year = findViewById(R.id.edt_year);
        edt_pin = findViewById(R.id.edt_pin);
        btn_submit = findViewById(R.id.btn_submit);
        btn_scan = findViewById(R.id.btn_scan);
        bt_reports = findViewById(R.id.bt_reports);
        input_layout_card_no = findViewById(R.id.input_layout_card_no);
        input_layout_name = findViewById(R.id.input_layout_name);
        input_layout_prv_transaction_id = findViewById(R.id.input_layout_prv_transaction_id);
        input_layout_amount = findViewById(R.id.input_layout_amount);
        input_layout_month = findViewById(R.id.input_layout_month);
        input_layout_year = findViewById(R.id.input_layout_year);
        input_layout_pin = findViewById(R.id.input_layout_pin);
        lay_discount = findViewById(R.id.lay_discount);
        tv_amount = findViewById(R.id.tv_amount);
        chk_discount = findViewById(R.id.chk_discount);
        utility = new Utility(getApplicationContext());
        strDeviceId = utility.getDeviceId();
        userName = Shared_Preferences_Class.readString(getApplicationContext(), "username","");
        password = Shared_Preferences_Class.readString(getApplicationContext(), "password","");
        strDiscount = Shared_Preferences_Class.readString(getApplicationContext(), "discount", "0");
        btn_submit.setEnabled(true);
        Intent intent = getIntent();
        if(intent.getExtras() != null){
            action = intent.getStringExtra("action");
            if (action.equalsIgnoreCase(Application_Constants.SALES)){
                strTransactionType = "Sale";

            }else if (action.equalsIgnoreCase(Application_Constants.PREAUTH)){
                strTransactionType = "Pre-Auth";
            }else if (action.equalsIgnoreCase(Application_Constants.REFUND)){
                strTransactionType = "Refund";
            }else if (action.equalsIgnoreCase(Application_Constants.VOID)){
                strTransactionType = "Void";
            }else if (action.equalsIgnoreCase(Application_Constants.CAPTURE)){
                strTransactionType = "Capture";
            }
            if (action.equalsIgnoreCase(Application_Constants.SALES) || action.equalsIgnoreCase(Application_Constants.PREAUTH)){

                is_type = intent.getBooleanExtra("is_type", false);
                cardType =  intent.getIntExtra("cardType",0);
                is_prev_tran_visible = is_type;
            }
            // a report row: refund, void and capture name its transaction
            Data data = (Data) intent.getSerializableExtra("data");
            if (data != null){
                edt_prv_transaction_id.setText(data.getHash_id());
            }
        }

        bt_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this, ReportsActivity.class);
                startActivity(intent);

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String strCardNumber = edt_card_no.getText().toString().trim();
                String strCardHolderName = edt_card_holder_name.getText().toString().trim();
                String strPrvTransactionId = edt_prv_transaction_id.getText().toString().trim();
                String strAmount = edt_amount.getText().toString().trim();
                strExpMonth = edt_month.getText().toString().trim();
                strExpYear = edt_year.getText().toString().trim();
                strPin = edt_pin.getText().toString().trim();

                if (strCardNumber.isEmpty()) {
                    input_layout_card_no.setError("Enter card number");
                    edt_card_no.requestFocus();
                }
                else if (strCardNumber.length() < 16) {
                    input_layout_card_no.setError("Invalid card number");
                    edt_card_no.requestFocus();
                }
                else if (strCardHolderName.isEmpty()) {
                    input_layout_name.setError("Enter card holder name");
                    edt_card_holder_name.requestFocus();
                }
                else if (is_prev_tran_visible && strPrvTransactionId.isEmpty()) {
                    if (strPrvTransactionId.isEmpty()) {
                        input_layout_prv_transaction_id.setError("Enter Previous Transaction Id");
                        edt_prv_transaction_id.requestFocus();
                    } else {
                        is_prev_tran_visible = false;
                    }
                }
                else if (strAmount.isEmpty() || strAmount.equals(".")){
                    input_layout_amount.setError("Enter Amount");
                    edt_amount.requestFocus();
                }
                else if (Double.parseDouble(strAmount) < 1){
                    input_layout_amount.setError("Amount must be greater to 1");
                    edt_amount.requestFocus();
                }
                else if (strExpMonth.isEmpty()){
                    input_layout_month.setError("Enter exp month");
                    edt_month.requestFocus();
                }
                else if (strExpMonth.length() < 2){
                    input_layout_month.setError("For Jan 01 for Dec 12");
                    edt_month.requestFocus();
                }
                else if (strExpYear.isEmpty()){
                    input_layout_year.setError("Enter exp year");
                    edt_year.requestFocus();
                }
                else if (strExpYear.length() < 4){
                    input_layout_year.setError("Please enter eg.  2018");
                    edt_year.requestFocus();
                } else {

                    if (!is_disc_checked){
                        tv_amount.setText(strAmount);
                        dbl_amount = Double.parseDouble(edt_amount.getText().toString());
                    }else {
                        dbl_amount = Double.parseDouble(edt_amount.getText().toString());
                        Double dbl_dis_amount = dbl_amount * dbl_discount;
                        dbl_dis_amount = dbl_dis_amount /100;
                        dbl_amount = dbl_amount + dbl_dis_amount;
                        tv_amount.setText(String.valueOf(dbl_amount));
                    }
                    dbl_amount = Double.parseDouble(tv_amount.getText().toString());
                    input_layout_card_no.setError(null);
                    input_layout_name.setError(null);
                    input_layout_prv_transaction_id.setError(null);
                    input_layout_amount.setError(null);
                    input_layout_month.setError(null);
                    input_layout_year.setError(null);

                    miniLcd.displayString(20, 120, -4096, Color.WHITE, " Amount: " + edt_amount.getText().toString() + " ");

                    makePayment(userName, password, strDeviceId, action, tv_amount.getText().toString().trim(), strglTrackData,
                            strglCardNumber, strExpMonth, strExpYear, strPrvTransactionId, strCardHolderName);
                }
            }
        });

        chk_discount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                is_disc_checked = isChecked;
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals(".")){
                    dbl_amount = Double.parseDouble(edt_amount.getText().toString());
                } else {
                    dbl_amount = 0.0;
                }
                if (isChecked){
                    Double dbl_dis_amount = dbl_amount * dbl_discount;
                    dbl_dis_amount = dbl_dis_amount /100;
                    dbl_amount = dbl_amount + dbl_dis_amount;
                    tv_amount.setText(String.valueOf(dbl_amount));
                }else {
                    tv_amount.setText(String.valueOf(dbl_amount));
                }
            }
        });

        edt_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!edt_amount.getText().toString().isEmpty() && !edt_amount.getText().toString().equals(".")){
                    dbl_amount = Double.parseDouble(edt_amount.getText().toString());
                } else {
                    dbl_amount = 0.0;
                }
                if (is_disc_checked){
                    Double dbl_dis_amount = dbl_amount * dbl_discount;
                    dbl_dis_amount = dbl_dis_amount /100;
                    dbl_amount = dbl_amount + dbl_dis_amount;
                    tv_amount.setText(String.valueOf(dbl_amount));
                }else {
                    tv_amount.setText(String.valueOf(dbl_amount));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        openMsr();
        getTrackInfo();
    }



    // MSR related implementation
    private void show_result(int ret) {
        switch(ret){
            case -3:
                show(this, "in parameters error");
                break;
            case -2:
                show(this,"time out");
                break;
            case -1:
                show(this, "fail");
                break;
            case 0:
                show(this, "success ");
                break;
            default:
                show(this, "fail");
                break;
        }
    }

    public void setmsg(int i,byte[] out_data){
        if (i == 1) {

            extractCardData(new String(out_data));

            Log.i("123", "i:" + i);
        } else if (i == 2) {

            extractCardData(new String(out_data));

            Log.i("123", "i:" + i);
        } else if (i == 3) {

            extractCardData(new String(out_data));

            Log.i("123", "i:" + i);
        }
    }

    public void show(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void openMsr() {
        Log.i("123","openMsr");
        if(open_flg){
            show(this,"Msr already open");
            return;
        }
        int ret = msr.open();
        if(0==ret){
            open_flg = true;
        }
        show_result(ret);
    }

    public String byteToHexString(byte[] out_data){
        String str_dat = "";
        for (int j = 0; j < out_data.length; j++) {
            str_dat += Integer.toHexString((out_data[j]) & 0x00FF)
                    + " ";
        }
        return str_dat;
    }

    public void getTrackInfo() {
        Log.i("123","getTrackInfo");
        if(!open_flg){
            show(this,"Please open MSR");
            return;
        }
        edt_card_no.setText("");
        dia = new ProgressDialog(this);
        dia.setTitle("MSR");
        dia.setMessage("please swipe MSR card...");
        dia.show();

        // Poll the reader until a card is swiped, then hand over to the UI thread; onDestroy ends it
        poll_flg = true;
        Thread thread = new Thread() {
            public void run() {
                int ret ;
                do{
                    ret = msr.poll(1000);
                    Log.i("123", "ret:" + ret);
                    if(0==ret){
                        break;
                    }
                }while(open_flg);
                if(0!=ret){
                    msr.close(); // the screen closed before a swipe
                    return;
                }

                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            };
        };
        thread.start();
    }

    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                poll_flg = false;
                if(!open_flg){
                    msr.close(); // the screen closed before the swipe was read
                    return;
                }
                dia.dismiss();
                for (int i=1;i<4;i++) {
                    int ret = msr.getTrackError(i);
                    if(0==ret){
                        byte[] out_data = new byte[msr.getTrackDataLength(i)];
                        ret = msr.getTrackData(i, out_data);
                        setmsg(i,out_data);
                    }
                }
            }
            super.handleMessage(msg);
        };
    };
    public void close() {
        Log.i("123","close");
        int ret = msr.close() ;
        if(0==ret){
            open_flg = false;
        }
        show_result(ret);
        System.exit(0);
    }

    // releases the devices opened here; a poll still running closes the reader itself
    @Override
    protected void onDestroy() {
        open_flg = false;
        if(!poll_flg){
            msr.close();
        }
        miniLcd.close();
        if(open_flg_printer){
            printer.close();
            open_flg_printer = false;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if((keyCode == KeyEvent.KEYCODE_BACK)){
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "Once press again,exit program", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                miniLcd.fullScreenByRGB(0);
                closePrinter();
                msr.close();
                msr = null;
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //strDate holds the 4-digit expiry date from the track: 2 year digits, then 2 month digits
    private void getMonthYear(String strDate){
        if (strDate != null && strDate.length() == 4) {
            strExpYear = strDate.substring(0,2);
            strExpYear = "20"+strExpYear;
            strExpMonth = strDate.substring(2,4);
            Log.d("Date",strDate);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!strExpMonth.isEmpty()){
                        edt_month.setText(strExpMonth);
                    }
                    if (!strExpYear.isEmpty()){
                        edt_year.setText(strExpYear);
                    }
                }
            });
        }
    }


    private void extractCardData(String strCardData) {
        try {

            if (!strCardData.isEmpty()) {
                strCardData = strCardData.replaceAll("\\u0000", ""); // Replacing NULL bytes
                strCardData = strCardData.replaceAll("\\u001e", ""); // Replacing RS (Record Separator) characters
                if(strCardData.charAt(0) == '?'){
                    strCardData = strCardData.replaceFirst("\\?", "");
                }
                strglTrackData = strCardData;
            }

            if (!strCardData.equals("")) {
                int idx = strCardData.indexOf("^");
                int idb = strCardData.indexOf("B");
                strglCardNumber = strCardData.substring(idb + 1, idx);

                int idx1 = strCardData.indexOf("^", idx + 1);
                String strDate = "";

                if (idx1 > 0 && idx1 < strCardData.length() - 4) {
                    cardHolder = strCardData.substring(idx + 1,idx1);
                    strDate = strCardData.substring(idx1 + 1, idx1 + 1 + 4);
                }

                if (!strDate.isEmpty()){
                    getMonthYear(strDate);
                }


                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String strMaskedCardNo = "************";
                        strMaskedCardNo = strMaskedCardNo + strglCardNumber.substring(strglCardNumber.length() - 4);
                        edt_card_no.setText(strMaskedCardNo);
                        edt_card_holder_name.setText(cardHolder);
                    }
                });
            }
            openMiniLcd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Transaction processing
    private void makePayment(final String strUserName, final String strPassword, final String strDeviceId, final String strAction, final String strAmount, final String strTrackData, final String ccNo, final String expMonth, final String expYear, final String transid, String name_on_card){

        String fname = "";
        String lname = "";

        if (!name_on_card.isEmpty()){
            name_on_card = name_on_card.replace("/", "");
            String[] separated = name_on_card.split(" ");
            if (separated.length == 1){
                fname = separated[0];
                lname = "_";
            }else if (separated.length == 2){
                fname = separated[0];
                lname = separated[1];
            }
            else if (separated.length == 3){
                fname = separated[0];
                lname = separated[1] +" "+ separated[2];
            }else {
                fname = separated[0];
                lname = separated[1];
            }
        }

        if (utility.checkInternet()){
            final Map<String, String> params = new HashMap<>();
            params.put("username", strUserName);
            params.put("password", strPassword);
            params.put("deviceId", strDeviceId);
            params.put("action", strAction);
            params.put("amount", strAmount);
            params.put("track_data",strTrackData);
            params.put("fname",fname);
            params.put("lname",lname);
            params.put("cc_number",ccNo);
            params.put("exp_month",expMonth);
            params.put("exp_year",expYear);
            params.put("name_on_card", name_on_card);
            if (!transid.isEmpty()){
                params.put("transid",transid);
            }
            System.out.println("Test");
            ServiceHandler serviceHandler = new ServiceHandler(MainActivity.this);
            serviceHandler.jsonRequest(Request.Method.POST,params,strPaymentUrl,true,new ServiceHandler.VolleyJsonCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    System.out.println("Json response"+ result);
                    if (result != null){
                        try {
                            String responseCode = result.getString("status");
                            String responseMessage = result.getString("message");
                            if (result.has("return_code")){
                                responseMessage = result.getString("return_code");
                            }

                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_SHORT).show();
                            if (!responseCode.equalsIgnoreCase("Success"))
                            {
                                return;
                            }

                            result.getString("bank_ref");

                            JSONObject merchantData = result.getJSONObject("merchantData");
                            JSONObject transaction = result.getJSONObject("transactionData");


                            if (transaction != null){
                                JSONObject transactionData = transaction.getJSONObject("transactionData");
                                if (transactionData != null){
                                    dateTime = transactionData.getString("date");
                                    amount = transactionData.getString("amount");
                                }
                                creditCardType = transaction.getString("creditCardType");
                                cardNo = transaction.getString("cardNumber");
                                transactionId = transaction.getString("transactionId");
                                orderId = transaction.getString("orderId");
                            }

                            if (merchantData != null){
                                merchantName = merchantData.getString("merchantName");
                                merchantId = merchantData.getString("merchantId");
                                TerminalId = merchantData.getString("terminalId");
                                if (merchantData.has("merchantContact")){
                                    merchantContact = merchantData.getString("merchantContact");
                                }
                                if (merchantData.has("batchNo")){
                                    batchNo = merchantData.getString("batchNo");
                                }
                                if (merchantData.has("voucherNo")){
                                    voucherNo = merchantData.getString("voucherNo");
                                }
                            }
                            miniLcd.fullScreenByRGB(0);
                            open();
                            printTransactionData(dateTime,merchantName,merchantId,transactionId,
                                    TerminalId,creditCardType,batchNo,cardNo,voucherNo,orderId,amount,merchantContact);
                            printAgainDialog(dateTime,merchantName,merchantId,transactionId,
                                    TerminalId,creditCardType,batchNo,cardNo,voucherNo,orderId,amount,merchantContact);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            Toast.makeText(getApplicationContext(), "This may be server issue", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_settings){
            close();
        }
        return super.onOptionsItemSelected(item);
    }

    public void openMiniLcd() {
        Log.i("guanjie","openMiniLcd");
        int ret = miniLcd.open();
        if(0!=ret){
            show_result(ret);
            return;
        }
        startTask();
        show_result(ret);
        Log.i("guanjie", "ret:" + ret);
    }
    private void startTask(){
        Thread thread = new Thread(){
            public void run() {
                int count = 0;
                while(true){
                    Log.i("guanjie", "color:" + count);
                    miniLcd.fullScreen(6);
                    count++;
                    if(count > 1){
                        break;
                    }
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                miniLcd.fullScreenByRGB(Color.WHITE);
                displayString();
            }
        };
        thread.start();

    }

    public void displayString() {
        Log.i("guanjie","displayString");
        miniLcd.fullScreen(6);
        miniLcd.displayString(100, 20, 1, Color.WHITE, " AcmePay Checkout ");
        miniLcd.displayString(20, 60, 5, Color.WHITE, " Card No: " + edt_card_no.getText().toString() + " ");
        int ret = miniLcd.displayString(20, 90, 5, Color.WHITE, " User Name: "+edt_card_holder_name.getText().toString()+" ");
        Log.i("guanjie", "ret:" + ret);
    }

    // Printer related code
    public void open() {
        if(open_flg_printer){
            Log.d(getPackageName(),"is opend");
            return;
        }
        printer = new Printer();
        int ret = printer.open();
        if(0==ret){
            Log.d(getPackageName(),"open success!!");
            open_flg_printer = true;
        }else{
            Log.d(getPackageName(),"open fail!!");
            open_flg_printer = false;
        }
    }

    public void printString() {
        if(!open_flg_printer){
            Log.d(getPackageName(),"please open first");
            return;
        }

        if (printer.queState() == 1) {
            Log.d(getPackageName(),"no_paper");
            return;
        }

        printer.setBold(true);
        printer.setFontwidthZoomIn(4);
        int ret = printer.printString("Hello,wolrd!!!");
        printer.setBold(false);
        printer.printString("Hello,Alex!!!");
        if(0==ret){
            Log.d(getPackageName(),"success");
        }else{
            Log.d(getPackageName(),"fail");
        }
    }

    public void printCode128(View view) {
        if(!open_flg_printer){
            MessageBox(MainActivity.this, "please open first");
            return;
        }

        if (printer.queState() == 1) {
            MessageBox(MainActivity.this, "no_paper");
            return;
        }

        int ret = printer.printCODE128("20160601");
        if(0==ret){
            MessageBox(MainActivity.this, "success");
        }else{
            MessageBox(MainActivity.this, "fail");
        }
    }

    public void printQR(View view) {
        if(!open_flg_printer){
            MessageBox(MainActivity.this, "please open first");
            return;
        }

        if (printer.queState() == 1) {
            MessageBox(MainActivity.this, "no_paper");
            return;
        }

        int ret = printer.printQR("Hello,world", 5);
        if(0==ret){
            MessageBox(MainActivity.this, "success");
        }else{
            MessageBox(MainActivity.this, "fail");
        }
    }

    public void printDataMatrix(View view) {
        if(!open_flg_printer){
            MessageBox(MainActivity.this, "please open first");
            return;
        }

        if (printer.queState() == 1) {
            MessageBox(MainActivity.this, "no_paper");
            return;
        }

        int ret = printer.printDataMatrix("Hello,world", 5);
        if(0==ret){
            MessageBox(MainActivity.this, "success");
        }else{
            MessageBox(MainActivity.this, "fail");
        }
    }

    public void printPictrue(View view) {
        if(!open_flg_printer){
            MessageBox(MainActivity.this, "please open first");
            return;
        }

        if (printer.queState() == 1) {
            MessageBox(MainActivity.this, "no_paper");
            return;
        }

        int ret = printer.printPictureByRelativePath("/res/drawable/ic_launcher.png", 200, 200);
        if(0==ret){
            MessageBox(MainActivity.this, "success");
        }else{
            MessageBox(MainActivity.this, "fail");
        }
    }

    public void closePrinter() {
        if(!open_flg_printer){
            MessageBox(MainActivity.this, "is closed");
            return;
        }
        int ret = printer.close();
        if(0==ret){
            MessageBox(MainActivity.this, "close success!!");
            open_flg_printer = false;
        }else{
            MessageBox(MainActivity.this, "close fail!!");
            open_flg_printer = true;
        }
    }

    public static void MessageBox(Context context,String info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("title");
        builder.setMessage(info);
        builder.setPositiveButton("yes", null);
        builder.show();
    }

    private void printTransactionData(String dateTime,String merchantName,String merchantId,String transactionId,
                                      String TerminalId,String cardType,String batchNo,String cardNo,String voucherNo,
                                      String orderId,String amount,String merchantContact){
        if(!open_flg_printer){
            Log.d(getPackageName(),"please open first");
            return;
        }

        if (printer.queState() == 1) {
            Log.d(getPackageName(),"no_paper");
            return;
        }

        printer.setBold(true);
        printer.setAlignment(1);
        printer.printString(merchantName);
        printer.printString(merchantContact);
        printer.printBlankLines(10);
        int ret = printer.printString("Payment Succeed");
        printer.setBold(false);

        printer.setAlignment(0);
        printer.printBlankLines(10);
        printer.printString("Date/Time: "+dateTime);
        printer.printString("Merchant Name: "+merchantName);
        printer.printString("Merchant Contact: "+merchantContact);
        printer.printString("Transaction Id: "+transactionId);
        printer.printString("Transaction Type: "+strTransactionType);
        printer.printString("Card Type: "+cardType);
        printer.printString("Batch No: "+batchNo);
        printer.printString("Card No : "+cardNo);
        printer.printString("Order Id: "+orderId);
        printer.printString("Amount: "+amount);
        printer.printBlankLines(80);
        printer.printString("Signature");
        printer.printBlankLines(10);
        if(0==ret){
            Log.d(getPackageName(),"success");
        }else{
            Log.d(getPackageName(),"fail");
        }
    }

    private void printAgainDialog(final String dateTime, final String merchantName, final String merchantId, final String transactionId,
                                  final String TerminalId, final String cardType, final String batchNo, final String cardNo, final String voucherNo,
                                  final String orderId, final String amount, final String merchantContact){
        final androidx.appcompat.app.AlertDialog builder = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        LayoutInflater builder_inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final View builder_view = builder_inflater.inflate(R.layout.dialog_print_again, null);
        builder.setView(builder_view);
        final TextView tv_confirm = builder_view.findViewById(R.id.tv_confirm);
        final TextView tv_cancel = builder_view.findViewById(R.id.tv_cancel);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.cancel();
                printTransactionData(dateTime,merchantName,merchantId,transactionId,
                        TerminalId,creditCardType,batchNo,cardNo,voucherNo,orderId,amount,merchantContact);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    builder.cancel();
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        builder.show();
    }
}
