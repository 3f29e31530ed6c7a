/*
 * Start screen fragment that shows a banner and resets the shared MainActivity.imagePaths to an
 * empty list each time its view is created. Once storage write permission is held, the user can
 * pick images into that list, and the create button opens FinalSetup when the list is not empty.
 * The picker launch is wrapped in a Runnable and handed to PermissionHelper with request code 1.
 * When the system answers code 1 with a grant, onRequestPermissionsResult starts the picker
 * itself.
 */
package wellatix.createpdf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.IntegerRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renredex.imagepicker.AndroidImagePicker;
import com.renredex.imagepicker.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import ads.BannerAds;
import photo.scan.image.pdf.R;

public class ImageSelectFragment extends Fragment {
    /**
     * Set in onAttach; used as the context for toasts.
     */
    Activity hostActivity;
    PermissionHelper permissionRequester;

    /**
     * Set when the permission is already held at view creation or is granted later.
     */
    Boolean storageGranted = false;

    Button selectImageButton;
    Button createPdfButton;

    /**
     * Request code that onRequestPermissionsResult matches on.
     */
    private static final int REQUEST_STORAGE_PERMISSION = 1;

    private void pickImages(Activity a) {
        AndroidImagePicker.getInstance().pickMulti(a, true,
                new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {

                        if (items != null && items.size() > 0) {
                            for (int i = 0; i < items.size(); i++) {
                                File file = new File(items.get(i).path);
                                long length = file.length();
                                // Files of length 0, missing ones included, are skipped.
                                if (length != 0) {

                                    MainActivity.imagePaths.add(items.get(i).path);
                                }

                            }

                            // The count is the size of the whole list, not just this pick: with 2
                            // paths already held and 3 more picked, the toast says 5.
                            Toast toast = Toast.makeText(hostActivity, MainActivity.imagePaths.size() + " Images added", Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }

                });


    }

    /**
     * Resource lookup helpers. getColorValue goes through getActivity, so the fragment has to be
     * attached when it is called.
     */
    public int getIntegerRes(@IntegerRes int id) {
        return getResources().getInteger(id);
    }

    public int getDimensionPixels(@DimenRes int id) {
        return (int) getResources().getDimension(id);
    }

    public int getColorValue(@ColorRes int id) {
        return ContextCompat.getColor(getActivity(), id);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast assumes the host context is an Activity; any other context throws
        // ClassCastException.
        hostActivity = (Activity) context;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_first, container, false);

        Random random = new Random();
        // Either value of coin shows the same banner; a failure is retried once in the catch.
        int coin = random.nextInt(2);
        try {

            LinearLayout layout;
            switch (coin){
                case 1:
                    layout = rootView.findViewById(R.id.admob_ads);
                    BannerAds.showBanner(getActivity(),layout);
                    break;
                case 0:
                    layout = rootView.findViewById(R.id.admob_ads);
                    BannerAds.showBanner(getActivity(),layout);
                    break;
                default:break;

            }
            } catch (Exception e) {
                try {
                    LinearLayout layout = rootView.findViewById(R.id.admob_ads);
                    BannerAds.showBanner(getActivity(),layout);
                }catch (Exception e2){
                    e2.getStackTrace();
                }
            }
        // Replaces the shared list, so paths picked before this view was created are dropped and
        // FinalSetup sees only new picks.
        MainActivity.imagePaths = new ArrayList<>();
        selectImageButton = rootView.findViewById(R.id.selectimage);
        createPdfButton = rootView.findViewById(R.id.pdfcreate);




        selectImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        pickImages(getActivity());
                    }
                };
                // Each tap makes a new helper that carries the picker launch as its task.
                permissionRequester = new PermissionHelper(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, task, REQUEST_STORAGE_PERMISSION);
                permissionRequester.checkAndRequest(getActivity());

            }
        });




        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            storageGranted = true;
        }

        createPdfButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FinalSetup reads the same static list, so it opens only when there is something
                // to show.
                if(MainActivity.imagePaths.size()!=0) {
                    Intent i = new Intent(getActivity(), FinalSetup.class);
                    getActivity().startActivity(i);
                }
                else{

                    Toast toast = Toast.makeText(hostActivity, "Please Select Image First!", Toast.LENGTH_SHORT);
                    toast.show();
                }

            }

        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // Only the first result is checked, which matches the single permission requested.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    storageGranted = true;

                    // After a grant the picker starts straight away.
                    pickImages(getActivity());
                    Toast toast = Toast.makeText(hostActivity, "Permissions Given!", Toast.LENGTH_LONG);
                    toast.show();

                } else {
                    Toast toast = Toast.makeText(hostActivity, "Insufficient Permissions!", Toast.LENGTH_LONG);
                    toast.show();

                }
            }


        }
    }
}
