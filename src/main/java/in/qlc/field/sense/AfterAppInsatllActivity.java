/*
 * Handles the first screen after install. It takes a mobile number, asks the server whether to
 * send an OTP, and routes to the OTP screen or the login screen based on the reply. onCreate
 * applies the saved language and resets two preference flags. It then wires the sign-up link to a
 * choice dialog and the submit button to validation followed by checkFirstUser. checkFirstUser
 * shows a progress dialog and posts the number; its response and error callbacks hide that dialog
 * and re-enable the button that was disabled before sending. onStop and onDestroy also hide the
 * dialog if one was created.
 */
package in.qlc.field.sense;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;
import in.qlc.utils.GetServiceCall;
import in.qlc.utils.SharePref;
import in.qlc.utils.Validator;

import java.util.Locale;

import org.json.JSONObject;

public class AfterAppInsatllActivity extends AppCompatActivity {
    Context context;
    private TextView tv_signup;
    private EditTextWithCustomError edttxt_mobNo;
    private Button btn_login;
    ViewDialog viewDialog;
    AlertDialog alertDialog;
    private Button btn_yes,btn_no;
    /**
     * Set to "mobile" when the input is all digits, and forwarded to the OTP screen under the key
     * checkValue.
     */
    private String checkValue = "";

    @Override
    protected void onStop() {
        super.onStop();
        // Hides a progress dialog still showing from an unfinished request so it does not remain
        // over an activity that is leaving the screen.
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (viewDialog != null) {
            viewDialog.hideDialog();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-empty saved language code replaces the configuration locale before setContentView,
        // so the inflated layout takes strings for that language. An empty value keeps the device
        // locale.
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(this);
        String language = sharedPreferences.getString("LangaugeFile", "");

        if (!language.equalsIgnoreCase("")) {
            Locale locale = new Locale(language);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            android.content.res.Configuration config = this.getResources().getConfiguration();
            config.locale = locale;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                getApplicationContext().createConfigurationContext(config);
                createConfigurationContext(config);
            }
            getResources().updateConfiguration(config, displayMetrics);

        }

        setContentView(R.layout.layout_mobile_screen);
        context=AfterAppInsatllActivity.this;

        // Both preference flags are reset to 0 each time this screen is created.
        SharePref.savePreferences(AfterAppInsatllActivity.this,"whitelistpermission",0);
        SharePref.savePreferences(context,"ClickEvent",0);

        edttxt_mobNo=findViewById(R.id.edtmob);
        btn_login=findViewById(R.id.btnApplunchSubmit);
        tv_signup=findViewById(R.id.tvRegister);

        getSupportActionBar().hide();

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a sign-up choice dialog. Continue opens registration; the other button
                // starts a new instance of this screen and finishes the current one; the close
                // icon only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(AfterAppInsatllActivity.this);
                View view = getLayoutInflater().inflate(R.layout.signup_dialog, null);
                btn_yes = view.findViewById(R.id.continue_btn);
                btn_no = view.findViewById(R.id.userlogin_btn);
                ImageView imgdialogclose = view.findViewById(R.id.img_dismiss);
                builder.setView(view);
                alertDialog = builder.create();
                alertDialog.show();

                btn_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(AfterAppInsatllActivity.this, RegisterActivity.class);
                        startActivity(intent);
                        alertDialog.dismiss();

                    }
                });

                btn_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AfterAppInsatllActivity.this, AfterAppInsatllActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                imgdialogclose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then empty input, then digits only, then phone
                // format. Only a number passing all four reaches the server.
                if (Constants.isNetworkAvailable(context)) {
                    if (TextUtils.isEmpty(edttxt_mobNo.getText().toString())) {

                        edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.valid_mobile_number)));
                        edttxt_mobNo.requestFocus();
                    } else if (TextUtils.isDigitsOnly(edttxt_mobNo.getText().toString())) {
                        checkValue="mobile";
                        if (!Validator.isValidPhoneNumber(edttxt_mobNo.getText().toString())) {

                            edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.valid_mobile_number)));
                            edttxt_mobNo.requestFocus();
                        } else {
                            // Disabling the button blocks a second submit while the request is in
                            // flight. The response, error and exception paths in checkFirstUser
                            // each turn it back on.
                            btn_login.setEnabled(false);
                            checkFirstUser(edttxt_mobNo.getText().toString());

                        }
                    }
                } else {
                    CommonValues.showCustomToast(context, getResources().getString(R.string.internet));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Repeats the locale step from onCreate each time the activity resumes, reading the saved
        // language again.
        SharedPreferences sharedPreferences = SharePref.loadSavedPreferences(this);
        String language = sharedPreferences.getString("LangaugeFile", "");

        if (!language.equalsIgnoreCase("")) {
            Locale locale = new Locale(language);
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            Configuration config = this.getResources().getConfiguration();
            config.locale = locale;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {

                getApplicationContext().createConfigurationContext(config);
                createConfigurationContext(config);
            }
            getResources().updateConfiguration(config, displayMetrics);

        }

    }

    public void checkFirstUser(String mobileNo) {

        // A new progress dialog is created per call and kept in the field, so onStop and onDestroy
        // hide the latest one.
        viewDialog = new ViewDialog(context);
        viewDialog.showDialog();

        try {
            final JSONObject jsonBody = new JSONObject();
           // Example body: {"emailOrMobile":"9876543210","resend":false}.
           jsonBody.put("emailOrMobile", mobileNo);
           jsonBody.put("resend", false);
            DebugFile.generateFieldSenseDebugLog("Checking first time user api, jsonbody = " + jsonBody.toString());

            // Posts the JSON body to completeoffline/Otp/send at immediate priority. The
            // overridden callbacks handle the outcome once start() has issued the call.
            GetServiceCall getServiceCall = new GetServiceCall(context, "completeoffline/Otp/send", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jsonBody, false, Request.Priority.IMMEDIATE) {
                @Override
                public void response(String response) {
                    super.response(response);
                    DebugFile.generateFieldSenseDebugLog("Checking first time user api response = " + response);
                    viewDialog.hideDialog();
                    String resultString;
                    // The envelope is parsed first. Its result payload is then serialized back to
                    // JSON and parsed again into FirstUser, turning the loosely typed payload into
                    // typed fields.
                    Result resultObj = new Gson().fromJson(response, Result.class);

                    if (resultObj.getStatus().equals("SUCCESS")) {
                        resultString = new Gson().toJson(resultObj.getResult());
                        FirstUser firstUserObj = new Gson().fromJson(resultString, FirstUser.class);
                         // When otpSent is true, the user goes to GenerateOTPActivity with the
                         // number and checkValue. Otherwise the user goes to NewLoginActivity with
                         // the number only. Both finish this activity, so Back does not return
                         // here.
                         if (firstUserObj.isOtpSent()) {

                             Intent intent = new Intent(AfterAppInsatllActivity.this, GenerateOTPActivity.class);
                             intent.putExtra("MobileNo", mobileNo);
                             intent.putExtra("checkValue", checkValue);
                             startActivity(intent);
                             finish();

                        } else {
                             Intent intent = new Intent(AfterAppInsatllActivity.this, NewLoginActivity.class);
                             intent.putExtra("MobileNo", mobileNo);
                             startActivity(intent);
                             finish();
                        }

                    } else {
                        // A status other than SUCCESS shows the server's error message and keeps
                        // the user on this screen; the button is re-enabled just below.
                        CommonValues.showCustomToast(context, resultObj.getErrorMessage());
                     }
                    btn_login.setEnabled(true);
                }

                @Override
                public void error(VolleyError error) {
                    super.error(error);
                    DebugFile.generateFieldSenseDebugLog("Checking first time user Error = " + error.toString());
                    btn_login.setEnabled(true);
                    viewDialog.hideDialog();
                }
            };
            getServiceCall.start();
        } catch (Exception e) {
            e.printStackTrace();
            btn_login.setEnabled(true);

        }
    }

    /**
     * Gson target for the result payload. Gson sets the private fields by reflection, so their
     * names must match the JSON keys otpSent and firstTimeUser.
     */
    private class FirstUser {
        private boolean otpSent;;
        private boolean firstTimeUser;

        public boolean isOtpSent() {
            return otpSent;
        }

        public void setOtpSent(boolean otpSent) {
            this.otpSent = otpSent;
        }

        public boolean isFirstTimeUser() {
            return firstTimeUser;
        }

        public void setFirstTimeUser(boolean firstTimeUser) {
            this.firstTimeUser = firstTimeUser;
        }

    }
}
