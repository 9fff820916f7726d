/*
 * VideoView subclass whose measurement ignores the video's own size, keeping whatever bounds the
 * layout gives it.
 */
package com.brilarex.lib.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CLiveVideo extends VideoView {

    public CLiveVideo(Context context) {
        super(context);
    }

    public CLiveVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CLiveVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size follows the view's current bounds instead of the video's aspect ratio
        int width = getDefaultSize(getWidth(), widthMeasureSpec);
        // getDefaultSize uses the spec size for EXACTLY or AT_MOST; only UNSPECIFIED falls back to
        // the current height, which is 0 before the first layout.
        int height = getDefaultSize(getHeight(), heightMeasureSpec);

        setMeasuredDimension(width, height);
    }
}
