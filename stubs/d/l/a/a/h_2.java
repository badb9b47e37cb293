// Stands in for SmartRefreshLayout's ClassicsHeader (obfuscated d.l.a.a.h_2): the refresh header, a line of text
// that SmartRefreshLayout sets to the pull state ("下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成").
package d.l.a.a;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class h_2 extends TextView {

    public h_2(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setText("下拉刷新");
    }

    /** Sets the primary colours: the first is the background, the second (if any) the text colour. */
    public void p(int... colors) {
        if (colors.length > 0) {
            setBackgroundColor(colors[0]);
        }
        if (colors.length > 1) {
            setTextColor(colors[1]);
        }
    }
}
