package com.renredex.imagepicker;

import android.widget.ImageView;

/**
 * Loads the image file at imgpath into imageView; allSize is the size of the cell it fills.
 */
public interface ImgLoader {

    void onPresentImage(ImageView imageView, String imgpath, int allSize);
}
