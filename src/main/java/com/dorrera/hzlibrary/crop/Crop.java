package com.dorrera.hzlibrary.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Starts CropImageActivity: Crop.of(source, destination).withAspect(x, y).start(activity).
 * The result arrives in the activity's onActivityResult with request code REQUEST_CROP (202) and
 * RESULT_OK once the cropped image has been written to the destination.
 */
public class Crop {
    public static final int REQUEST_CROP = 202;

    static final String EXTRA_ASPECT_X = "aspect_x";
    static final String EXTRA_ASPECT_Y = "aspect_y";

    private final Intent cropIntent;

    private Crop(Uri source, Uri destination) {
        cropIntent = new Intent();
        cropIntent.setData(source);
        cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, destination);
    }

    /**
     * @param source      image to crop
     * @param destination where the cropped image is written (may equal source)
     */
    public static Crop of(Uri source, Uri destination) {
        return new Crop(source, destination);
    }

    /**
     * Crops to x:y (e.g. Constant.SCALE_HEAD_X / SCALE_HEAD_Y).
     */
    public Crop withAspect(int x, int y) {
        cropIntent.putExtra(EXTRA_ASPECT_X, x);
        cropIntent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public void start(Activity activity) {
        cropIntent.setClass(activity, CropImageActivity.class);
        activity.startActivityForResult(cropIntent, REQUEST_CROP);
    }
}
