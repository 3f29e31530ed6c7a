package com.renredex.imagepicker;

import android.app.Activity;
import android.content.Intent;

import com.renredex.imagepicker.bean.ImageItem;

import java.util.List;

/**
 * Opens ImagePickerActivity and hands the images picked there to the listener of the last
 * pickMulti call.
 */
public class AndroidImagePicker {

    private static AndroidImagePicker instance;
    private OnImagePickCompleteListener listener;

    public static AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        this.listener = listener;
        activity.startActivity(new Intent(activity, ImagePickerActivity.class));
    }

    void notifyImagePickComplete(List<ImageItem> items) {
        if (listener != null) {
            listener.onImagePickComplete(items);
            listener = null;
        }
    }

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }
}
