/*
 * A GridView that is measured with an unbounded height, so it lays out every item at full size
 * instead of scrolling. This lets it sit inside another scrolling container and show all of its
 * cells. Width measurement is left unchanged.
 */
package com.lanvevio.user.widget.city.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
    public NoScrollGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // 最大可用高度（右移2位留出模式位），使所有条目都展开显示
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Only the height spec is replaced, and the width spec from the parent passes through as
        // given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
