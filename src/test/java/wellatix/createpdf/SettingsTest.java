/*
 * Robolectric tests for SettingsActivity and the SettingsFragment it shows in its content view.
 * The tests click preferences as a user would and read the results back from the createpdf_prefs
 * shared preferences file. They also check the toast shown when the storage permission is denied,
 * and that a folder returned by the directory chooser is saved under pref_dir and shown as the
 * summary of the path preference.
 */
package wellatix.createpdf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.SwitchPreferenceCompat;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Mode 0 is Context.MODE_PRIVATE; the tests expect the fragment's preferences to be written to
     * this file.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("createpdf_prefs", 0);
    String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static SettingsFragment fragment(SettingsActivity activity) {
        ShadowLooper.idleMainLooper();
        // Idling first lets the fragment transaction commit; before that, findFragmentById can
        // return null.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void switchesStoreTheirValues() {
        SettingsFragment settings = fragment(Robolectric.setupActivity(SettingsActivity.class));
        ((SwitchPreferenceCompat) settings.findPreference("pref_pdf")).performClick();
        ((SwitchPreferenceCompat) settings.findPreference("pref_notification")).performClick();
        // The default of true means false can only come from a stored value, so each click stored
        // false.
        assertFalse(prefs.getBoolean("pref_pdf", true));
        assertFalse(prefs.getBoolean("pref_notification", true));
    }

    @Test
    public void chosenFolderIsStoredAndShown() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The result for request code 1920 is delivered by hand with the permission denied, and
        // the activity answers with this toast.
        activity.onRequestPermissionsResult(1920, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission",
                ShadowToast.getTextOfLatestToast());

        // The permission is granted before the path preference is clicked, and the folder chooser
        // is then expected to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        Preference path = fragment(activity).findPreference("path");
        path.performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Only the text of the chosen path is stored, so the folder need not exist on disk.
        shadowOf(activity).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, "/storage/Documents"));
        assertEquals("/storage/Documents", prefs.getString("pref_dir", null));
        assertEquals("/storage/Documents", path.getSummary());
    }
}
