/*
 * Loads an image file from a local path into an ImageView with Picasso, center-cropped, showing
 * default_img while it loads.
 */
package com.renredex.imagepicker;

import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoImgLoader implements ImgLoader {

    @Override
    public void onPresentImage(ImageView imageView, String imgpath, int allSize) {
        Picasso.with(imageView.getContext())
                .load(new File(imgpath))
                .centerCrop()
                .resize(allSize/4*3, allSize/4*3)
                .placeholder(R.drawable.default_img)
                .into(imageView);
    }



}
