// Stand-in for the course library's image loader (lib.image.loader.app.ImageLoader). It loads network
// or file images into ImageViews with Glide. Obfuscated members whose real names are not known:
// e() = avatar, l() = image with rounded corners (radius in dp).
package lib.image.loader.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    protected ImageLoader() {
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    public void e(ImageView view, String url) {
        displayImage(view, url);
    }

    public void l(ImageView view, String url, int radiusDp) {
        Glide.with(view).load(url).transform(new CenterCrop(), new RoundedCorners(dpToPx(view, radiusDp))).into(view);
    }

    /** A round picture from a local file, ringed by a border borderDp wide in borderColor. */
    public void loadFile(ImageView view, File file, int borderDp, int borderColor) {
        Glide.with(view).load(file).transform(new CircleBorder(dpToPx(view, borderDp), borderColor)).into(view);
    }

    /** A round picture from a URL, ringed by a border borderDp wide in borderColor. */
    public void loadUrl(ImageView view, String url, int borderDp, int borderColor) {
        Glide.with(view).load(url).transform(new CircleBorder(dpToPx(view, borderDp), borderColor)).into(view);
    }

    private static int dpToPx(ImageView view, int dp) {
        return Math.round(dp * view.getResources().getDisplayMetrics().density);
    }

    /** Circle crop with a ring of the given width and colour drawn on its edge. */
    private static class CircleBorder extends BitmapTransformation {
        private final int width;
        private final int color;

        CircleBorder(int width, int color) {
            this.width = width;
            this.color = color;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            Bitmap circle = TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
            if (width > 0) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(width);
                paint.setColor(color);
                float size = Math.min(circle.getWidth(), circle.getHeight());
                new Canvas(circle).drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, (size - width) / 2f, paint);
            }
            return circle;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            messageDigest.update(("CircleBorder" + width + ":" + color).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof CircleBorder && ((CircleBorder) o).width == width && ((CircleBorder) o).color == color;
        }

        @Override
        public int hashCode() {
            return 31 * width + color;
        }
    }
}
