/*
 * Settings screen backed by the pref_appname shared preferences file, showing the save directory,
 * two boolean switches and a rate link. At creation it asks for permission to write to storage.
 * Once that is granted, it resolves the save directory, creating a default one if none is stored,
 * and shows it. Tapping the path item repeats the permission check and then opens a directory
 * chooser, whose selection is stored under pref_dir. The permissionHelper field holds the latest
 * helper, so onRequestPermissionsResult runs the action of whichever check asked last.
 */
package wellatix.createpdf;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.widget.Toast;

import java.io.File;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import photo.scan.image.pdf.R;

public class SettingsFragment extends PreferenceFragmentCompat {
    Preference rateUsPref;
    Preference pathPref;
    SharedPreferences prefs;
    /**
     * Request code that identifies the directory chooser's result in onActivityResult.
     */
    final int dirRequestCode = 198;
    String folderName;
    private String directory;
    PermissionHelper permissionHelper;
    /**
     * Request code the permission helper sends with its request, which onRequestPermissionsResult
     * matches on.
     */
    final int permissionRequestCode = 1920;


    /**
     * Offers the foldername string as the default name for a new folder, allows read-only
     * directories and lets the user edit the new name. The chooser is started from the fragment,
     * so its result comes back to this fragment's onActivityResult.
     */
    void openDirectoryChooser() {

        final Intent chooserIntent = new Intent(getActivity(), DirectoryChooserActivity.class);
        final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName(getResources().getString(R.string.foldername)).allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
        chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);


        startActivityForResult(chooserIntent, dirRequestCode);
    }


    /**
     * DEFAULT stands for no stored directory. A stored value is returned unchanged. Otherwise the
     * path becomes external storage plus folderName, the folder is created if missing and the path
     * is saved, so later calls take the first branch.
     */
    String resolveDirectory() {

        if (!prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            directory = prefs.getString(getResources().getString(R.string.pref_dir), "DEFAULT");

        } else {
            directory = Environment.getExternalStorageDirectory() + File.separator + folderName;

            File dir = new File(directory);
            if (!dir.exists()) {
                // mkdir creates only the final folder level, whose parent is the external storage
                // root.
                dir.mkdir();
            }

            try {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString(getResources().getString(R.string.pref_dir),
                    directory);
                editor.apply();
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
        return directory;
    }


    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case dirRequestCode://Select Directory
                if (requestCode == dirRequestCode) {


                    // Only a confirmed selection is stored. Cancelling leaves the saved directory
                    // and the summary as they were.
                    if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
                        SharedPreferences pref = getActivity().
                            getSharedPreferences(getResources().
                                getString(R.string.pref_appname), Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = pref.edit();
                        // Writes to the same preferences file that resolveDirectory reads, so from
                        // then on the chosen folder replaces the default.
                        editor.putString(getResources().
                                getString(R.string.pref_dir),
                            data.getStringExtra(
                                DirectoryChooserActivity.RESULT_SELECTED_DIR));
                        editor.apply();
                        pathPref.setSummary(data.getStringExtra(
                            DirectoryChooserActivity.RESULT_SELECTED_DIR));
                    }
                }
                break;

        }
    }


    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
        // prefs and folderName must be set before the permission check below, because its callback
        // can run at once and calls resolveDirectory, which uses both.
        addPreferencesFromResource(R.xml.preference);
        rateUsPref = findPreference("rateus");
        pathPref = findPreference("path");
        prefs = getActivity().getSharedPreferences(getResources().getString(R.string.pref_appname), Context.MODE_PRIVATE);
        folderName = getResources().getString(R.string.foldername);

        Runnable onGranted = new Runnable() {
            @Override
            public void run() {
                // Runs either at once from checkAndRequest or later through onPermissionGranted,
                // after the user allows the request.
                directory = resolveDirectory();
                pathPref.setSummary(directory);
            }
        };

        permissionHelper = new PermissionHelper(new String[]{permission.WRITE_EXTERNAL_STORAGE}, onGranted, permissionRequestCode);
        permissionHelper.checkAndRequest(getActivity());


        //Notification Switch
        SwitchPreferenceCompat notificationPrefs = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_notification));
        // Both switches are on when no value is stored. Each change is written back to the same
        // preferences file and accepted by returning true.
        notificationPrefs.setChecked(prefs.getBoolean(getString(R.string.pref_notification), true));
        notificationPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean switched = (Boolean) newValue;
                SharedPreferences.Editor editor = getActivity().
                    getSharedPreferences(getResources().
                        getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_notification), switched);
                editor.apply();
                return true;
            }
        });


        //PDF Switch
        SwitchPreferenceCompat pdfPrefs = (SwitchPreferenceCompat) findPreference(getResources().getString(R.string.pref_pdfkey));
        pdfPrefs.setChecked(prefs.getBoolean(getString(R.string.pref_pdfkey), true));
        pdfPrefs.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {

                boolean switched = (Boolean) newValue;
                SharedPreferences.Editor editor = getActivity().
                    getSharedPreferences(getResources().
                        getString(R.string.pref_appname), Context.MODE_PRIVATE).edit();
                editor.putBoolean(getResources().getString(R.string.pref_pdfkey), switched);
                editor.apply();
                return true;
            }
        });


        pathPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Runnable dirRunnable = new Runnable() {
                    @Override
                    public void run() {
                        openDirectoryChooser();
                    }
                };

                // Replacing the field makes a pending permission answer run openDirectoryChooser
                // instead of the initial directory lookup.
                permissionHelper = new PermissionHelper(new String[]{permission.WRITE_EXTERNAL_STORAGE}, dirRunnable, permissionRequestCode);
                permissionHelper.checkAndRequest(getActivity());


                return true;
            }
        });


        rateUsPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Tries the store app's market URI first. When no app handles it, the same
                    // package page opens in a browser through the web store URL.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + getActivity().getPackageName())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                            + getActivity().getPackageName())));
                }
                return true;
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Only grantResults[0] is checked, matching the single permission requested. On a
            // grant, the helper's granted action runs. An empty array counts as a denial.
            case permissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted,

                    permissionHelper.onPermissionGranted(getActivity());
                } else {

                    // A denial shows the same message as PermissionHelper.showPermissionDenied,
                    // but with a longer duration, and nothing else changes.
                    Toast.makeText(getActivity(), "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }
}
