/*
 * Draws one line of text centred across its bounds, in a colour picked from a ColorStateList by
 * the drawable's current state. The constructor fixes the text, colours, alignment and pixel size.
 * draw reads the paint's font metrics on each call to place the baseline. The intrinsic size
 * methods report the measured text width and the ascent-to-descent height, so a container can size
 * the bounds to fit.
 */
package com.aldetor.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * A drawable that shows a short text (the cart count), centred across its bounds.
 */
public class TextDrawable extends Drawable {

    public enum VerticalAlignment {
        TOP, BOTTOM, BASELINE
    }

    private String text;
    private ColorStateList colors;
    private VerticalAlignment alignment;
    private Paint paint;
    /**
     * Set by setAlpha (0-255). draw multiplies it into the colour's own alpha, so 255 leaves that
     * alpha as it is.
     */
    private int alpha = 255;

    // textSize is in sp.
    public TextDrawable(Context context, String text, ColorStateList colors, int textSize, VerticalAlignment alignment) {
        this.text = text;
        this.colors = colors;
        this.alignment = alignment;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        // Converts sp to pixels with the display's scaled density, so the text follows the user's
        // font scale; for example 12 sp at a scaled density of 2 gives 24 px.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int color = colors.getColorForState(getState(), colors.getDefaultColor());
        paint.setColor(color);
        // Integer arithmetic: a colour alpha of 200 with alpha 128 gives 200 * 128 / 255 = 100.
        paint.setAlpha(Color.alpha(color) * alpha / 255);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float y;
        if (alignment == VerticalAlignment.TOP) {
            // Ascent is negative, so subtracting it puts the baseline one ascent below the top,
            // and the tallest glyphs touch the top edge.
            y = bounds.top - fm.ascent;
        } else if (alignment == VerticalAlignment.BOTTOM) {
            // Descent is positive, so the baseline sits one descent above the bottom, and
            // descenders end at the bottom edge.
            y = bounds.bottom - fm.descent;
        } else {
            // BASELINE: the text's middle on the middle of the bounds.
            y = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
        }
        // Because the paint is Align.CENTER, x is the middle of the text rather than its left
        // edge.
        canvas.drawText(text, bounds.exactCenterX(), y, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // For example, ascent -22.3 and descent 5.9 give ceil(28.2) = 29 px.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT because the pixels around the glyphs stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
