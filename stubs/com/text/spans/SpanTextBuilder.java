// Stands in for the span builder library (com.text.spans.SpanTextBuilder): a SpannableStringBuilder that chains
// plain appends and appends carrying a span (e.g. bold) over the appended text.
package com.text.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

public class SpanTextBuilder extends SpannableStringBuilder {

    public SpanTextBuilder(CharSequence text) {
        super(text);
    }

    @Override
    public SpanTextBuilder append(CharSequence text) {
        super.append(text);
        return this;
    }

    /** Appends text with the span set over it. */
    public SpanTextBuilder appendWithSpan(CharSequence text, Object span) {
        int start = length();
        super.append(text);
        setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }
}
