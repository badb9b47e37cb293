// Stands in for DropDownMenu (com.yyydjk.library.DropDownMenu): a row of tabs over a content view. Tapping a tab
// opens that tab's menu view over the top of the content (with a dimmed mask below it); tapping the tab again, the
// mask, or closeMenu() closes it. setTabText renames the open tab.
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class DropDownMenu extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFFFF8200;
    private static final int NORMAL_COLOR = 0xFF333333;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final FrameLayout popupContainer;
    private int currentTab = -1;

    public DropDownMenu(Context context, AttributeSet attrs) {
        // Only LinearLayout reads attrs here. The library's own attributes (underline, text and
        // mask colours, text size, tab icons, menu height) are ignored, so the fixed colours above
        // always apply.
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(0xFFFFFFFF);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        View underline = new View(context);
        underline.setBackgroundColor(0xFFEEEEEE);
        addView(underline, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        container = new FrameLayout(context);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mask = new View(context);
        mask.setBackgroundColor(0x88888888);
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        popupContainer = new FrameLayout(context);
        popupContainer.setVisibility(GONE);
    }

    /** Sets the tabs (titles), the menu view of each tab and the content under them. */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        tabBar.removeAllViews();
        container.removeAllViews();
        popupContainer.removeAllViews();
        // This stub never checks that the tab and menu counts match, unlike the library, which
        // throws IllegalArgumentException when they differ.
        for (int i = 0; i < tabTexts.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabTexts.get(i));
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(NORMAL_COLOR);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(position);
                }
            });
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ViewGroup.LayoutParams popupParams = popupContainer.getLayoutParams();
        container.addView(popupContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                popupParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : popupParams.height));
        for (View popupView : popupViews) {
            if (popupView.getParent() instanceof ViewGroup) {
                ((ViewGroup) popupView.getParent()).removeView(popupView);
            }
            popupView.setVisibility(GONE);
            popupContainer.addView(popupView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** Height of the menu views, in pixels. */
    public void setPopupMenuViewsHeight(int height) {
        ViewGroup.LayoutParams params = popupContainer.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
        params.height = height;
        popupContainer.setLayoutParams(params);
    }

    /** Renames the open tab. */
    public void setTabText(String text) {
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setText(text);
        }
    }

    /** Closes the open menu. */
    public void closeMenu() {
        if (currentTab == -1) {
            return;
        }
        ((TextView) tabBar.getChildAt(currentTab)).setTextColor(NORMAL_COLOR);
        popupContainer.setVisibility(GONE);
        mask.setVisibility(GONE);
        currentTab = -1;
    }

    private void switchTab(int position) {
        if (currentTab == position) {
            closeMenu();
            return;
        }
        if (currentTab != -1) {
            ((TextView) tabBar.getChildAt(currentTab)).setTextColor(NORMAL_COLOR);
        }
        currentTab = position;
        ((TextView) tabBar.getChildAt(position)).setTextColor(SELECTED_COLOR);
        for (int i = 0; i < popupContainer.getChildCount(); i++) {
            popupContainer.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        // The menu and mask show here, and hide in closeMenu, at once, without the library's slide
        // and fade animations.
        popupContainer.setVisibility(VISIBLE);
        mask.setVisibility(VISIBLE);
    }
}
