package cn.dorredor.lawpa.view;

import android.content.Context;
import android.util.AttributeSet;

import com.zhy.view.flowlayout.FlowLayout;

/**
 * Lays its children (the search tags) out left to right, starting a new line when the next one
 * does not fit. Child margins are kept.
 */
public class LawpaFlowLayout extends FlowLayout {

    public LawpaFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
