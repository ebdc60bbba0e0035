/*
 * Turns a font resource id into a Compose FontFamily using the current context, and falls back to
 * the platform default typeface whenever the loader returns null.
 */
package quadevel.patientmanagement.presentation.compose

import android.content.Context
import android.graphics.Typeface
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontFamily
import com.quadevel.androidcommons.utils.loadFontOrDefault

@Composable
internal fun hdFontFamily(fontId: Int): FontFamily {
    val context: Context = LocalContext.current
    val loaded = loadFontOrDefault(context, fontId)
    val typeface = loaded ?: Typeface.DEFAULT
    return FontFamily(typeface)
}
