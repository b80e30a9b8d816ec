package com.selrovan.usersdk;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley 图片内存缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

    /**
     * The limit is in the units returned by sizeOf, which are bytes, so 4 MiB in total.
     */
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            // For example, a 100x100 ARGB_8888 bitmap is 400 row bytes times 100 rows, or 40000
            // bytes.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
