package in.qlc.forms;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import in.qlc.fieldsense.R;
import in.qlc.utils.CleverTapManage;
import in.qlc.utils.CommonValues;
import in.qlc.utils.DateTime;
import in.qlc.utils.SharePref;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles permission results for the form camera (request 1) and the barcode scanner (request 12).
 * Any other request code goes to the superclass.
 */
public class FormActivity extends AppCompatActivity {

    Context mContext;

    /**
     * Passed to cameraSelectionProcessed and the deny dialogs, so a result applies to the same
     * position that asked for it.
     */
    int viewPosition = 0;

    Bundle mBundle;

    /**
     * Only read here for the deny and exit counters, while writes go through SharePref. It must be
     * set before a denial on Q or later arrives.
     */
    SharedPreferences sharedPreferences;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        ArrayList<String> denyList = new ArrayList<>();
        mBundle = new Bundle();

        switch (requestCode) {

            case 1:
                // On API 23 to 28 this request needs both camera and storage; from Q on only
                // camera is checked, and below M neither branch runs, so nothing happens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    // Both permissions start as granted, and the loop overwrites only those in the
                    // result, so a permission left out of this request counts as granted.
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {

                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", prop, true);
                        cleverTapManage.CleverTapUpdate();


                        try {
                            cameraSelectionProcessed(viewPosition);

                        } catch (Exception e) {
                            // ignored
                        }

                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow),getString(R.string.ok), R.drawable.ic_expcamera,"Form",viewPosition);
                    }
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for(int i = 0; i<permissions.length; i++){
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if(perms.get(Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
                        HashMap<String, Object> prop = new HashMap<>();
                        prop.put("TimeStamp", DateTime.getCurrentTimestamp());
                        CleverTapManage cleverTapManage = new CleverTapManage(getBaseContext(), "AccesstoCamera", prop, true);
                        cleverTapManage.CleverTapUpdate();
                        try {
                            cameraSelectionProcessed(viewPosition);
                        } catch (Exception e) {
                            // ignored
                        }
                    }else {

                        // A positive CameraExitApp value sends the user to the settings dialog,
                        // and DenyCamera is then left unchanged.
                        int camera_DnY = sharedPreferences.getInt("CameraExitApp", 0);
                        if (camera_DnY > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera),"Camera",mContext);
                        }else {

                            int DenyCount = sharedPreferences.getInt("DenyCamera", 0);
                            // The first denial on Q and later shows the rationale dialog. Every
                            // later denial shows the plain alert, since the counter is saved after
                            // each one.
                            if (DenyCount < 1) {
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"Form",viewPosition);
                            } else {
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny),"Camera",mContext,viewPosition);
                            }
                            DenyCount++;
                            SharePref.savePreferences(mContext, "DenyCamera", DenyCount);
                        }
                    }
                }
                break;

            case 12:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        // ManuallySettings is reset to 0 only in the pre-Q barcode path.
                        SharePref.savePreferences(mContext,"ManuallySettings",0);
                        // On a grant the scan starts straight from this callback, accepting every
                        // barcode format.
                        IntentIntegrator integrator = new IntentIntegrator(this);
                        integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                        integrator.setBeepEnabled(true);
                        integrator.setCameraId(0);
                        integrator.setPrompt("SCAN");
                        integrator.setBarcodeImageEnabled(false);
                        integrator.initiateScan();
                    } else {
                        CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"FormBarCode",viewPosition);
                    }
                } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    Map<String, Integer> perms = new HashMap<>();
                    perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                    for (int i = 0; i < permissions.length; i++) {
                        perms.put(permissions[i], grantResults[i]);
                    }
                    if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        try {
                            IntentIntegrator integrator = new IntentIntegrator(this);
                            integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                            integrator.setBeepEnabled(true);
                            integrator.setCameraId(0);
                            integrator.setPrompt("SCAN");
                            integrator.setBarcodeImageEnabled(false);
                            integrator.initiateScan();
                        }catch (Exception e){
                            // ignored
                        }
                    }else {
                        // Same order as for the camera: the exit flag first, then the first denial
                        // gets the rationale, and later denials get the alert. The DenyBarCode
                        // count is separate from DenyCamera.
                        int barCodeDenyAndExit = sharedPreferences.getInt("BarCodeExitApp", 0);
                        if (barCodeDenyAndExit > 0) {
                            CommonValues.settingDialog(getResources().getString(R.string.permission_camera),"FormBarCode",mContext);
                        } else {
                            int barCodeDeny = sharedPreferences.getInt("DenyBarCode", 0);
                            if(barCodeDeny < 1){
                                CommonValues.ShowDialogForDeny(mContext, getString(R.string.back_permission_camera), getString(R.string.allow), getString(R.string.ok), R.drawable.ic_expcamera,"FormBarCode",viewPosition);
                            }else{
                                CommonValues.AlertDialog(getResources().getString(R.string.camera_deny), "FormBarCode", mContext,viewPosition);
                            }
                            barCodeDeny++;
                            SharePref.savePreferences(mContext,"DenyBarCode",barCodeDeny);
                        }
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions,
                        grantResults);
        }
    }

}
