/*
 * Robolectric tests for pdfreader, the activity that shows the PDF named by path in its pdf extra
 * as a list with one image per page. The first test writes a three-page PDF with iText into a
 * temporary folder and checks the title, the page count and each page bitmap's height-to-width
 * ratio. Under Robolectric these page sizes come from ShadowPdfRenderer. The second test checks
 * that a file that does not parse as a PDF closes the activity with a toast.
 */
package wellatix.createpdf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.itextpdf.text.Document;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * setup runs create, start and resume, so the returned activity is already showing its pages
     * or already finishing.
     */
    static pdfreader open(File file) {
        Intent intent = new Intent().putExtra("pdf", file.getPath());
        return Robolectric.buildActivity(pdfreader.class, intent).setup().get();
    }

    @Test
    public void showsEveryPageInItsProportions() throws Exception {
        File file = folder.newFile("three pages.pdf");
        // Three page shapes, with A5 turned to landscape, so mixing up the pages' sizes would show
        // in the ratios.
        Rectangle[] sizes = {PageSize.A4, PageSize.A5.rotate(), PageSize.LETTER};
        Document document = new Document(sizes[0]);
        PdfWriter.getInstance(document, new FileOutputStream(file));
        document.open();
        for (Rectangle size : sizes) {
            // A size set before newPage applies to the next page, and the first newPage adds no
            // page because the opened page is still empty, so the document has exactly three
            // pages.
            document.setPageSize(size);
            document.newPage();
            document.add(new Paragraph("page"));
        }
        document.close();

        pdfreader activity = open(file);
        assertEquals("three pages.pdf", activity.getSupportActionBar().getTitle());
        ListView pages = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        for (int i = 0; i < sizes.length; i++) {
            ImageView page = (ImageView) pages.getAdapter().getView(i, null, pages);
            Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
            // For example, A4 gives 842 / 595 ≈ 1.415 and landscape A5 gives 420 / 595 ≈ 0.706;
            // the tolerance of 0.01 allows for bitmap sizes in whole pixels.
            assertEquals(sizes[i].getHeight() / sizes[i].getWidth(), (float) bitmap.getHeight() / bitmap.getWidth(), 0.01);
        }
    }

    @Test
    public void aFileThatIsNoPdfClosesTheScreen() throws Exception {
        File file = folder.newFile("notes.pdf");
        new FileOutputStream(file).write("not a pdf".getBytes());
        // The activity finishes itself during setup when the file cannot be read as a PDF.
        assertTrue(open(file).isFinishing());
        assertEquals("Unable to open this file.", ShadowToast.getTextOfLatestToast());
    }
}
