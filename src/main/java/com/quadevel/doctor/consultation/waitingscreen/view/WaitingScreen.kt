/*
 * Shows a full-screen wait for a medical person to join a consultation: a toolbar with a back
 * action on top, and below it a scrollable column. The content of that column depends on the
 * remaining-seconds count collected from the view model held in WaitingScreenAttributes, and on
 * that object's isFailed flag. While the count is above zero, the column shows a wait message and
 * an m:ss countdown. At zero or below, it shows a no-personnel message, try-again and cancel
 * buttons, and sends one analytics event. The screen only reads the count, and every user action
 * is passed through a private helper to a callback held in WaitingScreenAttributes.
 */
package com.quadevel.doctor.consultation.waitingscreen.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.compose.view.GenericToolBar
import com.quadevel.androidcommons.data.GenericToolBarAttributes
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.atoms.secondaryButton
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.doctor.consultation.chat.analytics.AnalyticsUtil
import com.quadevel.doctor.consultation.waitingscreen.model.WaitingScreenAttributes
import com.quadevel.eprescription.R
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.doctor.consultation.R as ConsultationR

/**
 * Holds no countdown state of its own. Each new value of remainingSeconds recomposes the scroll
 * column and decides which branch is drawn.
 */
@Composable
fun WaitingScreen(
    waitingScreenAttributes: WaitingScreenAttributes,
) {
    // The toolbar sits outside the scrolling column, so it stays fixed on screen while the content
    // below it scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White),
    ) {
        // Only the back callback matters here; the toolbar's back press is forwarded to
        // onBackClicked and from there to the caller.
        val attributes =
            GenericToolBarAttributes(
                title = "",
                onBackClick = {
                    onBackClicked(waitingScreenAttributes)
                },
            )
        GenericToolBar(genericToolBarAttributes = attributes)

        // The padding comes after verticalScroll, so it is applied inside the scrollable area and
        // moves with the content. The top inset is zero so the content starts right under the
        // toolbar, while the sides and bottom get dp_16.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White)
                .verticalScroll(rememberScrollState())
                .padding(
                    start = dimensionResource(id = R.dimen.dp_16),
                    top = 0.dp,
                    end = dimensionResource(id = R.dimen.dp_16),
                    bottom = dimensionResource(id = R.dimen.dp_16),
                )
                .align(Alignment.CenterHorizontally),
            verticalArrangement = Arrangement.Center,
        ) {
            // The no-argument collectAsState works only on a StateFlow, so there is always a
            // current Int and no separate initial value. It stays subscribed while this column is
            // in composition.
            val response =
                waitingScreenAttributes.waitingScreenViewModel.remainingSeconds.collectAsState()
            // This test uses only isFailed and ignores the count. With isFailed false and a count
            // of 0, the image and the finding-personnel text still appear above the no-personnel
            // headline and the two buttons.
            if (waitingScreenAttributes.isFailed.not()) {
                Image(
                    painter =
                        painterResource(id = ConsultationR.drawable.ic_doctor_waiting),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )

                Spacer(Modifier.height(dimensionResource(id = CommonsR.dimen.margin_40dp)))
                Text(
                    text = stringResource(id = ConsultationR.string.finding_available_personnel),
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style =
                        TextStyle(
                            color =
                                colorResource(
                                    id = CommonsR.color.color_616161,
                                ),
                            fontSize =
                                dimensionResource(
                                    id = CommonsR.dimen.textsize_16sp,
                                ).value.sp,
                            fontFamily = FontFamily(
                                Font(GoogleFont("Nunito"), getProvider(), FontWeight.Normal),
                            ),
                        ),
                )
                Spacer(Modifier.height(dimensionResource(id = CommonsR.dimen.margin_8dp)))
            }
            // The headline is chosen by the sign of the count. For example, 45 gives the join-soon
            // text, while 0 or any negative value gives the no-personnel text.
            val textValue = if (remainingSeconds(state = response) > 0) {
                stringResource(id = ConsultationR.string.a_medical_personnel_will_join_the_chatroom_soon)
            } else {
                stringResource(
                    id = ConsultationR.string.no_medical_personnel_is_currently_available,
                )
            }

            Text(
                text = textValue,
                modifier = Modifier
                    .fillMaxWidth(),
                textAlign = TextAlign.Center,
                style =
                    TextStyle(
                        color =
                            colorResource(
                                id = CommonsR.color.color_424242,
                            ),
                        fontSize =
                            dimensionResource(
                                id = CommonsR.dimen.textsize_24sp,
                            ).value.sp,
                        fontFamily = FontFamily(
                            Font(GoogleFont("Nunito"), getProvider(), FontWeight.Bold),
                        ),
                    ),
            )

            Spacer(Modifier.height(dimensionResource(id = CommonsR.dimen.margin_50dp)))
            // This uses the same test as the headline, so exactly one of two blocks is drawn: the
            // countdown block or the retry and cancel buttons. The two never appear together.
            if (remainingSeconds(state = response) > 0) {
                Text(
                    text = stringResource(id = ConsultationR.string.please_wait_for_a_few_moments),
                    modifier = Modifier
                        .fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style =
                        TextStyle(
                            color =
                                colorResource(
                                    id = CommonsR.color.color_999999,
                                ),
                            fontSize =
                                dimensionResource(
                                    id = CommonsR.dimen.textsize_14sp,
                                ).value.sp,
                            fontFamily = FontFamily(
                                Font(GoogleFont("Nunito"), getProvider(), FontWeight.Normal),
                            ),
                        ),
                )
                Spacer(Modifier.height(dimensionResource(id = CommonsR.dimen.margin_40dp)))

                // Remaining wait time shown as m:ss
                val timer = String.format(
                    "%d:%02d",
                    remainingSeconds(state = response) / 60,
                    remainingSeconds(state = response) % 60,
                )
                // The timer and the minutes label sit side by side, centred as a pair. Worked
                // example: 125 seconds gives 125 / 60 = 2 and 125 % 60 = 5, shown as "2:05".
                // Minutes are not capped, so 3700 seconds shows as "61:40". String.format uses the
                // default locale, so the digits follow the device locale.
                Row(
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                    horizontalArrangement = Arrangement.Center,
                ) {
                    // The countdown digits get the highlight colour and SemiBold weight, so they
                    // stand out from the bold grey minutes label next to them.
                    Text(
                        text = timer,
                        modifier =
                            Modifier,
                        textAlign = TextAlign.Center,
                        style =
                            TextStyle(
                                color =
                                    colorResource(
                                        id = ConsultationR.color.colorActivatedHighlight,
                                    ),
                                fontSize =
                                    dimensionResource(
                                        id = CommonsR.dimen.textsize_20sp,
                                    ).value.sp,
                                fontFamily = FontFamily(
                                    Font(
                                        GoogleFont("Nunito"),
                                        getProvider(),
                                        FontWeight.SemiBold,
                                    ),
                                ),
                            ),
                    )
                    // A 1dp gap keeps the digits and the label visually joined as one reading.
                    Spacer(Modifier.width(dimensionResource(id = CommonsR.dimen.margin_1dp)))
                    Text(
                        text = stringResource(id = ConsultationR.string.minutes),
                        modifier =
                            Modifier,
                        textAlign = TextAlign.Center,
                        style =
                            TextStyle(
                                color =
                                    colorResource(
                                        id = R.color.color_53565A,
                                    ),
                                fontSize =
                                    dimensionResource(
                                        id = CommonsR.dimen.textsize_20sp,
                                    ).value.sp,
                                fontFamily = FontFamily(
                                    Font(GoogleFont("Nunito"), getProvider(), FontWeight.Bold),
                                ),
                            ),
                    )
                }
            } else {
                // Sent once per visit of this branch; the saved flag keeps recompositions and
                // configuration changes from sending it again.
                val failedViewTracked = rememberSaveable { mutableStateOf(false) }
                // With Unit as the key, the effect starts only when this branch enters
                // composition, not on each change of the count. The check and the set both run
                // before the analytics call, so a second launch sees true and sends nothing.
                LaunchedEffect(Unit) {
                    if (!failedViewTracked.value) {
                        failedViewTracked.value = true
                        AnalyticsUtil.trackInviteMedicalPersonnelFailedView()
                    }
                }
                // The click only forwards to onTryAgainClick. The screen leaves this branch only
                // after the view model emits a count above zero.
                val tryAgainAttributs =
                    ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text = LocalContext.current.getString(CommonsR.string.try_again),
                        isEnabled = true,
                        onClick = {
                            onTryAgainClicked(waitingScreenAttributes)
                        },
                    )

                // The try-again button takes the primary style and the full width, so it is the
                // main action when no one is available.
                PrimaryButtonCompose(
                    modifier =
                        Modifier
                            .fillMaxWidth(),
                    buttonAttributes = tryAgainAttributs,
                )
                Spacer(Modifier.height(dimensionResource(id = CommonsR.dimen.margin_5dp)))

                // Cancel returns through onCancelClick, and its label is resolved with
                // stringResource, unlike the try-again label, which uses the context.
                val cancelAttributs =
                    ButtonAttributes(
                        buttonHeight = ButtonHeight.LARGE,
                        text =
                            stringResource(
                                id =
                                    ConsultationR.string
                                        .cancel_back_to_chat,
                            ),
                        isEnabled = true,
                        onClick = {
                            onCancelClicked(waitingScreenAttributes)
                        },
                    )
                // The secondary style places cancel below try-again as the lesser choice, with a
                // 5dp gap between them.
                secondaryButton(
                    modifier =
                        Modifier
                            .fillMaxWidth(),
                    buttonAttributes = cancelAttributs,
                )
            }
        }
    }
}

/**
 * Passes the toolbar's back press straight to the caller's callback, with no state change here.
 */
private fun onBackClicked(waitingScreenAttributes: WaitingScreenAttributes) {
    waitingScreenAttributes.onBackClick()
}

/**
 * Reading .value during composition registers the calling scope as a reader, which is what re-runs
 * the branches when the count changes. All calls in one pass see the same snapshot value, so the
 * headline, the countdown and the buttons always agree.
 */
private fun remainingSeconds(state: State<Int>) = state.value

/**
 * Passes the click to the caller's callback without touching the count. Any restart of the wait is
 * left to whatever handles onTryAgainClick.
 */
private fun onTryAgainClicked(waitingScreenAttributes: WaitingScreenAttributes) {
    waitingScreenAttributes.onTryAgainClick()
}

/**
 * Passes the click to the caller's callback, with nothing done here before or after it.
 */
private fun onCancelClicked(waitingScreenAttributes: WaitingScreenAttributes) {
    waitingScreenAttributes.onCancelClick()
}
