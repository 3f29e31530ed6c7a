/*
 * Backs a RecyclerView list of files. Each row shows a shortened name, the modification time and
 * the size, plus a Picasso thumbnail for video files only; directories get no text bound. Tapping
 * a row opens the file: paths ending in .pdf go to the in-app pdfreader activity, and anything
 * else, or a failed launch, goes to FileUtils.openFile. The menu button and a long press on the
 * card both show the same popup for open, rename, move, share and delete. Delete removes the file
 * on disk, asks the media scanner to rescan it and drops the entry from the shared files list at
 * the row's current adapter position.
 */
package wellatix.createpdf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

import photo.scan.image.pdf.R;

class FileListAdapter extends RecyclerView.Adapter {

    private Activity activity;
    /**
     * Index 0 is compared with the menu button's id and index 1 with the card's id in the click
     * handlers, so their order decides which view opens the popup and which opens the file.
     */
    private int[] clickableIds = new int[]{R.id.menu, R.id.card_view};
    /**
     * Shared by binding and the delete action, and each of them overwrites it. It holds whichever
     * file was last bound or deleted, not the file of any particular row.
     */
    private File currentFile;
    /**
     * Kept as the same reference the caller passed in, so removals made by the delete action also
     * change the caller's list.
     */
    private ArrayList<FileItem> files;

    /**
     * Holds the last size read during binding and is overwritten for every row.
     */
    Long fileSize;
    /**
     * Set to 24 on every bind of a non-directory row, where it caps the length of the displayed
     * name.
     */
    int maxNameLength = 0;

    FileListAdapter(Activity activity, ArrayList<FileItem> files) {
        this.files = files;
        this.activity = activity;
    }

