/*
 * Holds two composable lambdas for the delete-profile screen: a title text and a back icon. As
 * fields of an object, each lambda is created once and the same instance is shared wherever it is
 * referenced.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.graphics.Typeface
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import quadevel.patientmanagement.R

object ComposableSingletonsDeleteProfileScreenComposeKt {
    val lambda_deleteProfileTitleContent: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.delete_profile),
            color = colorResource(id = R.color.color_424242),
            fontFamily = FontFamily(
                loadFontOrDefault(
                    LocalContext.current,
                    com.quadevel.androidcommons.R.font.nunito_bold
                ) ?: Typeface.DEFAULT
            ),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_18dp).value.sp
        )
    }

    val lambda_backIconContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.back),
            contentDescription = "Back"
        )
    }
}
