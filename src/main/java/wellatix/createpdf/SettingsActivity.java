/*
 * Settings screen that places a SettingsFragment in the window's content area, finishes on the up
 * button and hands permission results on to its fragments.
 */
package wellatix.createpdf;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import photo.scan.image.pdf.R;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.mn_settings));
            actionBar.setHomeButtonEnabled(true);
        }

        // android.R.id.content is the activity's root content view, so no layout is inflated. This
        // runs on every onCreate, so a recreated activity gets a new fragment in place of the
        // restored one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnState = true;

        switch (item.getItemId()) {
            // Up finishes this activity instead of navigating to a parent.
            case android.R.id.home:
                finish();
                break;
            default:
                returnState = super.onOptionsItemSelected(item);
        }
        return returnState;
    }

    /**
     * SettingsFragment's PermissionHelper asks through this activity, so the answer is passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each fragment in the manager gets every result, so a fragment has to check the request
        // code itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
