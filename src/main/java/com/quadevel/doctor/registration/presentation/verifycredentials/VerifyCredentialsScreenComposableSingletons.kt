/*
 * Holds the icon composables used by the verification screen as single shared lambda instances, so
 * callers get the same reference on every call and recomposition. Both icons take their tint from
 * getTitleColor.
 */
package com.quadevel.doctor.registration.presentation.verifycredentials

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quadevel.doctor.R

object VerifyCredentialsScreenComposableSingletons {
    private val editIconLambda: @Composable () -> Unit = { EditIconContent() }

    /**
     * Decorative edit icon at 20dp, with no content description.
     */
    @Composable private fun EditIconContent() {
        Icon(
            Icons.Default.Edit,
            contentDescription = null,
            Modifier.Companion.size(size = 20.dp),
            tint = getTitleColor(),
        )
    }

    private val titleLambda: @Composable () -> Unit = { TitleBarContent() }

    /**
     * Despite the name, draws an 18dp back arrow whose content description is the screen title
     * string.
     */
    @Composable private fun TitleBarContent() {
        Icon(
            Icons.Filled.ArrowBack,
            stringResource(R.string.verify_credentials_screen_title),
            Modifier.Companion.size(size = 18.dp),
            tint = getTitleColor(),
        )
    }

    fun getEditIconLambda(): @Composable () -> Unit = editIconLambda

    fun getTitleLambda(): @Composable () -> Unit = titleLambda
}
