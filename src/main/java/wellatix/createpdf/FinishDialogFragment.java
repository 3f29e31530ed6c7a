package wellatix.createpdf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * Shown once a PDF is written: tells where it was saved and offers to open or share it.
 */
public class FinishDialogFragment extends DialogFragment {

    /**
     * Both values travel in the arguments bundle, as in RenameDialogFragment.
     */
    public static FinishDialogFragment newInstance(String pdfPath, String fileName) {
        FinishDialogFragment fragment = new FinishDialogFragment();
        Bundle args = new Bundle();
        args.putString("pdfpath", pdfPath);
        args.putString("filename", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String pdfPath = getArguments().getString("pdfpath");

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(getArguments().getString("filename"));
        alertDialog.setMessage("Your PDF is saved at:\n" + pdfPath);
        alertDialog.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(getActivity(), pdfreader.class);
                i.putExtra("pdf", pdfPath);
                startActivity(i);
            }
        });
        alertDialog.setNeutralButton("Share", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                FileUtils.shareFile(pdfPath, getActivity());
            }
        });
        alertDialog.setNegativeButton("Close", null);
        return alertDialog.create();
    }
}
