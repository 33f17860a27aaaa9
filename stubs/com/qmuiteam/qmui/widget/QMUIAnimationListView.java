// Stand-in for QMUI's QMUIAnimationListView: a plain ListView (without QMUI's item animations).
package com.qmuiteam.qmui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QMUIAnimationListView extends ListView {
    public QMUIAnimationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
