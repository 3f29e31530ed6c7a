/*
 * Checks a set of runtime permissions, requests only the missing ones and runs a callback once all
 * of them are held. Below Android M, or when none are missing, checkAndRequest runs onGranted at
 * once. Otherwise the system reports the user's answer through the permission-result callback with
 * requestCode, and the caller must then call onPermissionGranted or showPermissionDenied itself.
 */
package wellatix.createpdf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {


    String[] permissions = {};
    int requestCode;
    Runnable onGranted;

    public PermissionHelper(String[] permissions, Runnable onGranted, int requestCode) {

        this.permissions = permissions;
        this.onGranted = onGranted;
        this.requestCode = requestCode;

    }


    /**
     * onGranted is called without a null check here, so it must be non-null. An empty permissions
     * array counts as all granted and runs it at once.
     */
    public void checkAndRequest(final Activity activity) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            List<String> notGranted = new ArrayList<>();

            for (String s : permissions) {
                boolean granted = ContextCompat.checkSelfPermission(activity, s) == PackageManager.PERMISSION_GRANTED;
                if (!granted) {
                    notGranted.add(s);

                }
            }

            if (notGranted.size() > 0) {
                ActivityCompat.requestPermissions(activity, notGranted.toArray(new String[0]), requestCode);
            } else {
                onGranted.run();
            }


        } else {
            onGranted.run();
        }
    }


    /**
     * Runs the callback if one is set, then shows a confirmation toast.
     */
    public void onPermissionGranted(Activity activity) {
        if (onGranted != null)
            onGranted.run();

        Toast.makeText(activity, "The Application has been granted Successful.", Toast.LENGTH_SHORT).show();
    }

    public void showPermissionDenied(Activity activity) {
        Toast.makeText(activity, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_SHORT).show();
    }
}
