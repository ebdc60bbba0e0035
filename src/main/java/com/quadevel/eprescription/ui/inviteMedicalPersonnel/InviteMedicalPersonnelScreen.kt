/*
 * Builds the Compose screen for inviting medical personnel, which shows a list of personnel
 * categories as radio options, an availability banner and a submit button.
 * InviteMedicalPersonnelScreen reads the view model's availability count, invite result and
 * selected name, then passes them as plain values to the stateless InviteMedicalPersonnelContent.
 * Choosing a radio option writes that option's value and display name back into the view model and
 * then asks it to load availability. The collected count drives both the banner and whether the
 * button is enabled, and a "loading" invite status replaces the button label with a spinner.
 */
package com.quadevel.eprescription.ui.inviteMedicalPersonnel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.quadevel.androidcommons.R as CommonR
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.designsystem.R as QuadevelDesignSystemR
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.atoms.RadioButton
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import com.quadevel.designsystem.utils.AVLoadingIndicatorViewCompose
import com.quadevel.eprescription.R
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.ConsultationDetailApi
import com.quadevel.eprescription.presentation.viewmodel.InviteMedicalPersonnelViewModel
import com.quadevel.h4ccommons.filters.domain.FilterConfigData

/**
 * Draws a rounded banner with an icon, the name in bold and the count followed by a localized
 * phrase. Both values are placed in string templates, so a null name or count is rendered as the
 * text "null".
 */
@Composable
fun CountBannerView(
    name: String?,
    count: Long? = 0L
){
    // The spacer is emitted into the caller's layout before the Surface, so it sits between the
    // banner and whatever is above it, such as the radio group.
    Spacer(
        modifier = Modifier
        .height(height = dimensionResource(CommonR.dimen.margin_16dp))
    )
    val context = LocalContext.current
    // The background colour is looked up through ContextCompat with the current context, while the
    // text colours use colorResource.
    Surface(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        shape = RoundedCornerShape(dimensionResource(QuadevelDesignSystemR.dimen.hds_banner_border_radius)),
        color = Color(ContextCompat.getColor(context, R.color.write_note_aida_banner_background))
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(dimensionResource(R.dimen.dp_16)),
            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.dp_16), Alignment.Start),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_doctor_available_count),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.dp_40))
            )
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Text(
                    text = "$name",
                    style = TextStyle(
                        fontSize = dimensionResource(CommonR.dimen.textsize_16sp).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont("Nunito"),
                                fontProvider = getProvider(),
                                weight = FontWeight.Bold
                            )
                        ),
                        color = colorResource(id = R.color.aida_tag_color)
                    )
                )
                Text(
                    text = "$count ${stringResource(R.string.personnel_are_currently_online)}",
                    style = TextStyle(
                        fontSize = dimensionResource(CommonR.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont("Nunito"),
                                fontProvider = getProvider(),
                                weight = FontWeight.Normal
                            )
                        ),
                        color = colorResource(id = R.color.aida_tag_color)
                    )
                )
            }
        }
    }
}

/**
 * Stateless layout that shows the categories block only when the list is non-null and non-empty.
 * The submit button is always shown, and SpaceBetween pushes it to the bottom of the full-height
 * column.
 */
