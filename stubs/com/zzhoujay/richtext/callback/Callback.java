// Stands in for RichText's Callback (com.zzhoujay.richtext.callback.Callback): told when the text's images have
// finished loading (true when all of them loaded).
package com.zzhoujay.richtext.callback;

public interface Callback {
    void done(boolean imageLoadDone);
}
