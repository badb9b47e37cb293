package cn.dorredor.lawpa.abarrange.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import cn.dorredor.lawpa.util.ToastUtil;

/**
 * Keeps a text at most maxLength characters. Input that would pass the limit is cut to what still
 * fits and a toast tells the limit.
 */
public class ContentLengthFilter implements InputFilter {

    private final int maxLength;
    private final Context context;

    public ContentLengthFilter(int maxLength, Context context) {
        this.maxLength = maxLength;
        this.context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        ToastUtil.show(context, "输入字数不得超过" + maxLength + "字");
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}
