package com.quadevel.assessment.data.model

/**
 * Data class representing configuration for a form module page.
 *
 * This class holds essential information about how a form should behave or be displayed within
 * the application.
 *
 * These include metadata like title, source, category, and contextual information
 * like treatment IDs, service reference IDs, etc.
 *
 * @property formGroupTitle Optional title of the form group this form belongs to.
 * @property formTitle Optional title of the form.
 * @property categoryType Type of category this form belongs to.
 * @property source Source of the form.
 * @property serviceReferenceId Optional reference ID for the associated service.
 * @property treatmentId Optional treatment ID associated with the form.
 * @property serviceType Optional field indicating the type of service the form belongs to.
 * @property formNumber Optional number of the form.
 * @property formGroupSource Optional field indicating the source of the form group if applicable.
 *
 */
data class FormModulePageData(
    var formGroupTitle: String?,
    var formTitle: String?,
    var categoryType: String,
    var source: String?,
    var serviceReferenceId: String?,
    var treatmentId: String?,
    var serviceType: String?,
    var formNumber: Int?,
    var formGroupSource: String?
)
