/*
 * Picks a BitmapFactory inSampleSize from bounds already decoded into options, so that an image
 * decodes close to the requested size.
 */
package com.pririto.image;

import android.graphics.BitmapFactory;

/**
 * 计算压缩因子, shared by CreateService and CreateSetIconActivity.
 */
public class SampleSizeUtils {

    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        final int srcHeight = options.outHeight;
        final int srcWidth = options.outWidth;
        if (srcHeight > reqHeight || srcWidth > reqWidth) {
            final int heightRatio = Math.round((float) srcHeight / (float) reqHeight);
            final int widthRatio = Math.round((float) srcWidth / (float) reqWidth);
            // The larger ratio wins: a 2000x1500 source for 500x500 gives ratios 4 and 3, so 4,
            // decoding at 500x375.
            sampleSize = heightRatio >= widthRatio ? heightRatio : widthRatio;
            if (sampleSize < 1) {
                sampleSize = 1;
            }
        }
        return sampleSize;
    }
}
