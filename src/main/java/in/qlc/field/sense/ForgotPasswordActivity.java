/*
 * Takes either a mobile number or an e-mail address to start a password reset. A digits-only entry
 * must be exactly 10 characters and triggers a GET for an OTP; on success ConfirmPasswordActivity
 * opens with the number. Any other entry is posted as an emailId JSON body, and on success the
 * screen closes. A progress dialog is shown while a call runs and is hidden on response, on error,
 * and in onStop and onDestroy. Both successful paths send a "Forgot Password" CleverTap event with
 * a timestamp.
 */
package in.qlc.field.sense;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.model.OfflineAllModel.Result;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.DateTime;
import in.qlc.utils.GetServiceCall;

import java.util.HashMap;

import org.json.JSONObject;

public class ForgotPasswordActivity extends AppCompatActivity {
    Context context;
    ViewDialog viewDialog;
    Button btSubmit;
    TextView tvForgotTitle;
    EditTextWithCustomError etPhoneNumber;

    @Override
    protected void onStop() {
        super.onStop();
        // Hides whichever dialog the latest call created, so it is not left attached when the
        // screen stops.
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_forgotpwd);
        context = this;
       getSupportActionBar().hide();
        etPhoneNumber = findViewById(R.id.edtMobileNumber);
        tvForgotTitle = findViewById(R.id.tv_forgotTitle);
        btSubmit = findViewById(R.id.btSubmit);
        etPhoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any previous validation error disappears as soon as the user edits the field.
                etPhoneNumber.setError(null);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are stripped from the entered value
                String result = editable.toString().replace(" ", "");
                // setText fires afterTextChanged again, but the second pass finds no spaces, so
                // the loop ends. For example, "98 76" becomes "9876".
                if (!editable.toString().equals(result)) {
                    etPhoneNumber.setText(result);
                    // setText moves the cursor, so it is put back at the end, position 4 for
                    // "9876".
                    etPhoneNumber.setSelection(result.length());
                }
            }
        });

        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field shows the mobile-number message even when an e-mail was intended.
                if (TextUtils.isEmpty(etPhoneNumber.getText().toString())) {
                    String message = getResources().getString(R.string.valid_mobile_number);
                    etPhoneNumber.setError(message);
                } else {
                    // Digits only means a mobile number, anything else is treated as an e-mail
                    if (TextUtils.isDigitsOnly(etPhoneNumber.getText().toString())) {
                        // Spaces were already stripped, so trim changes nothing here. The entry
                        // must be exactly 10 digits, so "98765" or "919876543210" is rejected.
                        if (etPhoneNumber.getText().toString().trim().length() != 10) {
                            String message = getResources().getString(R.string.valid_mobile_number);
                            etPhoneNumber.setError(message);
                        } else {
                            GenerateOTP();
                        }
                    } else {
                       GenerateMail();

                    }

                }

            }
        });
    }

    public void GenerateOTP() {

        // The number is appended as the last path segment, for example
        // "/password/getOTP/9876543210".
        String url = "/password/getOTP/" + etPhoneNumber.getText().toString();
       // Each call creates a new dialog in the field, so the lifecycle handlers hide the most
       // recent one.
       viewDialog = new ViewDialog(context);
        viewDialog.showDialog();
        // A GET expecting a JSON object at IMMEDIATE priority; the overrides below handle
        // completion, and nothing is sent until start() is called.
        GetServiceCall gsonforgotPassword = new GetServiceCall(context, url, GetServiceCall.TYPE_JSONOBJECT, GetServiceCall.TYPE_GET, false, Request.Priority.IMMEDIATE) {
            @Override
            public void response(String response) {
                super.response(response);
                viewDialog.hideDialog();
                Result requestOTPResult = new Gson().fromJson(response, Result.class);
                DebugFile.generateFieldSenseDebugLog("Forgot password api result = "+requestOTPResult.toString());
                // The status must equal "SUCCESS" exactly, case included; anything else shows the
                // server's error message.
                if (requestOTPResult.getStatus().equals("SUCCESS")) {
                    HashMap<String, Object> props = new HashMap<String, Object>();
                    props.put("TimeStamp", DateTime.getCurrentTimestamp());
                    new CleverTapManage(ForgotPasswordActivity.this, "Forgot Password", props, false).CleverTapUpdate();
                    CommonValues.showCustomToast(ForgotPasswordActivity.this, getResources().getString(R.string.oTP_sent));
                    Intent intent = new Intent(ForgotPasswordActivity.this, ConfirmPasswordActivity.class);
                    // The "mobile" extra passes the number on, and finish() removes this screen
                    // from the back stack.
                    intent.putExtra("mobile", etPhoneNumber.getText().toString());
                    startActivity(intent);
                    finish();
                } else {
                    CommonValues.showCustomToast(ForgotPasswordActivity.this, requestOTPResult.getErrorMessage());
                }
            }

            @Override
            public void error(VolleyError error) {
                // The dialog is hidden before the base error handling runs.
                viewDialog.hideDialog();
                super.error(error);
                DebugFile.generateFieldSenseDebugLog("Forgot password api error = "+error.toString());
            }
        };
        gsonforgotPassword.start();

    }

    public void GenerateMail(){
        try {
            forgotPasswordObject object = new forgotPasswordObject();
            object.setEmailId(etPhoneNumber.getText().toString());
            Gson gson = new Gson();
            String json = gson.toJson(object);
            JSONObject jobj = new JSONObject(json);
            viewDialog = new ViewDialog(context);
            viewDialog.showDialog();
            // A JSON POST at IMMEDIATE priority; the response and error overrides mirror the OTP
            // flow.
            GetServiceCall forgotPasswordCall = new GetServiceCall(context, "/password//forgot", GetServiceCall.TYPE_POSTJSON, GetServiceCall.TYPE_POST, jobj, false, Request.Priority.IMMEDIATE) {


                @Override
                public void response(String response) {
                    viewDialog.hideDialog();
                    super.response(response);
                    Result requestOTPResult = new Gson().fromJson(response, Result.class);
                    if (requestOTPResult.getStatus().equals("SUCCESS")) {
                        CommonValues.showCustomToast(ForgotPasswordActivity.this, getResources().getString(R.string.email_toast));
                        HashMap<String, Object> props = new HashMap<String, Object>();
                        props.put("TimeStamp", DateTime.getCurrentTimestamp());
                        new CleverTapManage(ForgotPasswordActivity.this, "Forgot Password", props, false).CleverTapUpdate();

                        // On success the e-mail path only shows a toast, records the event and
                        // closes; it opens no further screen.
                        finish();
                    } else {
                        CommonValues.showCustomToast(ForgotPasswordActivity.this, requestOTPResult.getErrorMessage());
                    }

                }

                @Override
                public void error(VolleyError error) {
                    viewDialog.hideDialog();
                    super.error(error);
                }
            };
            forgotPasswordCall.start();
        } catch (Exception e) {
            // An exception while building the body or the call is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Gson serialises only the emailId field, so the posted JSON contains nothing else.
     */
    public class forgotPasswordObject {
        private String emailId;

        public void setEmailId(String emailId) {
            this.emailId = emailId;
        }
    }


}