    /**
     * Takes a time in seconds since the epoch and formats it as yyyy-MM-dd HH:mm:ss in the
     * device's default locale and time zone. For example, 0 becomes the epoch instant shown in
     * local time.
     */
    private String formatDate(long time) {
        Calendar localCalendar = Calendar.getInstance();
        int offsetFromUtc = TimeZone.getDefault().getOffset(localCalendar.getTimeInMillis());
        localCalendar.add(Calendar.MILLISECOND, offsetFromUtc);
        SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.getDefault());
        // The time is in seconds, so multiplying by 1000 gives the milliseconds Date expects.
        // Callers cut longer values down to 10 digits before calling.
        Date date = new Date(time * 1000);
        return dateFormat.format(date);
    }

    /**
     * Inflates one my_videos_view row without attaching it to parent, because RecyclerView
     * attaches it itself. viewType is ignored since all rows share one layout.
     */
    public FileListAdapter.FileViewHolder createFileViewHolder(ViewGroup parent,
                                                               int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_videos_view, parent, false);
        return new FileViewHolder(view);
    }

    public void bindViewHolder(FileListAdapter.FileViewHolder holder,
                               int position) {

        // currentFile is replaced here so that the directory check, the thumbnail and the size
        // read below all use this row's path.
        FileItem fileItem = files.get(position);
        currentFile = new File(fileItem.getPath());
        // Directories are skipped entirely, and no text or image is set for them.
        if (!currentFile.isDirectory()) {
            // A thumbnail is loaded only when FileUtils classes the path as video and as neither
            // music nor PDF. Other files get no image set here.
            if (!FileUtils.isMusicFile(fileItem.getPath()) && !FileUtils.isPdfFile(fileItem.getPath())
                    && FileUtils.isVideoFile(fileItem.getPath())) {
                Picasso.with(activity).load(currentFile).into(holder.thumbnail);
            }
            maxNameLength = 24;
            // Shows the name up to its last dot, cut to the first maxNameLength characters. For
            // example, invoice_scan_for_march_2020_final.pdf has a 33-character base name, so the
            // row shows invoice_scan_for_march_2. A name with no dot makes lastIndexOf return -1,
            // and substring(0, -1) then throws StringIndexOutOfBoundsException.
            holder.nameView.setText(fileItem.getName().substring(0, fileItem.getName().lastIndexOf(".")).length() > maxNameLength ? fileItem.getName().substring(0, fileItem.getName().lastIndexOf(".")).substring(0, maxNameLength) : fileItem.getName().substring(0, fileItem.getName().lastIndexOf(".")));
            try {
                // A lastModified value longer than 10 digits is treated as milliseconds and cut to
                // its first 10 digits to get seconds; shorter values pass through as seconds. For
                // example, 1600000000123 becomes 1600000000, which formatDate turns back into
                // milliseconds. parseInt throws for 10-digit values above 2147483647, and any
                // exception leaves the date text unset.
                holder.dateView.setText(formatDate(fileItem.getLastModified().toString().length() > "1473451856".length() ? Integer.parseInt(fileItem.getLastModified().toString().substring(0, "1473451856".length())) : fileItem.getLastModified().longValue()));
            } catch (Exception e) {
            }
            try {
                // File.length() returns 0 for a missing file, so a file that has vanished shows a
                // zero size instead of failing.
                fileSize = currentFile.length();
                // formatShortFileSize picks the unit and rounds for the activity's locale, so
                // 1536000 bytes shows as about 1.5 MB.
                holder.sizeView.setText(Formatter.formatShortFileSize(activity, fileSize));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {

        // The cast holds because onCreateViewHolder only ever creates FileViewHolder instances.
        bindViewHolder((FileListAdapter.FileViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return createFileViewHolder(parent, viewType);
    }

    /**
     * Holds one row's views and handles clicks on the menu button and the card, plus long presses
     * on the card. It works on the enclosing adapter's files, activity and currentFile.
     */
    class FileViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

        private ImageView thumbnail;
        private TextView nameView;
        private TextView sizeView;
        private TextView dateView;
        private ImageButton menuButton;
        private CardView cardView;

        FileViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.title);
            sizeView = itemView.findViewById(R.id.size);
            dateView = itemView.findViewById(R.id.lastmodifed);
            menuButton = itemView.findViewById(R.id.menu);
            cardView = itemView.findViewById(R.id.card_view);


            // Both views share this listener, and onClick tells them apart by comparing the view
            // id with clickableIds.
            menuButton.setOnClickListener(this);
            cardView.setOnClickListener(this);

            cardView.setOnLongClickListener(this);
        }

        public void onClick(View v) {
            // The item is looked up once per click and captured by the popup listener, so a later
            // menu choice acts on this item. Only delete reads the adapter position again.
            final FileItem fileItem = files.get(getAdapterPosition());

            // A tap on the menu button builds the action popup and shows it anchored to the
            // button.
            if (clickableIds[0] == v.getId()) {

                PopupMenu popup = new PopupMenu(activity, menuButton);

                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.menu_play) {
                            if (fileItem.getPath().endsWith(".pdf")) {
                                try {
                                    // pdfreader receives the path under the extra key pdf. Any
                                    // exception while starting it, such as the activity not being
                                    // found, falls back to the generic opener.
                                    Intent i = new Intent(activity, pdfreader.class);
                                    i.putExtra("pdf", fileItem.getPath());
                                    activity.startActivity(i);

                                } catch (Exception e) {
                                    FileUtils.openFile(fileItem.getPath(), activity);
                                }
                            } else {
                                FileUtils.openFile(fileItem.getPath(), activity);
                            }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            // The host activity must be a FragmentActivity for this cast to
                            // succeed. The dialog gets the path through newInstance.
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            RenameDialogFragment alertDialog = RenameDialogFragment.newInstance(fileItem.getPath());
                            alertDialog.show(fm, "fragment_alert");

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            final Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("newfile").allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
                            chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            // The path to move is stored in the static recyclerview.pathToMove
                            // before the chooser starts. Request code 34 comes back, together with
                            // the chosen directory, to the hosting activity's onActivityResult.
                            recyclerview.pathToMove = fileItem.getPath();
                            activity.startActivityForResult(chooserIntent, 34);

                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(fileItem.getPath(), activity);

                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            // Delete goes ahead only when the file exists and File.delete()
                            // returns true. Otherwise the row stays and nothing is shown.
                            currentFile = new File(fileItem.getPath());
                            if (currentFile.exists())
                                if (currentFile.delete()) {
                                    // let the media scanner know about the removed file
                                    try {
                                        Uri uri;
                                        // From Android N on, the scan broadcast uses a
                                        // FileProvider content URI with the authority packageName
                                        // + .provider, which must match a provider declared for
                                        // the app. Older versions use a plain file URI. Any
                                        // failure here is caught, so the row is still removed.
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", currentFile);
                                        } else {
                                            uri = Uri.fromFile(currentFile);
                                        }
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    // The position is read now rather than when the popup was
                                    // built, so it reflects moves made while the menu was open.
                                    int position = getAdapterPosition();
                                    files.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinds the rows from position to the end so their content
                                    // matches the shifted list.
                                    notifyItemRangeChanged(position, files.size());
                                }
                        }
                        return true;
                    }
                });
                popup.show();
            } else if (clickableIds[1] == v.getId()) {
                // A tap on the card uses the same open logic as the popup's open item.
                if (fileItem.getPath().endsWith(".pdf")) {
                    try {
                        Intent i = new Intent(activity, pdfreader.class);
                        i.putExtra("pdf", fileItem.getPath());
                        activity.startActivity(i);

                    } catch (Exception e) {
                        FileUtils.openFile(fileItem.getPath(), activity);
                    }
                } else {
                    FileUtils.openFile(fileItem.getPath(), activity);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final FileItem fileItem = files.get(getAdapterPosition());

            if (clickableIds[1] == v.getId()) {

                // The long press shows the same popup as the menu button, anchored to the card
                // instead, and its actions behave exactly like those in onClick.
                PopupMenu popup = new PopupMenu(activity, cardView);

                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == R.id.menu_play) {
                            if (fileItem.getPath().endsWith(".pdf")) {
                                try {
                                    Intent i = new Intent(activity, pdfreader.class);
                                    i.putExtra("pdf", fileItem.getPath());
                                    activity.startActivity(i);

                                } catch (Exception e) {
                                    FileUtils.openFile(fileItem.getPath(), activity);
                                }
                            } else {
                                FileUtils.openFile(fileItem.getPath(), activity);
                            }

                        } else if (menuItem.getItemId() == R.id.menu_rename) {
                            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
                            RenameDialogFragment alertDialog = RenameDialogFragment.newInstance(fileItem.getPath());
                            alertDialog.show(fm, "fragment_alert");

                        } else if (menuItem.getItemId() == R.id.menu_movefile) {
                            final Intent chooserIntent = new Intent(activity, DirectoryChooserActivity.class);
                            final DirectoryChooserConfig config = DirectoryChooserConfig.builder().newDirectoryName("newfile").allowReadOnlyDirectory(true).allowNewDirectoryNameModification(true).build();
                            chooserIntent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config);
                            recyclerview.pathToMove = fileItem.getPath();
                            activity.startActivityForResult(chooserIntent, 34);
                        } else if (menuItem.getItemId() == R.id.menu_share) {
                            FileUtils.shareFile(fileItem.getPath(), activity);

                        } else if (menuItem.getItemId() == R.id.menu_delete) {
                            currentFile = new File(fileItem.getPath());
                            if (currentFile.exists())
                                if (currentFile.delete()) {
                                    // let the media scanner know about the removed file
                                    try {
                                        Uri uri;
                                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            uri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", currentFile);
                                        } else {
                                            uri = Uri.fromFile(currentFile);
                                        }
                                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                                    } catch (Exception e) {
                                        e.getStackTrace();
                                    }
                                    int position = getAdapterPosition();
                                    files.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(position, files.size());
                                }
                        }
                        return true;
                    }
                });
                popup.show();
            }
            // Returning true consumes the long press, so releasing it does not also open the file.
            return true;
        }

    }
}
