package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

import com.quadevel.androidcommons.R

internal val drawToolbarBackIcon = @Composable {
    // With a null content description, screen readers give this back icon no label of its own.
    Icon(
        painter = painterResource(id = R.drawable.ic_back_black),
        contentDescription = null,
        tint = Color.LightGray,
    )
}
