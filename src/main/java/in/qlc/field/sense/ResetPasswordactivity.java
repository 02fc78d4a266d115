/*
 * Lets a user reset their password for the email address passed in the launching Intent. The
 * submit listener checks the two password fields and, only when all checks pass, calls
 * ResetPassword, which posts a NewUser through AsyncCallPost. The listener attached to that call
 * handles the outcome: success shows the server message and switches to NewLoginActivity, a
 * poor-connection status shows a local message, and any other status shows the server's error
 * text.
 */
package in.qlc.field.sense;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.DatabaseTables.calls.AsyncCallPost;
import in.qlc.fieldsense.R;
import in.qlc.model.user.NewUser;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

import org.springframework.http.HttpMethod;

public class ResetPasswordactivity extends AppCompatActivity {

    EditText etPassword,etConfirmPassword;
    Button btSubmit;
    /**
     * Stays empty unless the launching Intent has extras; onCreate fills it from the "Email" extra
     * and ResetPassword sends it as the account to reset.
     */
    String emailid="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resetpassword);
        getSupportActionBar().hide();
//noinspection ConstantConditions
        if (getIntent().getExtras() != null) {
            //noinspection ConstantConditions
            emailid = getIntent().getStringExtra("Email");
        }
        etPassword = findViewById(R.id.etPassword);
        etConfirmPassword = findViewById(R.id.etConfirmPassword);
        btSubmit = findViewById(R.id.btSubmit);


        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The empty checks trim the text, so whitespace-only input is rejected, but the
                // match check compares untrimmed text, so "abc " and "abc" are reported as not
                // matching.
                if (TextUtils.isEmpty(etPassword.getText().toString().trim())) {
                    CommonValues.showCustomToast(ResetPasswordactivity.this,  getResources().getString(R.string.please_enter_password));

                } else if (TextUtils.isEmpty(etConfirmPassword.getText().toString().trim())) {
                    CommonValues.showCustomToast(ResetPasswordactivity.this,  getResources().getString(R.string.enter_confirmed_password));

                } else if (!etPassword.getText().toString().equals(etConfirmPassword.getText().toString())) {
                    CommonValues.showCustomToast(ResetPasswordactivity.this,  getResources().getString(R.string.passwords_do_not_match) );

                } else {
                    ResetPassword();
                }
            }



        });
    }

    /**
     * Sends both field texts untrimmed, as typed. The listener is set before executeAsync so the
     * result callback is in place when the request finishes.
     */
    public void ResetPassword(){

        NewUser user = new NewUser();
        user.setEmailId(emailid);
        user.setNewPassword(etPassword.getText().toString());
        user.setConfirmPassword(etConfirmPassword.getText().toString());

        AsyncCallPost asyncCall = new AsyncCallPost(this, "https://api.app.example/password/reset", user, HttpMethod.POST,false,true);
        asyncCall.setListener(new AsyncCallPost.PostCallListener() {
            @Override
            public void postCallCompleted(UserResult result) {

                Constants.Log("FS","reset password :"+result.toString());
                // On SUCCESS the server's errorMessage text is shown as the confirmation. The
                // login screen is then opened and this activity finished, so Back does not return
                // to the reset form.
                if (result.getStatus().equals("SUCCESS")) {

                    CommonValues.showCustomToast(ResetPasswordactivity.this, result.getErrorMessage());

                    startActivity(new Intent(ResetPasswordactivity.this, NewLoginActivity.class));

                    finish();


                } else if (result.getStatus().equals("POOR_INTERNET")) {

                    // This status gets a fixed local string instead of the server text.
                    CommonValues.showCustomToast(ResetPasswordactivity.this, getResources().getString(R.string.no_poor_internet));

                }else {

                    CommonValues.showCustomToast(ResetPasswordactivity.this, result.getErrorMessage());


                }
            }
        });

        asyncCall.executeAsync();

    }
}
