package wellatix.createpdf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.GridView;

import com.renredex.imagepicker.ImagePickerActivity;
import com.renredex.imagepicker.bean.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import photo.scan.image.pdf.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * FileProvider keeps its roots across tests, and each test has its own external storage.
     */
    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static String writeImage(File dir, String name, int width, int height) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Picks the images at these paths in the picker that the last pickMulti call opened and
     * returns how many images it showed.
     */
    static int pickInPicker(Intent pickerIntent, String... paths) {
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pickerIntent).setup().get();
        GridView grid = (GridView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (Arrays.asList(paths).contains(((ImageItem) grid.getAdapter().getItem(i)).path)) {
                grid.performItemClick(null, i, i);
            }
        }
        shadowOf(picker).clickMenuItem(0);
        assertTrue(picker.isFinishing());
        return grid.getAdapter().getCount();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startsOnTheFirstScreenWithItsMenu() throws IOException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(activity.findViewById(R.id.selectimage).isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pdfcreate).getVisibility());

        View decor = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        shadowOf(activity).clickMenuItem(R.id.mypdfs);
        assertEquals(recyclerview.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createPdfNeedsImagesThenOpensFinalSetup() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.pdfcreate).performClick();
        assertEquals("Please Select Image First!", ShadowToast.getTextOfLatestToast());

        MainActivity.imagePaths.add("/some/image.jpg");
        activity.findViewById(R.id.pdfcreate).performClick();
        assertEquals(FinalSetup.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectImagesAsksForStorageThenAddsPickedFiles() throws IOException {
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
        String first = writeImage(pictures, "a.jpg", 40, 30);
        String second = writeImage(new File(pictures, "trip"), "b.png", 30, 40);
        File empty = new File(pictures, "empty.jpg");
        empty.createNewFile();

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        activity.findViewById(R.id.selectimage).performClick();
        assertArrayEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Insufficient Permissions!", ShadowToast.getTextOfLatestToast());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, pickInPicker(picker, first, second, empty.getPath()));
        assertEquals(2, MainActivity.imagePaths.size());
        assertTrue(MainActivity.imagePaths.containsAll(Arrays.asList(first, second)));
        assertEquals("2 Images added", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.selectimage).performClick();
        assertEquals(ImagePickerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
