package wellatix.createpdf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import java.io.File;
import java.util.ArrayList;

import photo.scan.image.pdf.R;

/**
 * My PDFs: the PDFs in the output folder, listed through FileListAdapter.
 */
public class recyclerview extends AppCompatActivity implements RenameDialogFragment.RenameCompleteListener {

    /**
     * Set by FileListAdapter before it opens the directory chooser with request code 34.
     */
    public static String pathToMove;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        loadFiles();
    }

    /**
     * The folder is the one FinalSetup writes to: pref_dir, or the default folder when none is
     * stored.
     */
    void loadFiles() {
        SharedPreferences pref = getSharedPreferences(getResources().getString(R.string.pref_appname), MODE_PRIVATE);
        File dir = new File(pref.getString(getResources().getString(R.string.pref_dir),
                Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.foldername)));

        ArrayList<FileItem> files = new ArrayList<>();
        File[] list = dir.listFiles();
        if (list != null) {
            for (File file : list) {
                if (FileUtils.isPdfFile(file.getPath())) {
                    files.add(new FileItem(file.getName(), file.getPath(), file.lastModified()));
                }
            }
        }
        recyclerView.setAdapter(new FileListAdapter(this, files));
    }

    @Override
    public void onRenamed() {
        loadFiles();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 34 && resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
            File file = new File(pathToMove);
            File moved = new File(data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR), file.getName());
            if (file.renameTo(moved)) {
                FileUtils.notifyFileRemoved(file, this);
                FileUtils.notifyFileAdded(moved, this);
            }
            loadFiles();
        }
    }
}
