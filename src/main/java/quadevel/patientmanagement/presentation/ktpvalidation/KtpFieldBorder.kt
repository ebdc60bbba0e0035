/*
 * Border states for KTP form fields, plus shared stroke widths and a corner radius in pixels.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

enum class KtpFieldBorder {
    Initial,
    Normal,
    Error,
    ;

    companion object {
        const val NORMAL_STROKE_PX = 3
        const val ERROR_STROKE_PX = 5
        const val CORNER_RADIUS_PX = 10f
    }
}
