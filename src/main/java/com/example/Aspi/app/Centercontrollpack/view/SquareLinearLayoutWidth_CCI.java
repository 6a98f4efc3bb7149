package com.example.Aspi.app.Centercontrollpack.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that measures normally and then forces its height to equal its measured width, so
 * it always comes out square.
 */
public class SquareLinearLayoutWidth_CCI extends LinearLayout {
    public SquareLinearLayoutWidth_CCI(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int width = getMeasuredWidth();

        setMeasuredDimension(width,width);
    }

    public SquareLinearLayoutWidth_CCI(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLinearLayoutWidth_CCI(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLinearLayoutWidth_CCI(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
