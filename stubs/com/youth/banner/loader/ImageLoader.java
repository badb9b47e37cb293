// Stands in for youth banner 1.x's ImageLoader (com.youth.banner.loader.ImageLoader): what the app subclasses to
// load one banner image (a path or URL from setImages) into the page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
