package com.fenrivex.showcase.dev.java;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The left drawer's content: two stacked panes, the menu (first child) and the inner pane (second
 * child) that a menu entry opens in its place. One of the two shows at a time, the menu first.
 */
public class DoubleDrawerView extends FrameLayout {

    public DoubleDrawerView(Context context) {
        super(context);
    }

    public DoubleDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        closeInnerDrawer();
    }

    public void openInnerDrawer() {
        getChildAt(0).setVisibility(GONE);
        getChildAt(1).setVisibility(VISIBLE);
    }

    public void closeInnerDrawer() {
        getChildAt(1).setVisibility(GONE);
        getChildAt(0).setVisibility(VISIBLE);
    }
}
