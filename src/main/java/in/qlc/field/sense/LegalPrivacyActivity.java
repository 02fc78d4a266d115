/*
 * Shows a web page from the launch extras ("URL") in a WebView, and titles a custom action bar by
 * the "layout" extra: terms of use, privacy policy, video, FAQ or instruction link. onCreate
 * applies the saved language, builds the action bar, wires the back and settings buttons, then
 * shows a ViewDialog and loads the URL. The nested WebViewClient keeps navigation inside the view
 * and hides the dialog when a page finishes. In "link" mode a settings button opens the
 * battery-optimization or app-details screens, and onActivityResult decides whether to close
 * afterwards. Several paths write the preference flags "whitelistpermission", "ClickValue",
 * "openDialog" and "Manually".
 */
package in.qlc.field.sense;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.qlc.DatabaseTables.dialog.ViewDialog;
import in.qlc.fieldsense.R;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CustomPermissionCheck;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;

import java.util.HashMap;
import java.util.Locale;

public class LegalPrivacyActivity extends AppCompatActivity {
    /**
     * url and whichlayout are filled from the launch extras in onCreate and read again later by
     * the button listeners.
     */
    String url, whichlayout, currentLang;
    /**
     * Loaded in onCreate and read in onActivityResult for the "WhiteListDialog" flag.
     */
    SharedPreferences sharedPreferences;

