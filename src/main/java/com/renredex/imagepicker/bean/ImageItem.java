package com.renredex.imagepicker.bean;

/**
 * One image file that the picker found.
 */
public class ImageItem {

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
