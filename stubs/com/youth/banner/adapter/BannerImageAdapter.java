// Stands in for youth banner 2.x's BannerImageAdapter (com.youth.banner.adapter.BannerImageAdapter): one full-size
// ImageView page per item of the list; the app fills each page in onBindView.
package com.youth.banner.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.holder.BannerImageHolder;

import java.util.List;

public abstract class BannerImageAdapter<T> extends RecyclerView.Adapter<BannerImageHolder> {
    private final List<T> datas;

    public BannerImageAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract void onBindView(BannerImageHolder holder, T data, int position, int size);

    @Override
    public BannerImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerImageHolder(imageView);
    }

    @Override
    public void onBindViewHolder(BannerImageHolder holder, int position) {
        onBindView(holder, datas.get(position), position, datas.size());
    }

    /**
     * The count is just the number of items, unlike the library's BannerAdapter, which adds two
     * extra pages for looping when there is more than one item.
     */
    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
