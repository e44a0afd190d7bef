/*
 * Image view that ties its height bounds to its measured width, aiming for a square shape.
 */
package com.vb.ontheweb.musicplayer.pojo;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class SquareImageView extends AppCompatImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Both height bounds are set to the width in widthMeasureSpec before the superclass measures.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the width spec is read, and the height spec is passed on unchanged. For
        // a 300 px width, both the max height and the minimum height become 300 before
        // super.onMeasure uses them.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMaxHeight(width);
        setMinimumHeight(width);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
