/*
 * Immutable value pairing an emoji with its start and end positions, equal only when all three
 * fields match.
 */
package com.peldavik.manggil.emojifull;

import com.peldavik.manggil.emojifull.emoji.Emoji;

public final class EmojiRange {

    public final int start;
    public final int end;

    public final Emoji emoji;

    /**
     * Package-private, so only this package creates ranges. Values are stored as given, without
     * checks.
     */
    EmojiRange(int start, int end, Emoji emoji) {
        this.start = start;
        this.end = end;

        this.emoji = emoji;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        } else if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final EmojiRange other = (EmojiRange) o;
        // emoji must not be null here or in hashCode, since both call methods on it.
        return (start == other.start) && (end == other.end) && (emoji.equals(other.emoji));
    }

    @Override
    public int hashCode() {
        int result;

        result = start;
        result = 31 * result + end;
        result = 31 * result + emoji.hashCode();

        return result;
    }
}
