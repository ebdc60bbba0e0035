// Stand-in for the Typeface.toFontFamily() extension that the app's Compose screens import from
// androidx.compose.ui.text.font, which the Compose release served here lacks (it has only
// Font.toFontFamily()). Holds only that: an Android Typeface as a one-typeface FontFamily.
package androidx.compose.ui.text.font

fun android.graphics.Typeface.toFontFamily(): FontFamily = FontFamily(this)
