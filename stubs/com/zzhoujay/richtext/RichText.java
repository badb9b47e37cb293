// Stands in for RichText (com.zzhoujay.richtext.RichText): shows an HTML text in a TextView and loads the text's <img>
// images with Glide into it (scaled to the TextView's width), then tells the callback. fromHtml, bind to a tag,
// done callback, into the TextView; clear(tag) stops the image loads bound to the tag.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.zzhoujay.richtext.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RichText {
    private static final Map<Object, List<RichText>> BOUND = new HashMap<>();

    private final String html;
    private Callback callback;
    private Context appContext;
    private final List<CustomTarget<Drawable>> targets = new ArrayList<>();
    private int pending;
    private boolean allLoaded = true;

    private RichText(String html) {
        this.html = html;
    }

    /** Starts a rich text from HTML. */
    public static RichText fromHtml(String html) {
        return new RichText(html);
    }

    /** Binds the text to a tag (usually the activity), so that clear(tag) can stop its image loads. */
    public RichText bind(Object tag) {
        List<RichText> list = BOUND.get(tag);
        if (list == null) {
            list = new ArrayList<>();
            BOUND.put(tag, list);
        }
        list.add(this);
        return this;
    }

    /** The callback told when the images have finished loading. */
    public RichText done(Callback doneCallback) {
        callback = doneCallback;
        return this;
    }

    /** Shows the text in the TextView and loads its images. */
    @SuppressWarnings("deprecation")
    public void into(final TextView textView) {
        appContext = textView.getContext().getApplicationContext();
        final List<ImageDrawable> images = new ArrayList<>();
        textView.setText(Html.fromHtml(html, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                ImageDrawable drawable = new ImageDrawable();
                drawable.source = source;
                images.add(drawable);
                return drawable;
            }
        }, null));
        pending = images.size();
        if (pending == 0) {
            if (callback != null) {
                callback.done(true);
            }
            return;
        }
        for (final ImageDrawable image : images) {
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    image.setImage(resource, textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight());
                    // Setting the same text again lays it out with the image's new size.
                    textView.setText(textView.getText());
                    imageDone(true);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    imageDone(false);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            };
            targets.add(target);
            Glide.with(appContext).load(image.source).into(target);
        }
    }

    private void imageDone(boolean loaded) {
        if (!loaded) {
            allLoaded = false;
        }
        pending--;
        if (pending == 0 && callback != null) {
            callback.done(allLoaded);
        }
    }

    /** Stops the image loads of the texts bound to the tag and forgets them. */
    public static void clear(Object tag) {
        List<RichText> list = BOUND.remove(tag);
        if (list == null) {
            return;
        }
        for (RichText text : list) {
            text.callback = null;
            for (CustomTarget<Drawable> target : text.targets) {
                Glide.with(text.appContext).clear(target);
            }
        }
    }

    /** The drawable an <img> stands for: empty until its image has loaded. */
    private static class ImageDrawable extends Drawable {
        String source;
        private Drawable image;

        void setImage(Drawable loaded, int maxWidth) {
            int width = loaded.getIntrinsicWidth();
            int height = loaded.getIntrinsicHeight();
            if (maxWidth > 0 && width > maxWidth) {
                height = height * maxWidth / width;
                width = maxWidth;
            }
            loaded.setBounds(0, 0, width, height);
            setBounds(0, 0, width, height);
            image = loaded;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            if (image != null) {
                image.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) {
                image.setAlpha(alpha);
            }
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            if (image != null) {
                image.setColorFilter(colorFilter);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
