/*
 * Shows a dialog for renaming a file while keeping its extension. newInstance stores the path in
 * the arguments, and onCreateDialog splits the file name into base and extension and fills in the
 * base. The Change button renames the file on disk, tells FileUtils about the removed and added
 * files and calls the host activity through RenameCompleteListener. Names that cannot be split, or
 * that the user leaves unchanged, only produce a failure toast.
 */
package wellatix.createpdf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class RenameDialogFragment extends DialogFragment {

    /**
     * onCreateDialog sets this to emptyorerror when the name cannot be split, and the Change
     * handler treats that value as a refusal.
     */
    String extension = "";
    String filePath = "";
    String baseName = "";
    String fullName = "";


    /**
     * Unlike constructor parameters, arguments survive fragment re-creation, so the path travels
     * in the bundle under the key filepath.
     */
    public static RenameDialogFragment newInstance(String filePath) {


        RenameDialogFragment rnf = new RenameDialogFragment();
        Bundle args = new Bundle();
        args.putString("filepath", filePath);
        rnf.setArguments(args);


        return rnf;
    }

    public RenameDialogFragment() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host must implement RenameCompleteListener. If it doesn't, the failed cast is caught
        // and listener stays null.
        if (context instanceof Activity) {
            Activity activity;
            activity = (Activity) context;


            try {
                this.listener = (RenameCompleteListener) activity;
            } catch (java.lang.ClassCastException e) {
                // the activity doesn't implement the listener interface
                try {
                    throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");

                } catch (Exception e1) {

                }
            }
        }
    }

    private RenameCompleteListener listener;

    /**
     * Called on the host activity after a file has been renamed successfully.
     */
    public interface RenameCompleteListener {
        public void onRenamed();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        final EditText editText = new EditText(getActivity());
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        filePath = getArguments().getString("filepath");

        // The pattern captures the text after the last slash, which is the file name.
        fullName = FileUtils.findMatch(filePath, "([^/]+$)");

        try {

            // The name is split at its last dot, so scan.v2.pdf gives the extension pdf and the
            // base scan.v2. With no dot, lastIndexOf returns -1, the base substring(0, -1) throws,
            // and the catch sets the emptyorerror sentinel with an empty base. A null name ends up
            // in the catch too.
            extension = fullName.substring(fullName.lastIndexOf(".") + 1);
            baseName = fullName.substring(0, fullName.lastIndexOf("."));
        } catch (Exception e) {
            baseName = "";
            extension = "emptyorerror";
        }

        editText.setText(baseName);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle("Change Name :");
        alertDialog.setView(editText);

        alertDialog.setPositiveButton("Change",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    // Refuses when the name had no extension or when the edited text equals the
                    // original base.
                    if (extension.equals("emptyorerror") || baseName.equals(editText.getText().toString())) {
                        Toast.makeText(getActivity(), "Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            File file = new File(filePath);
                            // Keeps the directory prefix by cutting fullName's length off the end
                            // of the path. For example, /sdcard/Docs/scan.pdf with fullName
                            // scan.pdf and the input report gives /sdcard/Docs/report.pdf.
                            File file2 = new File(filePath.substring(0, filePath.length() - fullName.length()) + editText.getText().toString() + "." + extension);
                            // A failed rename goes to the catch's message below.
                            if (!file.renameTo(file2)) {
                                throw new IOException("Unable to rename " + filePath);
                            }

                            Toast.makeText(getActivity(), "Renamed Successful.", Toast.LENGTH_SHORT).show();
                            // After a successful rename, FileUtils is told of both the old and the
                            // new file before the host's callback runs.
                            FileUtils.notifyFileRemoved(file, getActivity());
                            FileUtils.notifyFileAdded(file2, getActivity());
                            listener.onRenamed();
                        } catch (Exception e) {
                            Toast.makeText(getActivity(), "There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

        alertDialog.setNegativeButton("Cancel",
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        // Create the AlertDialog object and return it
        return alertDialog.create();
    }
}
