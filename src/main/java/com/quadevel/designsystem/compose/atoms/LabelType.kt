package com.quadevel.designsystem.compose.atoms

/**
 * This enum is use to set the type of the Label
 * [LabelAttributes.labelType]
 *
 * - **Neutral** : Use for neutral, default state or when need a colorful label.
 * - **Success** : Use for a success state and when need to indicate something succeeds.
 * - **Critical** : Use for indicating state is invalid or something is
 *   going wrong or when needed to draw attention to something (e.g. delete...)
 * - **Warning** : Use for warning some attention for the user like attract user to
 *   something that they maybe interested in (e.g. pending state)
 * - **Informational** : Use for some information that is needed to inform users.
 * - **Unique** : Use for labeling unique criteria.
 * - **CouponCode** : Use for labeling coupon codes.
 * - **OTHER** : Use for custom parameter
 *
 */
enum class LabelType {

    Neutral,

    Success,

    Critical,

    Warning,

    Informational,

    Unique,

    /**
     * Uses the neutral palette with a dashed success border. Its text takes the success icon
     * color.
     */
    CouponCode,

    /**
     * This is the only type whose attribute colors survive on a spaced label, because no palette
     * is applied to it.
     */
    OTHER

}
