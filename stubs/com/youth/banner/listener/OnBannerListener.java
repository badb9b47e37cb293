// Stands in for youth banner's OnBannerListener (com.youth.banner.listener.OnBannerListener): told which page was
// clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
