package com.quadevel.assessment.data.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

/**
 * Represents the data required to initialize or configure a form module screen.
 *
 * This class is used to pass context-specific information about the form being presented,
 * such as identifiers for the user, form, treatment, service, and consent configurations.
 *
 * Implements [Parcelable] for passing between Android components.
 *
 * @property serviceReferenceId Identifier to link the form to a specific service instance.
 * @property selectedUserId The ID of the user whose form is being accessed.
 * @property formGroupExternalId External identifier of the form group this form belongs to.
 * @property treatmentId Optional treatment identifier associated with the form.
 * @property source Source from which the form was launched.
 * @property formCategory Categorization of the form.
 * @property summaryScreenData Metadata related to the form summary view.
 * @property consentConfig Configuration for displaying and handling consent-related content.
 * @property profileTypeSource Source type for the profile referenced in the form
 * @property formGroupSource Source of the form group.
 * @property patientName Name of the patient associated with the form.
 * @property entryBottomSheetConfig Configuration for the entry bottom sheet.
 * @property formBanner Content and configuration for the banner to be shown on top of form.
 * @property assessmentAutoFillConfig Configuration for autofilling data in an assessment form.
 */
@Parcelize
class FormModuleScreenData(
    var serviceReferenceId: String? = null,
    var selectedUserId: String? = null,
    var formGroupExternalId: String? = null,
    var treatmentId: String? = null,
    var source: String? = null,
    var formCategory: String? = null,
    var summaryScreenData: SummaryScreenData? = null,
    val consentConfig: ConsentConfig? = null,
    val profileTypeSource: ProfileType? = null,
    val formGroupSource: String? = null,
    val patientName: String? = null,
    val entryBottomSheetConfig: EntryBottomSheetConfig? = null,
    val formBanner: FormBanner? = null,
    var assessmentAutoFillConfig: AssessmentAutoFillConfig? = null
) : Parcelable
