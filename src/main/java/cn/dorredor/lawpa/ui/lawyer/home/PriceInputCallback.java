/*
 * Receives the price entered in the quote popup and opens the basic service at that price through
 * the activity's submitServicePrice, using the row data kept by the click listener.
 */
package cn.dorredor.lawpa.ui.lawyer.home;

import cn.dorredor.lawpa.view.QuotePricePopup;

/**
 * 价格输入回调
 */
class PriceInputCallback implements QuotePricePopup.QuoteListener {
    final QuoteItemClickListener v;

    PriceInputCallback(QuoteItemClickListener v) {
        this.v = v;
    }

    @Override
    public void onQuoteSubmitted(int price) {
        // -1 submits nothing. Any other value opens the service with status 1 at that price.
        if (price != -1) {
            v.viewHolder.delegate.activity.submitServicePrice(v.item, 1, price, v.checkBox, v.position);
        }
    }
}
