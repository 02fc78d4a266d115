/*
 * Shows one of two web pages inside a WebView under a custom action bar. onCreate reads two URLs
 * and two integer flags from the launching intent's extras and inflates a bar holding a title and
 * a back arrow. It then sets up and loads the page for the first flag that matches. The back arrow
 * only finishes the activity.
 */
package in.qlc.fcmUtils;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import in.qlc.fieldsense.R;

public class WebViewActivity extends AppCompatActivity {
    private WebView webView = null;
    /**
     * Bundle.getInt returns 0 for a missing key. With no extras, or with neither flag set to its
     * value (1 here, 2 in actionLearn), neither branch below runs and no page is loaded.
     */
    int actionUser = 0;
    int actionLearn = 0;
    String urlAddUser;
    String urlLearnHow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webviewAddUsers);
        final WebSettings webSettings = webView.getSettings();

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            urlAddUser = extras.getString("addUserURL");
            urlLearnHow = extras.getString("learnhowURL");
            actionUser = extras.getInt("action1");
            actionLearn = extras.getInt("action2");
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

        View customView = inflater.inflate(R.layout.custom_add_user,null);

        //Set up the ActionBar

        // Create LayoutParams object for the custom View on ActionBar
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);

        // Set layout of action bar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(customView,params);

        // The custom view's parent is the support Toolbar. Zeroing its content insets lets the
        // custom bar span the full width instead of starting after the default left inset.
        Toolbar parent =(Toolbar) customView.getParent();
        parent. setContentInsetsAbsolute(0,0);

        TextView tvLearnTab = customView.findViewById(R.id.tv_Learn_tab);
        ImageView ivTabBack = customView.findViewById(R.id.iv_tab_back);



        // actionUser is checked first, so it takes precedence. Example: action1=1 and action2=2
        // loads urlAddUser under the title Add Users.
        if(actionUser == 1){

            tvLearnTab.setText("Add Users");

// enabling java script in web view
            webSettings.setJavaScriptEnabled(true);

            // File, content and DOM storage access are turned on only from API level R onward;
            // older devices keep the WebView defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setDomStorageEnabled(true);
            }


            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // URLs to an external app.
            webView.setWebViewClient(new WebViewClient());

// loading url in web view
            webView.loadUrl(urlAddUser);

        }else if(actionLearn == 2){

            tvLearnTab.setText("Learn How");

            // enabling java script in web view
            webSettings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                webSettings.setAllowFileAccess(true);
                webSettings.setAllowContentAccess(true);
                webSettings.setDomStorageEnabled(true);
            }

            webView.setWebViewClient(new WebViewClient());

            //  loading url in web view
            webView.loadUrl(urlLearnHow);

        }

        ivTabBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              finish();
            }
        });

    }
}
