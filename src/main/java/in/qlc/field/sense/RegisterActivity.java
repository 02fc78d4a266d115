/*
 * Shows the web signup page in a full-screen WebView, with the action bar hidden and a loading
 * dialog over it until a page finishes or fails. The WebViewClient hides the dialog on finish and
 * on error, and onStop hides it too, so it does not stay up when the screen is left.
 * CheckFirstLogin posts the typed email to the first-login endpoint and acts on the numeric
 * result: it opens password reset, reports a created profile, or reports an unknown user.
 */
package in.qlc.field.sense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import in.qlc.DatabaseTables.calls.AsyncCallPost;
import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.model.user.UserResult;
import in.qlc.utils.CommonValues;
import in.qlc.utils.Constants;

import org.springframework.http.HttpMethod;

public class RegisterActivity extends AppCompatActivity {

    WebView webView;
    Context context;
    EditText etEmail;
    Button btSubmit;
    /**
     * Loading dialog created in loadUrl; it is null until then, hence the null checks in onStop
     * and onDestroy.
     */
    ViewDialog dialog;

    @Override
    protected void onStop() {
        super.onStop();
        if (dialog != null)
            dialog.hideDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null && !((Activity) context).isFinishing())
            if (dialog.isShowing())
                dialog.hideDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        context = this;
        getSupportActionBar().hide();
        webView = findViewById(R.id.webview);


        loadUrl();


    }

    /**
     * Shows the dialog before the load starts; the client set next is what hides it, in
     * onPageFinished or onReceivedError.
     */
    public void loadUrl() {
        dialog = new ViewDialog(RegisterActivity.this);
        dialog.showDialog();
        webView.setWebViewClient(new WebViewClient() {

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (((Activity) context).isFinishing()) {
                }
            }


            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // onPageFinished runs for every page, including the reload after an error, so the
                // dialog is only hidden while it is still showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.hideDialog();
                }
            }

            @Override

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                if (dialog != null && dialog.isShowing()) {

                    dialog.hideDialog();

                }
                // On a load error the user is told, then the signup page is requested again, unless
                // it is the signup page itself that failed to load.
                CommonValues.showCustomToast(RegisterActivity.this, getResources().getString(R.string.page_does_not_exist));
                if (!"https://www.portal.example/registration/Signup.html".equals(failingUrl))
                    webView.loadUrl("https://www.portal.example/registration/Signup.html");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
        webView.loadUrl("https://www.portal.example/registration/Signup.html");
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // JavaScript is enabled for the signup page; the wide viewport together with overview mode
        // fits the page to the screen width.
        webView.getSettings().setJavaScriptEnabled(true);


    }

    /**
     * The result text is parsed as an int. Empty text gives -1, the unknown user message. 0 opens
     * ResetPasswordactivity with the email under "Email" and closes this screen. 1 shows the
     * profile created message and closes. Other numbers do nothing, and non-numeric text makes
     * parseInt throw.
     */
    public void CheckFirstLogin() {
        UserEmailAddress userEmailAddress = new UserEmailAddress();
        userEmailAddress.setUserEmailAddress(etEmail.getText().toString());
        Constants.Log("FS", "CheckFirstLogin:" + userEmailAddress.toString());
        AsyncCallPost asyncCall = new AsyncCallPost(RegisterActivity.this, "https://api.portal.example/authenticate/firstLogin", userEmailAddress, HttpMethod.POST, false, true);
        asyncCall.setListener(new AsyncCallPost.PostCallListener() {
            @Override
            public void postCallCompleted(UserResult userResult) {
                Constants.Log("FS", "CheckFirstLogin:" + userResult.toString());
                Constants.Log("Fs", "result first login :" + userResult.getResult());
                int result = (!userResult.getResult().equals(""))? Integer.parseInt(userResult.getResult().toString()):-1;
                if (result == -1) {
                    CommonValues.showCustomToast(RegisterActivity.this, getResources().getString(R.string.user_not_register));
                } else if (result == 0) {
                    Intent intent = new Intent(RegisterActivity.this, ResetPasswordactivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Email", etEmail.getText().toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    RegisterActivity.this.finish();

                } else if (result == 1) {
                    CommonValues.showCustomToast(RegisterActivity.this, getResources().getString(R.string.profile_created));
                    RegisterActivity.this.finish();
                }
            }
        });
        asyncCall.executeAsync();
    }

    /**
     * Request body for the first-login POST, holding only the typed email; toString is used only
     * for the log line.
     */
    class UserEmailAddress {
        private String userEmailAddress = "";

        public void setUserEmailAddress(String userEmailAddress) {
            this.userEmailAddress = userEmailAddress;
        }

        @Override
        public String toString() {
            return "UserEmailAddress{" +
                    "userEmailAddress='" + userEmailAddress + '\'' +
                    '}';
        }
    }

}
