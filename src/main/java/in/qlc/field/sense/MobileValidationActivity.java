/*
 * Shows the sign-up layout with a mobile number passed in the "MobileNo" extra, locked so it
 * cannot be edited, and moves on to GenerateOTPActivity once the number passes checks. The
 * continue button rejects an empty field and runs Validator.isValidPhoneNumber on an all-digit
 * value; a valid number is forwarded and this screen finishes. The text watcher clears a shown
 * error as soon as the field holds text.
 */
package in.qlc.field.sense;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.fieldsense.R;
import in.qlc.utils.Validator;

public class MobileValidationActivity extends AppCompatActivity {

    private EditTextWithCustomError edttxt_mobNo;
    private TextView tv_alert;
    private Button btn_continue;
    /**
     * Cancel icon from the shared layout, kept invisible on this screen.
     */
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        edttxt_mobNo=findViewById(R.id.edt_mobile_number);
        tv_alert=findViewById(R.id.txt_alerts);
        btn_continue=findViewById(R.id.btn_continue);

        tv_alert.setText(getResources().getString(R.string.receiveOtp));
        imageView=findViewById(R.id.imgCancel);
        imageView.setVisibility(View.INVISIBLE);

        Bundle extras = getIntent().getExtras();
        String mobileNo= extras.getString("MobileNo");

        edttxt_mobNo.setText(mobileNo);
        // The field is disabled, so the number shown is the one passed in by the caller.
        edttxt_mobNo.setEnabled(false);
        getSupportActionBar().hide();

        edttxt_mobNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(edttxt_mobNo.getText().length()>0 ) {
                    edttxt_mobNo.setError(null);
                }
            }
        });


        btn_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows the invalid-number error and returns focus to the field.
                if (TextUtils.isEmpty(edttxt_mobNo.getText().toString()))
                {
                    edttxt_mobNo.setError(getResources().getString(R.string.valid_mobile_number));
                    edttxt_mobNo.requestFocus();
                    return;
                }

                // Input with any non-digit character fails this check, and the click then does
                // nothing, with no error shown.
                if (TextUtils.isDigitsOnly(edttxt_mobNo.getText().toString()))
                {
                    if (!Validator.isValidPhoneNumber(edttxt_mobNo.getText().toString()))
                    {
                        edttxt_mobNo.setError(Html.fromHtml(getResources().getString(R.string.valid_mobile_number)));
                        edttxt_mobNo.requestFocus();
                        imageView.setVisibility(View.INVISIBLE);
                        return;
                    }
                    else
                    {
                        // The checked number is forwarded under the same "MobileNo" key, and
                        // finish removes this screen from the back stack.
                        Intent intent= new Intent(MobileValidationActivity.this, GenerateOTPActivity.class);
                        intent.putExtra("MobileNo",edttxt_mobNo.getText().toString());
                        startActivity(intent);
                        finish();
                    }

                }
            }
        });

    }
}
