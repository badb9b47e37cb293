// Stands in for the marquee library's OnItemClickListener (obfuscated com.gongwen.marqueen.f.b_2): told which item of
// a MarqueeView was tapped.
package com.gongwen.marqueen.f;

import android.view.View;

public interface b_2 {
    void a(View view, Object data, int position);
}
