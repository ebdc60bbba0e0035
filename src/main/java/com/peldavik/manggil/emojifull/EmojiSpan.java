/*
 * A DynamicDrawableSpan that draws an emoji's drawable as a square of the given size, centred
 * vertically on the text line. getSize stretches the line's font metrics to fit the square and
 * reports its width. draw translates the canvas to the square's top and paints the drawable, which
 * getDrawable loads once on first use and then reuses.
 */
package com.peldavik.manggil.emojifull;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.peldavik.manggil.emojifull.emoji.Emoji;

final class EmojiSpan extends DynamicDrawableSpan {

    private final Context context;

    private final Emoji emoji;

    private final float size;

    /**
     * Loaded on the first getDrawable call and reused afterwards, with bounds 0 to size truncated
     * to int.
     */
    private Drawable deferredDrawable;

    EmojiSpan(Context context, Emoji emoji, float size) {
        this.context = context;
        this.emoji = emoji;
        this.size = size;
    }

    @Override public Drawable getDrawable() {
        if (deferredDrawable == null) {
            deferredDrawable = emoji.getDrawable(context);
            deferredDrawable.setBounds(0, 0, (int) size, (int) size);
        }

        return deferredDrawable;
    }

    @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (fm != null) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Middle of the text relative to the baseline. With ascent -30, descent 8 and size 40,
            // centerY is -11, ascent becomes -31 and descent becomes 9.
            float centerY = metrics.ascent + (metrics.descent - metrics.ascent) / 2.0f;

            fm.ascent = (int) (centerY - size / 2.0f);
            fm.top = fm.ascent;

            fm.descent = (int) (centerY + size / 2.0f);
            fm.bottom = fm.descent;
        }

        return (int) size;
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();

        Paint.FontMetrics metrics = paint.getFontMetrics();

        // y is the baseline, so this is the same middle point as in getSize, but in canvas
        // coordinates.
        float centerY = y + metrics.descent - (metrics.descent - metrics.ascent) / 2.0f;
        float drawableY = centerY - (size / 2.0f);

        // save and restore keep the translate from affecting later drawing on the shared canvas.
        canvas.save();
        canvas.translate(x, drawableY);

        drawable.draw(canvas);
        canvas.restore();
    }
}
