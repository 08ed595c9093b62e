package com.models.vod.views.medias;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/**
 * The picture area of IjkVideoView (the sample's IRenderView). It takes the whole view, or a 16:9
 * or 4:3 box centred in it, by the aspect-ratio setting (the sample's AR_* values, 6 stretching).
 * The stand-in player draws no frames, so it stays black.
 */
public class RenderView extends View {
    public static final int AR_ASPECT_FIT_PARENT = 0;
    public static final int AR_16_9_FIT_PARENT = 4;
    public static final int AR_4_3_FIT_PARENT = 5;

    public int aspectRatio;

    public RenderView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        float ratio = aspectRatio == AR_16_9_FIT_PARENT ? 16F / 9F : aspectRatio == AR_4_3_FIT_PARENT ? 4F / 3F : 0F;
        if (ratio > 0 && width > 0 && height > 0) {
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        setMeasuredDimension(width, height);
    }
}
