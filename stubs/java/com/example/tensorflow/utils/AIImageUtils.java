/*
 * Stand-in for the local PoseNet module's AIImageUtils: the picture preparation for the pose
 * model, done for real with android.graphics.
 */
package com.example.tensorflow.utils;

import android.graphics.Bitmap;

public class AIImageUtils {

    /**
     * Width and height the pose model takes its pictures in.
     */
    private static final int MODEL_WIDTH = 257;
    private static final int MODEL_HEIGHT = 353;

    /**
     * Cuts the centre of bitmap to the model's aspect ratio (257:353), trimming either the sides
     * or the top and bottom.
     */
    public static Bitmap cropPoseBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        if ((long) width * MODEL_HEIGHT > (long) height * MODEL_WIDTH) {
            cropWidth = Math.max(1, height * MODEL_WIDTH / MODEL_HEIGHT);
        } else {
            cropHeight = Math.max(1, width * MODEL_HEIGHT / MODEL_WIDTH);
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }
}
