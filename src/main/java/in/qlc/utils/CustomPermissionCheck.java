package in.qlc.utils;

import android.content.Context;

/**
 * Auto-start check for the whitelist screens. The result is also stored under
 * "checkPermissionForAutoStart", which the screens read back.
 */
public class CustomPermissionCheck extends AutoStartPermissionHelper {

    private static final String AUTO_START = "checkPermissionForAutoStart";

    public CustomPermissionCheck(Context context) {
        super(context);
    }

    /**
     * The setting itself cannot be read, so auto-start counts as on when the device has no
     * auto-start screen, or once the user has been sent to it.
     */
    public boolean isAutoStartEnabled() {
        boolean enabled = getAutoStartIntent() == null
                || SharePref.loadSavedPreferences(context).getBoolean(AUTO_START, false);
        SharePref.savePreferences(context, AUTO_START, enabled);
        return enabled;
    }

    @Override
    public void addAutoStartupswitch() {
        if (openAutoStartScreen()) {
            SharePref.savePreferences(context, AUTO_START, true);
        }
    }
}
