/*
 * Provides two shared composable lambdas for the localized male and female labels. Each delegates
 * to a private composable that reads a string resource and draws it as Text. Keeping them in an
 * object lets callers pass the same instances every time.
 */
package com.quadevel.doctor.consultation.summary.presentation

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.quadevel.eprescription.R

@Suppress("detekt.LambdaParameterEventTrailing")
internal object ComposableSingletonsGenderSelectorKt {
    /**
     * Labels for the gender options.
     */
    val `maleLabelLambda`: @Composable () -> Unit = {
        MaleLabelContent()
    }

    @Composable
    private fun MaleLabelContent() {
        val mText = stringResource(R.string.male)
        Text(text = mText)
    }

    val `femaleLabelLambda`: @Composable () -> Unit = {
        FemaleLabelContent()
    }

    @Composable
    private fun FemaleLabelContent() {
        val fText = stringResource(R.string.female)
        Text(text = fText)
    }
}
