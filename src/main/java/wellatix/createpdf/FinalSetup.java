/*
 * Shows the images held in the shared MainActivity.imagePaths list as a draggable grid and writes
 * them, in grid order, into an A4 PDF on a background AsyncTask. The generate button asks for a
 * file name, reads the JPEG preference and starts PdfTask. createPdf writes one image per page
 * into the output directory, sends the file to the media scanner and clears the shared list on
 * success. Back on the UI thread the grid is rebuilt and a finish dialog is shown, or held back
 * through the started and showDialogOnResume flags until onResume. Menu items add more images to
 * the same list and toggle a select mode for the grid.
 */
package wellatix.createpdf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.renredex.imagepicker.AndroidImagePicker;
import com.renredex.imagepicker.bean.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import ads.BannerAds;
import photo.scan.image.pdf.R;

public class FinalSetup extends AppCompatActivity {
    /**
     * Full path of the last PDF; createPdf sets it on the background thread and showFinishDialog
     * reads it later.
     */
    String pdfPath;
    /**
     * Read from preferences in the name dialog just before generatePdf. True re-encodes each image
     * as JPEG inside the margins; false embeds the original file centred on the page with a
     * border.
     */
    boolean useJpeg = true;
    Image currentImage;
    String fileName;
    EditText fileNameInput;
    /**
     * True between onStart and onStop; PdfTask checks it to decide whether the finish dialog can
     * be shown at once.
     */
    boolean started = true;
    /**
     * Set when a PDF finished while the activity was stopped; onResume clears it and shows the
     * dialog.
     */
    boolean showDialogOnResume = false;
    public InterstitialAd interstitialAd;
    RecyclerView.Adapter adapter;
    MenuItem trashMenuItem;
    public static int spanCount = 3;
    Drawable trashIcon;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gpdf);
        try {
            LinearLayout layout;
            // Both outcomes of nextInt(2) show the same banner. If that throws, the catch tries
            // once more and then goes on without a banner.
            switch (new Random().nextInt(2)){
                case 1:
                    layout = findViewById(R.id.admob_ads);
                    BannerAds.showBanner(FinalSetup.this,layout);
                    break;
                case 0:
                    layout = findViewById(R.id.admob_ads);
                    BannerAds.showBanner(FinalSetup.this,layout);
                    break;
                 default:break;


            }
        } catch (Exception e) {
            try {
                LinearLayout layout = findViewById(R.id.admob_ads);
                BannerAds.showBanner(FinalSetup.this,layout);
            }catch (Exception e2){
                e2.getStackTrace();
            }
        }





        // Each FinalSetup holds its own instance. Reloading on close keeps a fresh ad ready for the
        // next show.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(BannerAds.interstitialUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getResources().getString(R.string.gpdf));
            actionBar.setHomeButtonEnabled(true);
        }


        // Kept as a field so that updateImageGrid can change its alpha to mark select mode.
        trashIcon= ContextCompat.getDrawable(FinalSetup.this,R.drawable.ic_delete_white_24dp);
        generateButton = findViewById(R.id.generateBTN);
        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the shared list decides whether there is anything to write; an empty list
                // just shows a toast.
                if (MainActivity.imagePaths.size() == 0) {
                    Toast toast = Toast.makeText(FinalSetup.this, "No Images selected", Toast.LENGTH_LONG);
                    toast.show();
                } else {


                    fileNameInput = new EditText(FinalSetup.this);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    fileNameInput.setLayoutParams(lp);

                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(FinalSetup.this);
                    dialogBuilder.setTitle("Creating PDF")
                            .setMessage("Enter file name")
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // An empty name falls back to FileUtils.generateFileName().
                                    // Otherwise the text is used as typed and createPdf appends
                                    // .pdf, so "scan" becomes scan.pdf.
                                    fileName = fileNameInput.getText().toString().isEmpty() ? FileUtils.generateFileName() : fileNameInput.getText().toString();

                                    SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);

                                    // The preference defaults to true, so JPEG re-encoding is used
                                    // unless it was turned off.
                                    useJpeg = pref.getBoolean(getResources().getString(R.string.pref_pdfkey), true);


                                    generatePdf();

                                }
                            }).setCancelable(false)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).setView(fileNameInput);
                    AlertDialog nameDialog = dialogBuilder.create();
                    nameDialog.show();
                }
            }
        });

        recyclerView = findViewById(R.id.recycler_view_id);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(FinalSetup.this, spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {


            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Drag works in all four directions. No swipe flags are passed, so a swipe never
                // starts and onSwiped stays empty.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                // imagePaths is the list createPdf walks, so swapping it along with imageItems
                // makes page order follow the grid. Dragging the first tile onto the second swaps
                // indexes 0 and 1, so that image becomes page 2.
                Collections.swap(imageItems,viewHolder.getAdapterPosition(), target.getAdapterPosition());
                Collections.swap(MainActivity.imagePaths,viewHolder.getAdapterPosition(), target.getAdapterPosition());
                adapter.notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(recyclerView);



        // trashMenuItem may still be null here; updateImageGrid catches that and still builds the
        // grid.
        updateImageGrid(false);
    }

    public void generatePdf() {
        // Starts a new task on each call, since an AsyncTask instance can run only once.
        new PdfTask().execute(new String[0]);
    }


    /**
     * Raw AsyncTask: doInBackground and onPostExecute take and return Object, so each one casts
     * and hands off to the typed createPdf or onPdfCreated.
     */
    private class PdfTask extends AsyncTask {
        /**
         * Created along with the task; onPreExecute shows it and onPdfCreated dismisses it.
         */
        ProgressDialog progressDialog = new ProgressDialog(FinalSetup.this);

        protected String createPdf(String... sUrl) {

            // On first use this may create the directory and store it in preferences; see
            // getOutputDirectory.
            String dir = getOutputDirectory();

            // With dir /sdcard/X and fileName "scan", the path is /sdcard/X/scan.pdf.
            pdfPath = dir + File.separator + fileName + ".pdf";

            try {
                Log.v("stage 1", "store the pdf in sd card");
                // A4 with margins of 38 left, 38 right, 50 top and 38 bottom, in points.
                Document document = new Document(PageSize.A4, 38, 38, 50, 38);
                Log.v("stage 2", "Document Created");
                Rectangle documentRect = document.getPageSize();
                // The FileOutputStream opens here, so a directory that is missing or can't be
                // written fails before any page is made, through the catch below.
                PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(pdfPath));
                Log.v("Stage 3", "Pdf writer");

                document.open();
                document.add(new Chunk(""));
                Log.v("Stage 4", "Document opened");

                // Any exception, such as decodeFile returning null for an unreadable file, ends
                // the loop. The catch logs it and returns null, which onPdfCreated reports.
                for (int i = 0; i < MainActivity.imagePaths.size(); i++) {
                    if (useJpeg) {
                        Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.imagePaths.get(i));

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                        // The decoded bitmap is re-encoded as JPEG at quality 100 and those bytes
                        // are embedded, not the file itself.
                        currentImage = Image.getInstance(stream.toByteArray());

                        // The usable area inside the margins is 595 − 76 = 519 wide and 842 − 88 =
                        // 754 high on A4, so a 1000×1000 photo is scaled to 519×519.
                        float documentWidth = document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin();
                        float documentHeight = document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin();

                        currentImage.scaleToFit(documentWidth, documentHeight);
                        currentImage.setAlignment(Image.ALIGN_MIDDLE);
                    } else {
                        Bitmap bitmap = BitmapFactory.decodeFile(MainActivity.imagePaths.get(i));

                        ByteArrayOutputStream stream = new ByteArrayOutputStream();

                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, stream);

                        // This branch embeds the original file; the decoded bitmap only supplies
                        // pixel sizes for the checks below.
                        currentImage = Image.getInstance(MainActivity.imagePaths.get(i));

                        // Pixel sizes are compared with the whole page in points, with margins
                        // ignored. An image larger in either direction is fitted to 595×842; a
                        // smaller one keeps one point per pixel.
                        if (bitmap.getWidth() > documentRect.getWidth() || bitmap.getHeight() > documentRect.getHeight()) {
                            currentImage.scaleToFit(documentRect.getWidth(), documentRect.getHeight());
                        } else {
                            currentImage.scaleAbsolute(bitmap.getWidth(), bitmap.getHeight());
                        }
                        Log.v("Stage 6", "Image path adding");

                        // Centres the image on the page: a 300×200 image is placed at ((595 −
                        // 300)/2, (842 − 200)/2) = (147.5, 321).
                        currentImage.setAbsolutePosition(((documentRect.getWidth() - currentImage.getScaledWidth()) / 2), ((documentRect.getHeight() - currentImage.getScaledHeight()) / 2));
                        Log.v("Stage 7", "Image Alignments");
                        currentImage.setBorder(Image.BOX);
                        currentImage.setBorderWidth(15f);
                    }

                    document.add(currentImage);
                    // Each image gets a page of its own.
                    document.newPage();
                }
                Log.v("Stage 8", "Image adding");

                document.close();

                Log.v("Stage 7", "Document Closed" + pdfPath);

                // Sends the media-scanner broadcast for the new file; this runs on the background
                // thread.
                scanMediaFile(pdfPath,FinalSetup.this);

                document.close();
                writer.close();

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // The selection is cleared only when writing succeeded.
            MainActivity.imagePaths.clear();
            return pdfPath;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast works because generatePdf passes a String[] as the whole varargs array, so
            // params keeps the runtime type String[].
            return createPdf((String[]) params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the user can't dismiss the dialog while the task runs.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Creating PDF. This may take a while...");
            progressDialog.show();
        }

        /**
         * Runs on the UI thread after createPdf, with null when writing failed. The grid is rebuilt
         * from the shared list. The finish dialog is shown now only if the activity is started;
         * otherwise it waits for onResume.
         */
        protected void onPdfCreated(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // The grid is rebuilt before the result is checked. After a success imagePaths has
            // been cleared, so the grid comes out empty.
            updateImageGrid(false);
            if (result == null) {
                Toast.makeText(FinalSetup.this, "Unable to create the PDF.", Toast.LENGTH_LONG).show();
            } else if (started) {
                showFinishDialog();
            } else {
                showDialogOnResume = true;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            onPdfCreated((String) result);
        }
    }

    Button generateButton;
    private RecyclerView recyclerView;
    boolean trashMode = true;

    /**
     * Grid items built from imagePaths by updateImageGrid; onMove keeps them in the same order as
     * imagePaths.
     */
    ArrayList<SelectableItem> imageItems = new ArrayList<>();

    /**
     * Rebuilds the grid from the shared list. It sets the trash icon alpha (255 normal, 70 in
     * select mode), makes one SelectableItem per path and installs a new ImageGridAdapter.
     */
    public void updateImageGrid(Boolean selectMode){

        try{
            // trashMenuItem is null until onCreateOptionsMenu runs; the exception that causes is
            // caught, so the grid below is still rebuilt.
            if(selectMode==false) {
                trashIcon.setAlpha(255);
                trashMenuItem.setIcon(trashIcon);
            }
            else if (selectMode==true){
                trashIcon.setAlpha(70);
                trashMenuItem.setIcon(trashIcon);
            }
        }catch (Exception e){
            e.getStackTrace();
        }

        imageItems.clear();
        for (int j = 0; j < MainActivity.imagePaths.size(); j++) {
            // The id is the position as a string, so the third path gets "2".
            SelectableItem selectableItem = new SelectableItem(MainActivity.imagePaths.get(j), j+ "",selectMode);
            imageItems.add(selectableItem);
        }

        // A new adapter is made each time, and onMove notifies whichever one this field holds.
        adapter = new ImageGridAdapter(FinalSetup.this, imageItems);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    /**
     * Adds the picked paths to the shared list, skipping files of length 0, which File.length()
     * also returns for a missing file. The toast counts only the paths added. The grid changes
     * only when updateImageGrid next runs, as it does in onResume.
     */
    private void pickImages(Activity a) {
        AndroidImagePicker.getInstance().pickMulti(a, true,
                new AndroidImagePicker.OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(List<ImageItem> items) {

                        if (items != null && items.size() > 0) {
                            int count = 0;
                            for (int i = 0; i < items.size(); i++) {
                                File file = new File(items.get(i).path);
                                long length = file.length();
                                if (length != 0) {
                                    count++;

                                    MainActivity.imagePaths.add(items.get(i).path);
                                }

                            }
                            Toast toast = Toast.makeText(FinalSetup.this, count + " Images added", Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }

                });


    }

    private void scanMediaFile(String path, Activity a) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(path);
        Uri contentUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", f);
        } else {
            contentUri = Uri.fromFile(f);
        }
        intent.setData(contentUri);
        a.sendBroadcast(intent);
    }

    private void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        // Stored so that updateImageGrid can change the icon; it is null until this runs.
        trashMenuItem=menu.findItem(R.id.trash);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnState = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.addImages:
                pickImages(FinalSetup.this);
                break;
            // Each tap flips trashMode and rebuilds the grid. Starting from true, the first tap
            // enters select mode with a dimmed icon and the next one returns to normal.
            case R.id.trash:
                if(trashMode==true){
                    trashMode=false;
                    updateImageGrid(true);
                }
                else if(trashMode==false){
                    trashMode=true;
                    updateImageGrid(false);
                }
                break;
            default:
                returnState = super.onOptionsItemSelected(item);
        }
        return returnState;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // started is already true after onStart, so this shows a dialog held back by onPdfCreated,
        // which has already rebuilt the grid. Otherwise the grid is rebuilt to pick up changes to
        // the list, such as images added from the menu.
        if (started && showDialogOnResume) {
            showDialogOnResume = false;
            showFinishDialog();
        } else {
            updateImageGrid(false);

        }


    }

    void showFinishDialog(){
        Toast toast = Toast.makeText(FinalSetup.this, "Created Successful!", Toast.LENGTH_LONG);
        toast.show();

        FragmentManager fm = getSupportFragmentManager();
        // Passes the path from the last createPdf run and the name from the name dialog.
        FinishDialogFragment finishDialogFragment = FinishDialogFragment.newInstance(pdfPath,fileName);
        finishDialogFragment.show(fm, "fragment_dialogfinish");
    }

    /**
     * Returns the directory saved under pref_dir. On first use it builds one named foldername
     * under external storage and saves it, so later calls take the first branch; "DEFAULT" marks
     * an unset preference. mkdir creates only the last level, and the path is returned whether or
     * not it was created.
     */
    String getOutputDirectory() {
        String dir;
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);

        if (!pref.getString(getResources().getString(R.string.pref_dir), "DEFAULT").equals("DEFAULT")) {
            dir = pref.getString(getResources().getString(R.string.pref_dir), "DEFAULT");
            if (!new File(dir).exists()) {
                new File(dir).mkdir();
            }
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername);
            if (!new File(dir).exists()) {
                new File(dir).mkdir();
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(getResources().getString(R.string.pref_dir), dir);
            editor.apply();
        }
        return dir;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }



}
