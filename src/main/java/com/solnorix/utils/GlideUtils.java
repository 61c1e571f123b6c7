/*
 * Wraps Glide loads into an ImageView: a plain load, a center-cropped load, and a still frame
 * taken from a video at a given time. Each call starts a request tied to the given context's
 * lifecycle and returns at once.
 */
package com.solnorix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;

import java.security.MessageDigest;

/**
 * 封装 Glide 加载图片接口
 */
public class GlideUtils {

    public static void loadBitmap(Context context, String url, OnSimpleTargetListener listener) {

    }

    public interface OnSimpleTargetListener {
        void onResourceReady(Bitmap bitmap);
    }


    /**
     * 加载视频某一帧的缩略图
     */
    public static void loadVideoScreenshot(final Context context, String videoPath, ImageView imageView, long frameTimeMicros) {
        // Time is in microseconds, so 2000000 asks for the frame at two seconds; OPTION_CLOSEST
        // takes the nearest frame, not only the nearest sync frame.
        RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
        requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
        // Returns the bitmap unchanged; updateDiskCacheKey writes the package name plus a fixed
        // suffix into the cache key.
        requestOptions.transform(new BitmapTransformation() {
            @Override
            protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap
                    toTransform, int outWidth, int outHeight) {
                return toTransform;
            }

            @Override
            public void updateDiskCacheKey(MessageDigest messageDigest) {
                // getBytes with a charset name throws a checked exception, hence the try; on
                // failure the key simply lacks this part.
                try {
                    messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        Glide.with(context).load(videoPath).apply(requestOptions).into(imageView);
    }

    public static void loadImageview(final Context context, String pic, ImageView imageView) {
        Glide.with(context).load(pic).into(imageView);
    }

    /**
     * Scales the image to fill the view and crops whatever overflows.
     */
    public static void loadImageviewCenterCrop(final Context context, String pic, ImageView imageView) {
        Glide.with(context).load(pic).apply(RequestOptions.centerCropTransform()).into(imageView);
    }
}
