/*
 * Loads images from Android app resources, matching requests that carry a non-zero resource id or
 * an android.resource URI. load resolves the Resources and the id through Utils, decodes with the
 * two-pass options from RequestHandler, and reports the source as DISK.
 */
package app.image.decoder;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends RequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(LoadRequest data) {
        if (data.resourceId != 0) {
            return true;
        }
        // This is reached only when resourceId is 0, so the request's URI is dereferenced here and
        // must be present.
        return "android.resource".equals(data.uri.getScheme());
    }

    @Override
    public Result load(LoadRequest data, int networkPolicy) throws FileNotFoundException {
        Resources res = Utils.getResource(this.context, data);
        return new Result(decodeResource(res, Utils.getResourceId(res, data), data), ImageLoader.LoadSource.DISK);
    }

    private static Bitmap decodeResource(Resources resources, int id, LoadRequest data) {
        BitmapFactory.Options options = createDecodeOptions(data);
        // With a target size, the first decodeResource only fills outWidth and outHeight, which
        // the sample-size step reads. Without a size, a single decode is enough.
        if (requiresDecodeBounds(options)) {
            BitmapFactory.decodeResource(resources, id, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }
        return BitmapFactory.decodeResource(resources, id, options);
    }
}
