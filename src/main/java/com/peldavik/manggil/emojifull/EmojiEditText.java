/*
 * An AppCompatEditText that, on every text change, hands its whole current text, a configured
 * emoji size and the paint's line height to EmojiManager.replaceWithImages. The size comes from
 * the emojiSize styled attribute when attrs is given, otherwise it defaults to the font's descent
 * minus ascent. The setters change the size and by default set the text again, so onTextChanged
 * runs once more with the new value.
 */
package com.peldavik.manggil.emojifull;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.peldavik.manggil.R;

/**
 * <p>An EditText implementation that shows emojis as images instead of regular characters.</p>
 */
public class EmojiEditText extends AppCompatEditText {

    /**
     * Pixel size passed to EmojiManager on each text change. It is set in the constructor and by
     * the setters.
     */
    private float emojiSize;

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped when isInEditMode is true, as in a layout editor preview.
        if (!isInEditMode()) {
            EmojiManager.getInstance().verifyInstalled();
        }

        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        // Line height from ascent to descent. Ascent is negative, so ascent -30 and descent 8 give
        // 38.
        float defaultEmojiSize = metrics.descent - metrics.ascent;

        if (attrs == null) {
            this.emojiSize = defaultEmojiSize;
        } else {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.EmojiEditText);
            try {
                emojiSize = a.getDimension(R.styleable.EmojiEditText_emojiSize, defaultEmojiSize);
            } finally {
                a.recycle();
            }
        }

        // The XML text was set inside super() before emojiSize had a value, so setting it again
        // makes onTextChanged run with the real size.
        setText(getText());
    }

    @Override protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        Paint.FontMetrics metrics = getPaint().getFontMetrics();
        float emojiScale = metrics.descent - metrics.ascent;

        // Passes getText() rather than the text argument, so the whole editable buffer goes to
        // EmojiManager on every change, not just the changed range.
        EmojiManager.getInstance().replaceWithImages(getContext(), getText(), emojiSize, emojiScale);
    }

    public final float getEmojiSize() {
        return emojiSize;
    }

    public final void setEmojiSize(int emojiSize) { setEmojiSize(emojiSize, true); }

    public final void setEmojiSize(int emojiSize, boolean updateText) {
        this.emojiSize = emojiSize;

        // When updateText is false, only the field changes, and text already shown keeps its old
        // emoji size until the next edit or setText.
        if (updateText) {
            setText(getText());
        }
    }

    public final void setEmojiSizeRes(int id) { setEmojiSizeRes(id, true); }

    public final void setEmojiSizeRes(int id, boolean updateText) {
        setEmojiSize(getResources().getDimensionPixelSize(id), updateText);
    }
}
