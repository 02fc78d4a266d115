/*
 * Shows a connectivity band at the bottom of an activity's content view: either an offline layout
 * that stays up, or a back-online layout that is removed after two seconds. The instance keeps the
 * last band it added so that a new show call replaces it. A static flag, shared by all instances,
 * records whether the offline layout was the one last shown.
 */
package in.qlc.DatabaseTables.dialog;

import android.app.Activity;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import in.qlc.fieldsense.R;
import in.qlc.utils.Constants;

import java.util.Timer;
import java.util.TimerTask;

public class OfflineBand {
    private Activity activity;
    private ViewGroup root;
    boolean isOffline;
    RelativeLayout child=null;
    private String TAG = "FailureMsg";
    public static boolean isOfflineShowing = false;

    public OfflineBand(Activity activity, boolean isOffline){
        this.activity = activity;
        // The band is added to the container that holds the activity's layout, as a sibling of
        // that layout.
        this.root = activity.findViewById(android.R.id.content);
        this.isOffline = isOffline;
    }

    public void show(){
        try {
            if (root == null) return;
            Constants.Log("OfflineBand","Child :"+root.getChildCount());
            // Drops the band from this instance's previous call, so only one of its bands is
            // attached at a time.
            if (child != null) root.removeView(child);
            try {

                if (isOffline) {
                    child = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.failuremsg_layout, null);
                    isOfflineShowing = true;
                } else {
                    child = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.connection_layout, null);
                    isOfflineShowing = false;
                }
                child.setGravity(Gravity.BOTTOM);
                child.bringToFront();
                root.addView(child);
                if (!isOffline) {
                    // Remove the "back online" band after two seconds
                    final Timer t = new Timer(false);
                    // A final local keeps the band for the timer, since child may be replaced by a
                    // later show before the timer fires.
                    final RelativeLayout band = child;
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Cancelling here ends the timer's thread after this single task, and
                            // the view changes are posted to the UI thread because the timer
                            // thread must not touch views.
                            t.cancel();
                            // Nothing is posted once the activity is finishing.
                            if (!activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Removes the band added by this call, then any offline
                                        // band after the content view's first child.
                                        root.removeView(band);
                                        Constants.Log("OfflineBand","Child :"+root.getChildCount());
                                        if (root.getChildCount() > 0)
                                            root.removeViews(1, root.getChildCount() - 1);

                                        band.setVisibility(View.GONE);
                                        t.cancel();
                                    }
                                });

                            }
                        }
                    }, 2000);
                }

                // Below KitKat the root is asked to measure and redraw explicitly after the
                // insert.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    root.requestLayout();
                    root.invalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void hide(){

    }
}
