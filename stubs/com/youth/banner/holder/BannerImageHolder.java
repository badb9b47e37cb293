// Stands in for youth banner 2.x's BannerImageHolder (com.youth.banner.holder.BannerImageHolder): the holder of one
// banner page, which is a full-size ImageView.
package com.youth.banner.holder;

import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

public class BannerImageHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;

    public BannerImageHolder(ImageView view) {
        super(view);
        imageView = view;
    }
}
