/*
 * Defines the contract each image source implements. canHandleRequest picks a handler for a
 * LoadRequest, and load returns a Result that holds either a decoded Bitmap or a raw InputStream,
 * along with where it came from. The retry and replay hooks default to off, so a subclass must
 * override them to enable them. The static helpers form a two-pass decode. createDecodeOptions
 * turns on bounds-only decoding when the request has a target size, a first decode fills outWidth
 * and outHeight, and calculateInSampleSize then picks a downsampling factor and turns bounds-only
 * mode back off for the real decode.
 */
package app.image.decoder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;

public abstract class RequestHandler {
    public abstract boolean canHandleRequest(LoadRequest loadRequest);

    public abstract Result load(LoadRequest loadRequest, int networkPolicy) throws IOException;

    int getRetryCount() {
        return 0;
    }

    boolean shouldRetry(boolean airplaneMode, NetworkInfo info) {
        return false;
    }

    boolean supportsReplay() {
        return false;
    }

    static boolean requiresDecodeBounds(BitmapFactory.Options options) {
        return options != null && options.inJustDecodeBounds;
    }

    /**
     * Returns null when the request has neither a target size nor a bitmap config, so callers
     * decode with default options. Otherwise bounds-only mode is set exactly when a size was asked
     * for.
     */
    static BitmapFactory.Options createDecodeOptions(LoadRequest data) {
        boolean calculateSize = data.hasSize();
        boolean hasConfig = data.config != null;
        BitmapFactory.Options options = null;
        if (calculateSize || hasConfig) {
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = calculateSize;
            if (hasConfig) {
                options.inPreferredConfig = data.config;
            }
        }
        return options;
    }

    static void calculateInSampleSize(int reqWidth, int reqHeight, BitmapFactory.Options options, LoadRequest data) {
        calculateInSampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options, data);
    }

    /**
     * Ratios are floored, so the ratio in use never shrinks that side below the requested size.
     * Example: a 4000x3000 source with a 1000x1000 target gives widthRatio 4 and heightRatio 3.
     * centerInside takes 4 so the whole image fits, otherwise 3 so the smaller side still covers
     * the target. An image already within both limits keeps 1.
     */
    static void calculateInSampleSize(int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options, LoadRequest request) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // A zero target dimension leaves that side unconstrained, so only the other side's
            // ratio is used. For example, width 2000 with reqWidth 500 and reqHeight 0 gives 4.
            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / reqHeight);
            } else {
                int heightRatio = (int) Math.floor((float) height / reqHeight);
                int widthRatio = (int) Math.floor((float) width / reqWidth);
                if (request.centerInside) {
                    inSampleSize = Math.max(heightRatio, widthRatio);
                } else {
                    inSampleSize = Math.min(heightRatio, widthRatio);
                }
            }
        }
        options.inSampleSize = inSampleSize;
        // Cleared here so the next decode with these options produces pixels instead of only
        // bounds.
        options.inJustDecodeBounds = false;
    }

    public static final class Result {
        private final Bitmap bitmap;
        private final int exifRotation;
        private final ImageLoader.LoadSource loadedFrom;
        private final InputStream stream;

        public Result(Bitmap bitmap, ImageLoader.LoadSource loadedFrom) {
            // The public constructors always leave exifRotation at 0.
            this((Bitmap) Utils.checkNotNull(bitmap, "bitmap == null"), null, loadedFrom, 0);
        }

        public Result(InputStream stream, ImageLoader.LoadSource loadedFrom) {
            this(null, (InputStream) Utils.checkNotNull(stream, "stream == null"), loadedFrom, 0);
        }

        Result(Bitmap bitmap, InputStream stream, ImageLoader.LoadSource loadedFrom, int exifRotation) {
            // Exactly one of bitmap and stream must be set; the XOR fails when both are set or
            // neither is.
            if (!((stream == null) ^ (bitmap == null))) {
                throw new AssertionError();
            }
            this.bitmap = bitmap;
            this.stream = stream;
            this.loadedFrom = (ImageLoader.LoadSource) Utils.checkNotNull(loadedFrom, "loadedFrom == null");
            this.exifRotation = exifRotation;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public InputStream getStream() {
            return this.stream;
        }

        int getExifRotation() {
            return this.exifRotation;
        }

        public ImageLoader.LoadSource getLoadedFrom() {
            return this.loadedFrom;
        }
    }
}
