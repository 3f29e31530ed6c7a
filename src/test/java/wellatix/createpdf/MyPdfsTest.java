/*
 * Robolectric tests for the recyclerview activity. The activity lists the PDF files of the
 * CreatePDF folder on external storage and offers open, rename, move, share and delete from each
 * row's popup menu. Before every test, setUp writes three files into that folder and then starts
 * the activity. The helpers list and row idle the main looper and lay the RecyclerView out before
 * they read rows, and choose clicks an item in the popup that the last click opened. The tests
 * then check the files on disk, the toasts and the intents the activity started.
 */
package wellatix.createpdf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import photo.scan.image.pdf.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPdfsTest {

    /**
     * JUnit creates a new instance for each test method, so these fields and the activity are
     * rebuilt before every test.
     */
    File dir = new File(Environment.getExternalStorageDirectory(), "CreatePDF");
    File report = new File(dir, "report.pdf");
    recyclerview activity;

    @Before
    public void setUp() throws IOException {
        MainActivityTest.forgetFileProviderRoots();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(report)) {
            // 2048 zero bytes give report.pdf a known length, which the listing test compares with
            // Formatter.formatShortFileSize(activity, 2048); the other two files stay empty.
            out.write(new byte[2048]);
        }
        // Without .pdf this name is 30 characters, and the tests find its row by the first 24,
        // holiday_trip_2019_final_, so they expect the list to shorten long titles.
        new File(dir, "holiday_trip_2019_final_export.pdf").createNewFile();
        // This file is not a PDF, so it must not get a row; the list holds only the two .pdf
        // files.
        new File(dir, "notes.txt").createNewFile();
        // The files are written before the activity is set up, so its first listing already
        // includes them.
        activity = Robolectric.setupActivity(recyclerview.class);
    }

    RecyclerView list() {
        // Runs work the activity posted to the main looper, such as the effect of a menu action,
        // before the list is read.
        ShadowLooper.idleMainLooper();
        // Assumes the RecyclerView is the first child of the activity's content view.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Without an explicit measure and layout the RecyclerView creates no row views and
        // getChildCount stays 0; 480 by 800 pixels leaves room for the few rows these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    View row(String title) {
        // Only rows laid out in the 480 by 800 area are searched; a title that matches no row
        // gives null, which is how the listing test shows notes.txt is absent.
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString().equals(title)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Clicks the item of the popup that the last click or long press opened.
     */
    static void choose(int itemId) {
        // A popup menu shows as a popup window whose content is a ListView of MenuItem entries.
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // There is no break, so every entry with this id is clicked, and an id that
                // matches nothing clicks nothing.
                items.performItemClick(null, i, 0);
            }
        }
        // Lets the chosen action finish before the caller inspects files, dialogs or started
        // intents.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listsThePdfsAndATapOpensOne() {
        // Two rows, report.pdf and the holiday file; notes.txt is skipped.
        assertEquals(2, list().getAdapter().getItemCount());
        assertNull(row("notes"));
        View row = row("report");
        // The row shows the modification time to the second in the default locale; lastModified is
        // cut to whole seconds, so for example 5678 ms becomes 5000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(report.lastModified() / 1000 * 1000)),
                ((TextView) row.findViewById(R.id.lastmodifed)).getText().toString());
        assertEquals(Formatter.formatShortFileSize(activity, 2048), ((TextView) row.findViewById(R.id.size)).getText().toString());
        assertNotNull(row("holiday_trip_2019_final_"));

        // Tapping the card opens pdfreader with the file's full path in the pdf extra, the same
        // extra that PdfReaderTest passes.
        row.findViewById(R.id.card_view).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(pdfreader.class.getName(), open.getComponent().getClassName());
        assertEquals(report.getPath(), open.getStringExtra("pdf"));
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesAnUnchangedName() {
        row("report").findViewById(R.id.menu).performClick();
        choose(R.id.menu_rename);
        // The rename dialog lives in a DialogFragment tagged fragment_alert, and its text field is
        // the first child of the appcompat custom panel.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
        EditText name = (EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        // The field is prefilled with the name without .pdf.
        assertEquals("report", name.getText().toString());
        name.setText("summary");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(report.exists());
        // The activity appends .pdf to the typed name, and the refreshed list shows the new title.
        assertTrue(new File(dir, "summary.pdf").exists());
        assertNotNull(row("summary"));

        row("summary").findViewById(R.id.menu).performClick();
        // Confirming without editing keeps the current name, which the activity refuses with a
        // toast while leaving the file in place.
        choose(R.id.menu_rename);
        ((AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Sorry we aren't able to rename your file.", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(dir, "summary.pdf").exists());

        row("summary").findViewById(R.id.menu).performClick();
        choose(R.id.menu_rename);
        dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment_alert")).getDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0)).setText("no/such");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("There is a problem to rename your file. please try again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moveShareAndDeleteFromThePopup() {
        // Documents is created first, so the move has a folder to go to.
        File target = new File(Environment.getExternalStorageDirectory(), "Documents");
        target.mkdirs();
        // A long press opens the same popup as the menu icon and reports the press as handled.
        assertTrue(row("report").performLongClick());
        choose(R.id.menu_movefile);

        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The folder chooser is started for a result under request code 34, and receiveResult
        // below answers under that same code.
        assertEquals(34, chooser.requestCode);
        assertEquals(DirectoryChooserActivity.class.getName(), chooser.intent.getComponent().getClassName());
        // Feeds the chosen path back as if the user had picked it; the file is moved when this
        // result arrives.
        shadowOf(activity).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, target.getPath()));
        File moved = new File(target, "report.pdf");
        assertTrue(moved.exists());
        assertFalse(report.exists());
        // Only the holiday file is left, which shows that the list refreshed after the move.
        assertEquals(1, list().getAdapter().getItemCount());

        File other = new File(dir, "holiday_trip_2019_final_export.pdf");
        row("holiday_trip_2019_final_").findViewById(R.id.menu).performClick();
        choose(R.id.menu_share);
        // Share starts a chooser intent that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The file is shared as a content URI from the FileProvider with authority
        // photo.scan.image.pdf.provider, not as a plain path.
        assertEquals(FileProvider.getUriForFile(activity, "photo.scan.image.pdf.provider", other), send.getParcelableExtra(Intent.EXTRA_STREAM));

        row("holiday_trip_2019_final_").findViewById(R.id.menu).performClick();
        // Delete asks for no confirmation: the file is gone and the list is empty as soon as the
        // menu item is clicked.
        choose(R.id.menu_delete);
        assertFalse(other.exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
