/*
 * Holds the mutable settings for a star rating bottom sheet: the rating tiers, comment limits,
 * optional texts, an optional composable for the rating row, and callbacks for submit, dismiss and
 * enabling submit.
 */
package com.quadevel.androidcommons.compose

import androidx.compose.runtime.Composable
import com.quadevel.androidcommons.data.StarRatingSubmission
import com.quadevel.androidcommons.data.StarRatingTier

/**
 * Configuration for the star rating bottom sheet.
 */
public class StarRatingBottomSheetParams(
    public var tiers: List<StarRatingTier>,
    public var commentMaxLength: Int,
    public var initialRating: Int = 0,
    public var heading: String? = null,
    public var submitText: String? = null,
    public var tapHint: String? = null,
    public var commentHint: String? = null,
    public var commentHelperText: String? = null,
    public var showCommentCounter: Boolean = true,
    /**
     * Whether the comment is cleared when the rating moves to another tier group.
     */
    public var clearCommentOnTierGroupChange: Boolean = true,
    /**
     * Optional hook for rendering the rating row.
     */
    public var ratingSelector: (
        @Composable (
            currentRating: Int,
            onRatingChanged: (Int) -> Unit,
            isRatingTimeConstraint: Boolean
        ) -> Unit
    )? = null,
    public var onSubmit: ((StarRatingSubmission) -> Unit)? = null,
    public var onDismiss: (() -> Unit)? = null,
) {
    /**
     * Returns the first tier whose starValue equals the argument, so with duplicate star values
     * the earlier tier wins; returns null when nothing matches or tiers is empty.
     */
    public fun findTier(starValue: Int): StarRatingTier? = tiers.firstOrNull { it.starValue == starValue }

    /**
     * Not a constructor parameter, so it can only be assigned after construction; it stays null
     * until then.
     */
    public var submitEnabledOverride: ((Int, Set<String>, String) -> Boolean)? = null

    public companion object {
        /**
         * The constructor does not apply this itself; callers pass it explicitly as
         * commentMaxLength.
         */
        public const val DEFAULT_COMMENT_MAX: Int = 500
    }
}
