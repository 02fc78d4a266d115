/*
 * Tries the known makers' auto-start activities in table order and opens the first one the package
 * manager resolves. getAutoStartIntent and openAutoStartScreen let subclasses learn whether such a
 * screen exists or was opened. The public addAutoStartupswitch drops that result.
 */
package in.qlc.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import in.qlc.field.sense.DebugFile;

/**
 * Opens the device maker's auto-start settings, where the user lets the app restart in the
 * background. Stock Android has no such screen, and then nothing opens.
 */
public class AutoStartPermissionHelper {

    /**
     * Order matters: the first entry that resolves wins, so a device with more than one of these
     * packages gets the earlier screen.
     */
    private static final ComponentName[] AUTO_START_SCREENS = {
            new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"),
            new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
            new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            new ComponentName("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
            new ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"),
            new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            new ComponentName("com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity")
    };

    /**
     * Used both to resolve and to start the activities. Subclasses share it.
     */
    protected final Context context;

    public AutoStartPermissionHelper(Context context) {
        this.context = context;
    }

    /** The first auto-start screen this device has, or null. */
    protected Intent getAutoStartIntent() {
        for (ComponentName screen : AUTO_START_SCREENS) {
            Intent intent = new Intent().setComponent(screen);
            // A null result means this device lacks that package or activity, so the next entry is
            // tried.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                return intent;
            }
        }
        return null;
    }

    /** Returns whether a settings screen was opened. */
    protected boolean openAutoStartScreen() {
        Intent intent = getAutoStartIntent();
        if (intent == null) {
            return false;
        }
        try {
            // NEW_TASK lets the start succeed when context is not an activity, such as the
            // application context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        } catch (Exception e) {
            DebugFile.generateFieldSenseDebugLog("AutoStartPermissionHelper cannot open " + intent.getComponent() + ": " + e);
            return false;
        }
    }

    public void addAutoStartupswitch() {
        openAutoStartScreen();
    }
}
