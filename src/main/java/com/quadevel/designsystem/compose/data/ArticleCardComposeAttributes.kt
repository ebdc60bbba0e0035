/*
 * Holds the inputs for an article card: an Int image, an image URL, title, subtitle, label text,
 * an Int label image, a carousel flag and a Modifier. Each has a default, so callers pass only
 * what they use. The eight fields are private and show only through equals, hashCode and toString,
 * which cover them in one shared order.
 */
package com.quadevel.designsystem.compose.data

import androidx.compose.ui.Modifier

/**
 * A class to hold the properties for the article card composable.
 *
 * This class simplifies the management of ArticleCard properties, making it easier to pass them to the composable and reuse them.
 */


class ArticleCardComposeAttributes(
    private val image: Int? = null,
    private val imageUrl: String? = null,
    private val title: String? = null,
    private val subTitle: String? = null,
    private val labelText1: String? = null,
    private val ifDefaultCarouselNotNeeded: Boolean = true,
    private val modifier: Modifier = Modifier,
    private val labelImage: Int? = null,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ArticleCardComposeAttributes) return false

        if (image != other.image) return false
        if (imageUrl != other.imageUrl) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (labelText1 != other.labelText1) return false
        if (ifDefaultCarouselNotNeeded != other.ifDefaultCarouselNotNeeded) return false
        // Two instances built with all defaults pass here, since both hold the same Modifier
        // companion object.
        if (modifier != other.modifier) return false
        if (labelImage != other.labelImage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = image?.hashCode() ?: 0
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (subTitle?.hashCode() ?: 0)
        result = 31 * result + (labelText1?.hashCode() ?: 0)
        // With all defaults, the five nullable steps above leave the total at 0, and this line
        // then sets it to 1231, the JVM hash of true.
        result = 31 * result + ifDefaultCarouselNotNeeded.hashCode()
        result = 31 * result + modifier.hashCode()
        result = 31 * result + (labelImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ArticleCardComposeAttributes(image=$image, imageUrl=$imageUrl, title=$title, subTitle=$subTitle, labelText1=$labelText1, ifDefaultCarouselNotNeeded=$ifDefaultCarouselNotNeeded, modifier=$modifier, labelImage=$labelImage)"
    }
}
