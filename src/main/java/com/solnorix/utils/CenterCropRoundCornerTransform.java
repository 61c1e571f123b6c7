/*
 * A Glide bitmap transformation that centre-crops and then rounds the corners. equals, hashCode
 * and the disk cache key all depend only on radius, so instances with the same radius share cached
 * results.
 */
package com.solnorix.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Centre-crops the image to the target size, then rounds its corners by radius pixels.
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.solnorix.utils.CenterCropRoundCornerTransform";
    private final int radius;

    public CenterCropRoundCornerTransform(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping first rounds the corners on the final size; the other order would cut the
        // rounded corners away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    // Glide caches by this key, so it must include the radius.
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // For example, radius 12 feeds the class name followed by "12" into the digest, encoded
        // with Glide's CHARSET.
        messageDigest.update((ID + radius).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform && ((CenterCropRoundCornerTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Built from the same string as the disk key, so equal instances always have equal hashes.
        return (ID + radius).hashCode();
    }
}
