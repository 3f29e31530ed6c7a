package wellatix.createpdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.itextpdf.text.pdf.PRStream;
import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import photo.scan.image.pdf.R;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wellatix.createpdf.MainActivityTest.pickInPicker;
import static wellatix.createpdf.MainActivityTest.writeImage;

@RunWith(RobolectricTestRunner.class)
public class FinalSetupTest {

    File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
    String first;
    String second;

    @Before
    public void setUp() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivityTest.forgetFileProviderRoots();
        first = writeImage(pictures, "a.jpg", 400, 300);
        second = writeImage(pictures, "b.jpg", 300, 600);
        MainActivity.imagePaths = new ArrayList<>(Arrays.asList(first, second));
    }

    static RecyclerView grid(FinalSetup activity) {
        ShadowLooper.idleMainLooper();
        RecyclerView grid = activity.findViewById(R.id.recycler_view_id);
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 800);
        return grid;
    }

    static View cell(RecyclerView grid, int position, int id) {
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Clicks generate, enters the name and waits for the PDF and the finish dialog.
     */
    static void generate(FinalSetup activity, String name) {
        activity.findViewById(R.id.generateBTN).performClick();
        activity.fileNameInput.setText(name);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog finishDialog(FinalSetup activity) {
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_dialogfinish")).getDialog();
    }

    static byte[] firstImageOf(File pdf) throws IOException {
        PdfReader reader = new PdfReader(pdf.getPath());
        PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        return PdfReader.getStreamBytesRaw((PRStream) images.getAsStream(images.getKeys().iterator().next()));
    }

    @Test
    public void gridShowsReordersAndDeletesTheImages() {
        FinalSetup activity = Robolectric.setupActivity(FinalSetup.class);
        RecyclerView grid = grid(activity);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("1", ((TextView) cell(grid, 1, R.id.number)).getText().toString());
        assertEquals(grid.getWidth() / FinalSetup.spanCount, grid.findViewHolderForAdapterPosition(0).itemView.getHeight());

        ItemTouchHelper.Callback drag = ReflectionHelpers.getField(grid.getItemDecorationAt(0), "mCallback");
        drag.onMove(grid, grid.findViewHolderForAdapterPosition(0), grid.findViewHolderForAdapterPosition(1));
        assertEquals(Arrays.asList(second, first), MainActivity.imagePaths);
        assertEquals(second, activity.imageItems.get(0).getImagePath());

        assertEquals(View.GONE, cell(grid, 0, R.id.delete).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.trash);
        grid = grid(activity);
        assertEquals(View.VISIBLE, cell(grid, 0, R.id.delete).getVisibility());
        View delete = cell(grid, 0, R.id.delete);
        delete.performClick();
        delete.performClick();
        assertEquals(Collections.singletonList(first), MainActivity.imagePaths);
        assertEquals(1, grid.getAdapter().getItemCount());

        shadowOf(activity).clickMenuItem(R.id.trash);
        assertEquals(View.GONE, cell(grid(activity), 0, R.id.delete).getVisibility());
    }

    @Test
    public void generatesTheNamedPdfAndOffersToOpenAndShareIt() throws IOException {
        FinalSetup activity = Robolectric.setupActivity(FinalSetup.class);
        File pdf = new File(activity.getOutputDirectory(), "scan.pdf");
        generate(activity, "no/such");
        assertEquals("Unable to create the PDF.", ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("fragment_dialogfinish"));
        assertEquals(2, MainActivity.imagePaths.size());

        generate(activity, "scan");

        assertEquals(2, new PdfReader(pdf.getPath()).getNumberOfPages());
        assertFalse(Arrays.equals(Files.readAllBytes(new File(first).toPath()), firstImageOf(pdf)));
        assertEquals("Created Successful!", ShadowToast.getTextOfLatestToast());
        assertTrue(MainActivity.imagePaths.isEmpty());
        assertEquals(0, grid(activity).getAdapter().getItemCount());

        AlertDialog dialog = finishDialog(activity);
        assertEquals("scan", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains(pdf.getPath()));

        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(FileProvider.getUriForFile(activity, "photo.scan.image.pdf.provider", pdf), send.getParcelableExtra(Intent.EXTRA_STREAM));

        activity.showFinishDialog();
        ShadowLooper.idleMainLooper();
        finishDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(pdfreader.class.getName(), open.getComponent().getClassName());
        assertEquals(pdf.getPath(), open.getStringExtra("pdf"));
    }

    @Test
    public void blankNameIsGeneratedAndSwitchOffKeepsTheOriginalImages() throws IOException {
        RuntimeEnvironment.getApplication().getSharedPreferences("createpdf_prefs", 0).edit().putBoolean("pref_pdf", false).commit();
        MainActivity.imagePaths.add(writeImage(pictures, "wide.jpg", 1200, 600));
        FinalSetup activity = Robolectric.setupActivity(FinalSetup.class);
        File dir = new File(activity.getOutputDirectory());
        generate(activity, "");

        File[] pdfs = dir.listFiles();
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].getName().matches("PDF_\\d{8}_\\d{6}\\.pdf"));
        PdfReader reader = new PdfReader(pdfs[0].getPath());
        assertEquals(3, reader.getNumberOfPages());
        assertArrayEquals(Files.readAllBytes(new File(first).toPath()), firstImageOf(pdfs[0]));
        // The 1200 x 600 image is fit to the 595 point page width, keeping its aspect ratio.
        assertTrue(new String(reader.getPageContent(3)).contains("595 0 0 297.5 0 272.25 cm"));
    }

    @Test
    public void generateWithoutImagesOnlyWarns() {
        MainActivity.imagePaths.clear();
        FinalSetup activity = Robolectric.setupActivity(FinalSetup.class);
        activity.findViewById(R.id.generateBTN).performClick();
        assertEquals("No Images selected", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void addImagesMenuAddsPickedImagesToTheGrid() throws IOException {
        String third = writeImage(pictures, "c.jpg", 200, 200);
        ActivityController<FinalSetup> controller = Robolectric.buildActivity(FinalSetup.class).setup();
        shadowOf(controller.get()).clickMenuItem(R.id.addImages);
        pickInPicker(shadowOf(controller.get()).getNextStartedActivity(), third);
        assertEquals(Arrays.asList(first, second, third), MainActivity.imagePaths);
        assertEquals("1 Images added", ShadowToast.getTextOfLatestToast());

        controller.pause().resume();
        assertEquals(3, grid(controller.get()).getAdapter().getItemCount());
    }
}
