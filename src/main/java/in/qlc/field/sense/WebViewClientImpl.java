package in.qlc.field.sense;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * This class is simple class that is used to override the default behavior of opening URLs in web view by
 * using the member variable to access the activity
 */
public class WebViewClientImpl extends WebViewClient {

    private LegalPrivacyActivity activity;

    public WebViewClientImpl(LegalPrivacyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets the WebView load URLs containing the privacy-policy path itself.
        // Every other URL goes to an external app, and returning true stops the WebView loading
        // it.
        if (url.indexOf("vendor.example/privacy-poilcy/") > -1) {
            return false;
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can handle this URL; leave the page as it is.
            }
            return true;
        }
    }

}
