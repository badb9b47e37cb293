package cn.dorredor.lawpa.ui.lawyer.home;

import cn.dorredor.lawpa.view.PriceInputDialog;

/**
 * 价格输入回调
 */
class PriceInputCallback implements PriceInputDialog.OnPriceConfirmListener {
    final QuoteItemClickListener v;

    PriceInputCallback(QuoteItemClickListener v) {
        this.v = v;
    }

    @Override
    public void onPriceConfirmed(int price) {
        // -1 means no price was confirmed; any other value opens the service at that price.
        if (price != -1) {
            v.viewHolder.delegate.activity.submitServicePrice(v.item, 1, price, v.checkBox, v.position);
        }
    }
}
