package wellatix.createpdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File helpers shared by the screens. Opening and sharing go through the FileProvider.
 */
public class FileUtils {

    /**
     * For example "PDF_20261215_093000".
     */
    public static String generateFileName() {
        return "PDF_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * The first part of text that regex matches, or null when nothing matches.
     */
    public static String findMatch(String text, String regex) {
        Matcher matcher = Pattern.compile(regex).matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static boolean isPdfFile(String path) {
        return path.toLowerCase().endsWith(".pdf");
    }

    public static boolean isMusicFile(String path) {
        return path.toLowerCase().matches(".*\\.(mp3|wav|ogg|m4a|aac|flac)");
    }

    public static boolean isVideoFile(String path) {
        return path.toLowerCase().matches(".*\\.(mp4|3gp|mkv|webm|avi)");
    }

    public static void openFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getUri(new File(path), activity), getMimeType(path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Open with"));
    }

    public static void shareFile(String path, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(path));
        intent.putExtra(Intent.EXTRA_STREAM, getUri(new File(path), activity));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, "Share with"));
    }

    public static void notifyFileAdded(File file, Context context) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, getUri(file, context)));
    }

    /**
     * The media scanner drops a scanned path whose file is gone, so the same broadcast serves.
     */
    public static void notifyFileRemoved(File file, Context context) {
        notifyFileAdded(file, context);
    }

    private static String getMimeType(String path) {
        return isPdfFile(path) ? "application/pdf" : "*/*";
    }

    private static Uri getUri(File file, Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        }
        return Uri.fromFile(file);
    }
}