    /**
     * Assigned only after setContentView in onCreate; onKeyDown uses it for in-page back
     * navigation.
     */
    private WebView webView = null;
    /**
     * Loading indicator shown just before loadUrl and hidden by the nested client's
     * onPageFinished, which checks for null because it is only created inside the load block.
     */
    ViewDialog viewDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The code handles the values "true", "false", "video", "faq" and "link"; any other value
        // keeps the title as inflated but still loads the page.
        whichlayout = extras.getString("layout");
        url = extras.getString("URL");
        sharedPreferences = SharePref.loadSavedPreferences(LegalPrivacyActivity.this);
        try {
            // A non-empty saved "LangaugeFile" code replaces the resource locale before any view
            // is inflated, so the titles and layout strings below come out in that language; any
            // failure is logged and the current locale stays.
            String localLang = SharePref.loadSavedPreferences(this).getString("LangaugeFile", null);

            if (!localLang.equalsIgnoreCase("")) {
                Locale locale = new Locale(localLang);
                DisplayMetrics dm = getResources().getDisplayMetrics();
                Configuration conf = getResources().getConfiguration();
                conf.locale = locale;
                getResources().updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("LegalPrivacy "+ e.toString());
        }


        LayoutInflater mInflaterr = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the action bar adopts it as a custom view; the enclosing
        // Toolbar exists only after setCustomView, and zeroing its insets lets the custom view
        // span the full width.
        @SuppressLint("InflateParams") final View actionBarView = mInflaterr.inflate(R.layout.custom_actionbar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(actionBarView, params);
        Toolbar parent = (Toolbar) actionBarView.getParent();
        parent.setContentInsetsAbsolute(0, 0);
        TextView title;
        ImageView back;
        title = actionBarView.findViewById(R.id.tv_company_name_tab);
        back = actionBarView.findViewById(R.id.iv_tab_main_back);
        if (extras != null) {
            if (whichlayout.equals("true")) {
                title.setText(getResources().getString(R.string.TERMS_OF_USE));
                // Terms of use: records an analytics event through CleverTapManage carrying the
                // current timestamp; the privacy branch below does the same under its own event
                // name.
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "Terms and Condition", parameters, true);
                cleverTapManage.CleverTapUpdate();
            } else if (whichlayout.equals("false")) {
                title.setText(getResources().getString(R.string.legal_privacy));
                HashMap<String, Object> parameters = new HashMap<>();
                parameters.put("TimeStamp", DateTime.getCurrentTimestamp());
                CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "Privacy Policy", parameters, true);
                cleverTapManage.CleverTapUpdate();
            } else if (whichlayout.equals("video")) {
                title.setText(getResources().getString(R.string.video));
            } else if (whichlayout.equals("faq")) {
                title.setText(getResources().getString(R.string.faq));
            } else if (whichlayout.equals("link")) {
                title.setText(getResources().getString(R.string.viewnstuction));
            }

        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resets "ClickValue" before leaving; in link mode it exits through onBackPressed,
                // which sets "whitelistpermission" to 1 again, while the other modes simply
                // finish.
                SharePref.savePreferences(LegalPrivacyActivity.this, "ClickValue", 0);
                if (whichlayout.equals("link")) {
                    SharePref.savePreferences(LegalPrivacyActivity.this, "whitelistpermission", 1);
                    onBackPressed();
                } else finish();
            }
        });

        // The content view is set after the action bar setup, so webView and the settings button
        // exist only from here on.
        setContentView(R.layout.activity_legalprivacy);
        webView = findViewById(R.id.webview);

        final Button settting = findViewById(R.id.settting);
        // The settings button applies only to the instruction link page.
        if (whichlayout.equals("link"))
            settting.setVisibility(View.VISIBLE);
        else
            settting.setVisibility(View.GONE);


        settting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are written before leaving the app, so the calling screens see them on
                // return: "openDialog" is cleared and "whitelistpermission" is set.
                SharePref.savePreferences(LegalPrivacyActivity.this, "openDialog", 0);//openDialog
                SharePref.savePreferences(LegalPrivacyActivity.this, "whitelistpermission", 1);
                CustomPermissionCheck customPermissionCheck = new CustomPermissionCheck(actionBarView.getContext());

                PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                // From API 23 to API 30 inclusive, the battery-optimization state picks the route;
                // on any other version the button goes straight to the app details settings.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
                    boolean isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(getPackageName());
                    customPermissionCheck.isAutoStartEnabled();

                    // Not yet exempt: asks the system to exempt this package, and the answer comes
                    // back to onActivityResult under MY_IGNORE_OPTIMIZATION_REQUEST.
                    if (!isIgnoringBatteryOptimizations) {
                        Intent intent = new Intent();
                        if (pm.isIgnoringBatteryOptimizations(getPackageName())) {
                            intent.setAction(android.provider.Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                        } else {
                            intent.setAction(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                        }
                        startActivityForResult(intent, HomePageActivity.MY_IGNORE_OPTIMIZATION_REQUEST);

                    } else {
                        // Already exempt: sets "ClickValue" to 1 and opens the app details page in
                        // a new, cleared task, so no result comes back to this activity.
                        SharePref.savePreferences(LegalPrivacyActivity.this, "ClickValue", 1);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", getPackageName(), null));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }

                } else {
                    // Same app details route as above, used outside the API 23 to 30 range.
                    SharePref.savePreferences(LegalPrivacyActivity.this, "ClickValue", 1);
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });

        try {
            if (intent != null && extras != null) {
                WebSettings webSettings = webView.getSettings();// setting the webView mode
                // JavaScript is enabled for every page; from API 30 file, content and DOM storage
                // access are also turned on.
                webSettings.setJavaScriptEnabled(true);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    WebSettings settings = webView.getSettings();
                    settings.setAllowFileAccess(true);
                    settings.setAllowContentAccess(true);
                    settings.setDomStorageEnabled(true);
                }


                // Shown before loadUrl; the nested client hides it when the first page finishes,
                // and checks again after each later page.
                viewDialog = new ViewDialog(LegalPrivacyActivity.this);
                viewDialog.showDialog();
                // The fully qualified name picks the nested class below rather than
                // android.webkit.WebViewClient.
                webView.setWebViewClient(new in.qlc.field.sense.LegalPrivacyActivity.WebViewClient());  // setting the webViewClient to the webView
                webView.loadUrl(url); // will load the webView with the  url
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugFile.generateFieldSenseDebugLog("LegalPrivacy "+ e.toString());
        }

    }  // end of create

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home item finishes the activity, and the call still passes to the superclass so
            // its own handling runs.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history first and falls through to the default handling only when
        // there is no earlier page; each in-page step sets "whitelistpermission" to 1.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
            this.webView.goBack();
            SharePref.savePreferences(LegalPrivacyActivity.this, "whitelistpermission", 1);
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets "whitelistpermission" to 1 on every back exit, including the back-arrow path in
        // link mode.
        SharePref.savePreferences(LegalPrivacyActivity.this, "whitelistpermission", 1);
    }

    /**
     * Keeps link taps inside this WebView and closes the loading dialog once a page finishes.
     */
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Here the url will be loaded in the same activity
            view.loadUrl(url);

            // Returning true after loading the URL here stops the system from passing it to
            // another app.
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (viewDialog != null && viewDialog.isShowing()){
                viewDialog.hideDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
        } else if (requestCode == HomePageActivity.MY_IGNORE_OPTIMIZATION_REQUEST) {
            // Ignoring battery optimization settings, checking if it was successful or not
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            boolean isIgnoringBatteryOptimizations = false;
            // isIgnoringBatteryOptimizations exists only from API 23; below that the flag stays
            // false and the activity stays open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoringBatteryOptimizations = pm.isIgnoringBatteryOptimizations(getPackageName());
            }
            // Once the package is exempt the screen closes; if the user declined, it stays open so
            // the button can be pressed again.
            if (isIgnoringBatteryOptimizations) {
                finish();
            }
        } else {
            // Any other request code: unless "WhiteListDialog" is 1, the "Manually" and
            // "whitelistpermission" flags are cleared and the activity closes.
            int whitelistPLAte = sharedPreferences.getInt("WhiteListDialog", 0);
            if (whitelistPLAte == 1) {
            } else {
                SharePref.savePreferences(LegalPrivacyActivity.this, "Manually", 0);
                SharePref.savePreferences(LegalPrivacyActivity.this, "whitelistpermission", 0);
                finish();
            }
        }
    }


}  // end of class
