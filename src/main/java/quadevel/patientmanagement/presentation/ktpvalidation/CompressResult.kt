package quadevel.patientmanagement.presentation.ktpvalidation

import java.io.File

/** Outcome of compressing a picked KTP image (UploadKtpViewModel.compressFile). */
sealed class CompressResult {
    data class Success(val file: File) : CompressResult()

    /** Still over the size limit after compression. */
    data object TooLargeAfterCompression : CompressResult()
}