@Composable
fun InviteMedicalPersonnelContent(
    list: ArrayList<FilterConfigData.FilterOptionApi>?,
    count: Long?,
    isLoading: Boolean,
    name: String?,
    onPersonnelSelected: (position: Int, key: String, value: String) -> Unit,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(Color.White)
            .padding(dimensionResource(id = R.dimen.dp_16)),
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.Start
    ) {
        if (!list.isNullOrEmpty()) {
            // The labels come from the same list in the same order, so data[i] is always the
            // display name of list[i], in English or bahasa depending on LangUtil.
            val data = if(LangUtil.isEnglishVersion(LocalContext.current)) {
                list.map { it.optionDisplayName.english }
            }else{
                list.map { it.optionDisplayName.bahasa }
            }
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ){
                Text(
                    text = stringResource(id = R.string.medical_personnel_categories),
                    style = TextStyle(
                        fontSize = dimensionResource(id = CommonR.dimen.textsize_14sp).value.sp,
                        fontFamily = FontFamily(
                            Font(
                                googleFont = GoogleFont("Nunito"),
                                fontProvider = getProvider(),
                                weight = FontWeight.Medium
                            )
                        ),
                        color = colorResource(id = CommonR.color.color_333333),
                    )
                )
                Spacer(
                    modifier = Modifier
                        .height(height = dimensionResource(CommonR.dimen.margin_8dp))
                )
                // The radio group reports only a position, and the lambda maps it back to the
                // matching entry. For example, index 1 reports list[1].optionValue as the key and
                // data[1] as the value.
                RadioButton(
                    enabled = true,
                    color = colorResource(id = QuadevelDesignSystemR.color.hds_button_color_h4d),
                    radioOptions = data,
                    onSelectedIndexChanged = remember(onPersonnelSelected, list, data) {
                        { index ->
                            onPersonnelSelected(index, list[index].optionValue, data[index])
                        }
                    }
                )
                // The banner is hidden only when count is null. A count of 0 still shows the
                // banner with "0" before the phrase.
                if(count != null)
                    CountBannerView(name = name, count = count)
            }
        }
        // The Box stacks the loading indicator over the button, centred. The test tag lets UI
        // tests find the button container.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .semantics {
                    testTag = "invite_personnel_submit_button"
                },
            contentAlignment = Alignment.Center
        ) {
            PrimaryButtonCompose(
                modifier = Modifier.fillMaxWidth(),
                buttonAttributes = ButtonAttributes(
                    text = if(isLoading) "" else stringResource(id = R.string.invite_medical_personnel),
                    isEnabled = (count ?: 0L) > 0L,
                    isH4dButton = true,
                    buttonHeight = ButtonHeight.LARGE,
                    onClick = onSubmitClick
                )
            )
            if (isLoading) {
                AVLoadingIndicatorViewCompose(
                    color = colorResource(id = R.color.white),
                )
            }
        }
    }
}

/**
 * Connects the view model to InviteMedicalPersonnelContent. The category list comes from the
 * caller and is not stored in the view model.
 */
@Composable
fun InviteMedicalPersonnelScreen(
    list: ArrayList<FilterConfigData.FilterOptionApi>? = null,
    viewModel: InviteMedicalPersonnelViewModel,
    onSubmitClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so the
    // values shown are the last ones received before the screen was paused.
    val personnelCountState = viewModel.selectedPersonnelAvailabilityCount.collectAsStateWithLifecycle()
    val secondState = viewModel.inviteState.collectAsStateWithLifecycle()
    // selectedPersonnelName is a MutableState and is not a flow, so it is read directly without
    // collecting. Compose still recomposes when updateFilterSelection writes to it.
    val searchQueryState = viewModel.selectedPersonnelName

    val personnelCount = readCount(personnelCountState)
    val inviteState = readConsultationResult(secondState)
    // A null result, before any invite has been made, counts as not loading, because the safe call
    // yields null and null is not equal to "loading".
    val isLoading = inviteState?.status == "loading"
    val searchQuery = readSearchQuery(searchQueryState)

    // The remember block is keyed on the view model, so the same lambda instance is passed on
    // every recomposition. This keeps the remember keys in InviteMedicalPersonnelContent stable.
    val onPersonnelSelected = remember(viewModel) {
        { index: Int, key: String, value: String ->
            updateFilterSelection(
                viewModel = viewModel,
                index = index,
                key = key,
                value = value
            )
        }
    }

    InviteMedicalPersonnelContent(
        list = list,
        count = personnelCount,
        isLoading = isLoading,
        name = searchQuery,
        onPersonnelSelected = onPersonnelSelected,
        onSubmitClick = onSubmitClick,
        modifier = modifier
    )
}

/**
 * These readers only unwrap State.value. Reading inside the composable body subscribes this
 * composable to changes.
 */
private fun readCount(state: State<Long?>): Long? = state.value

private fun readConsultationResult(state: State<Result<ConsultationDetailApi>?>): Result<ConsultationDetailApi>? = state.value

/**
 * A null name becomes an empty string here, so the banner shows an empty name rather than "null"
 * when no category is selected.
 */
private fun readSearchQuery(state: MutableState<String?>): String = state.value.orEmpty()

/**
 * Both fields are written before loadPersonnelAvailability is called, so anything the load reads
 * from them already holds the new key and display name.
 */
private fun updateFilterSelection(
    viewModel: InviteMedicalPersonnelViewModel,
    index: Int,
    key: String,
    value: String
) {
    viewModel.selectedPersonnel.value = key
    viewModel.selectedPersonnelName.value = value
    viewModel.loadPersonnelAvailability()
}
