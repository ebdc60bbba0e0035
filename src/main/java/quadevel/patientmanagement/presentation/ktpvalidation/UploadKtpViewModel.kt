/*
 * Holds the state and one-shot UI events for a screen where an identity-card image is picked or
 * captured, checked, compressed and then sent for detail extraction, verification, upload or
 * profile-card lookup. Each remote operation writes Loading and then Success or Error into its own
 * MutableStateFlow, which the screen observes. handleDetailsResponse turns the details flow into
 * screen-state loading flags and at most one navigation or toast event, sent through a buffered
 * channel. A flag kept in SavedStateHandle gates that event: Loading clears it, and the first
 * Success or Error after that sets it.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.util.Base64
import androidx.lifecycle.SavedStateHandle
import arrow.core.Either
import com.quadevel.androidcommons.AppContextProvider
import com.quadevel.androidcommons.arch.AppCoroutineContextProvider
import com.quadevel.androidcommons.arch.BaseViewModel
import com.quadevel.androidcommons.arch.CoroutineContextProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.fileUploader.Compressor
import com.quadevel.androidcommons.io.FileUtil
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.nias.Nias
import com.quadevel.nias.event.Plugins
import quadevel.patientmanagement.PMMCallback
import quadevel.patientmanagement.PatientManagement
import quadevel.patientmanagement.R
import quadevel.patientmanagement.data.source.PatientDataRepository
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsApi
import quadevel.patientmanagement.data.source.remote.model.KtpVerifyDetailsResponseApi
import quadevel.patientmanagement.data.source.remote.model.Parameters
import quadevel.patientmanagement.domain.PatientRepository
import quadevel.patientmanagement.domain.model.FetchKtp
import quadevel.patientmanagement.domain.model.Patient
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * ViewModel responsible for managing the business logic and state for the KTP upload flow.
 */
class UploadKtpViewModel(
    private val mKtpDataSource: PatientDataRepository,
    private val contextProvider: CoroutineContextProvider = AppCoroutineContextProvider,
    private val savedStateHandle: SavedStateHandle = SavedStateHandle(),
) : BaseViewModel(contextProvider) {
    // Whether a camera capture result is pending
    private var isWaitingForCameraResult = false

    // StateFlows for handling UI-related data and events.
    val ktpDetailsResponseState: MutableStateFlow<KtpDetailsResponse?> = MutableStateFlow(null)
    /**
     * Stays null until fetchKtpVerifyDetail runs, then moves from Loading to Success or Error as
     * the repository callback fires.
     */
    val ktpVerifyDetailsResponseState: MutableStateFlow<KtpVerifyDetailsResponse?> = MutableStateFlow(null)
    /**
     * Unlike the other request flows, this one gets no Loading value, so it keeps its previous
     * result until the fetchPatientList callback replaces it.
     */
    var patientListState: MutableStateFlow<PatientListResponse?> = MutableStateFlow(null)
    /**
     * Success carries the string that the upload callback returns as the document id.
     */
    val uploadIDState: MutableStateFlow<UploadIDState?> = MutableStateFlow(null)
    /**
     * Wraps the Either from getFetchKtp: Left becomes an error Result and Right becomes a success
     * Result.
     */
    val profileCardResponseState: MutableStateFlow<Result<FetchKtp>?> = MutableStateFlow(null)
    /**
     * Every setter below writes a copy of the current value, so each one changes only its own
     * field.
     */
    private val _screenState = MutableStateFlow(UploadKtpScreenState())
    val screenState: StateFlow<UploadKtpScreenState> = _screenState.asStateFlow()
    /**
     * trySend never suspends, and the buffer holds events sent while no one is collecting.
     * receiveAsFlow hands each event to a single collector once, so a navigation or toast is not
     * replayed when collection restarts.
     */
    private val _uiEvent = Channel<UploadKtpUiEvent>(Channel.BUFFERED)
    val uiEvent: Flow<UploadKtpUiEvent> = _uiEvent.receiveAsFlow()

    /**
     * State of patient details on ktp upload
     */
    sealed class KtpDetailsResponse {
        // Success and Error are plain classes without equals, so each new instance counts as a
        // change and the StateFlow always emits it. Loading is a single object, so setting it
        // twice in a row emits only once.
        class Success(var ktpDetailsResponse: KtpDetailsResponseApi) : KtpDetailsResponse()

        class Error(var ucError: UCError?) : KtpDetailsResponse()

        object Loading : KtpDetailsResponse()
    }

    /**
     * State of patient details on KYC verification
     */
    sealed class KtpVerifyDetailsResponse {
        class Success(var ktpVerifiedMessageResponse: KtpVerifyDetailsResponseApi) : KtpVerifyDetailsResponse()

        class Error(var ucError: UCError?) : KtpVerifyDetailsResponse()

        object Loading : KtpVerifyDetailsResponse()
    }

    /**
     *  State of the patient list fetch
     */
    sealed class PatientListResponse {
        /**
         * The list is nullable because the fetchPatients success callback may pass null.
         */
        class Success(var patientList: List<Patient>?) : PatientListResponse()

        class Error(var ucError: UCError?) : PatientListResponse()
    }

    /**
     * Represents the state of an Upload ID
     */
    sealed class UploadIDState {
        object Loading : UploadIDState()

        class Success(val documentId: String) : UploadIDState()

        class Error(val ucError: UCError?) : UploadIDState()
    }

    /**
     * Processes updates to the Ktp Details Response state.
     * Updates the UI accordingly based on the current state value.
     */
    fun handleDetailsResponse(response: KtpDetailsResponse?) {
        // A null response is the flow's initial value before any request, and it is ignored.
        when (response) {
            is KtpDetailsResponse.Success -> handleDetailsSuccess(response)
            is KtpDetailsResponse.Error -> handleDetailsError(response)
            is KtpDetailsResponse.Loading -> {
                // Clearing the flag on Loading lets the result of this new request produce its own
                // navigation or toast.
                setHasNavigated(false)
                setLoading(true)
            }
            null -> Unit
        }
    } // handleDetailsResponse

    // handles navigation to the selected profile verification screen.
    private fun handleDetailsSuccess(success: KtpDetailsResponse.Success) {
        setLoading(false)
        // If the same Success is delivered again, for example when the screen re-collects the
        // StateFlow, the saved flag is already true and no second navigation event is sent.
        if (hasNavigated()) return

        setHasNavigated(true)

        _uiEvent.trySend(
            UploadKtpUiEvent.NavigateToSelectedProfileVerification(
                success.ktpDetailsResponse,
            ),
        )
    }

    // shows a toast when rate limited, otherwise navigates to the verification response
    private fun handleDetailsError(e: KtpDetailsResponse.Error) {
        setLoading(false)

        if (hasNavigated()) return

        // A status code of 429 leads to a toast instead of navigation. A status of 500, a null
        // status or a null ucError all fall through and navigate with the error as it is.
        e.ucError?.statusCode?.takeIf { it == TOO_MANY_REQUEST_CODE }?.let {
            setHasNavigated(true)
            _uiEvent.trySend(UploadKtpUiEvent.ShowToast(R.string.try_again_tomorrow))
            return
        }

        setHasNavigated(true)
        _uiEvent.trySend(
            UploadKtpUiEvent.NavigateToProfileVerificationResponse(
                e.ucError,
            ),
        )
    }

    /**
     * The comparison ignores case, so "Camera" matches. A null intent or a missing extra gives
     * null, which never equals the non-null expected value, so the result is false.
     */
    private fun matchesResultSource(
        intent: Intent?,
        expected: String,
    ): Boolean = intent?.getStringExtra(STR_RESULT_SOURCE).equals(expected, ignoreCase = true)

    fun isFromCamera(intent: Intent?): Boolean = matchesResultSource(intent, STR_CAMERA)

    fun isFromGallery(intent: Intent?): Boolean = matchesResultSource(intent, STR_GALLERY)

    /**
     * Returns whether the app is currently waiting for a Camera capture result.
     */
    fun isWaitingForCameraResult(): Boolean = isWaitingForCameraResult

    /**
     * Records which document type the screen is handling and keeps the other screen-state fields.
     */
    fun setDocType(docType: UploadKtpActivity.DOC_TYPE) {
        _screenState.value = _screenState.value.copy(docType = docType)
    }

    /**
     * The message is stored in the ktpImagePath field of the screen state.
     */
    fun setStatusMessage(msg: String?) {
        _screenState.value = _screenState.value.copy(
            ktpImagePath = msg,
        )
    }

    /**
     * The flag is copied as it is into isSubmitEnabled.
     */
    fun setProcessing(processing: Boolean) {
        _screenState.value = _screenState.value.copy(
            isSubmitEnabled = processing,
        )
    }

    /**
     * Unlike the navigation flag, this value lives only in memory and is not kept in
     * SavedStateHandle.
     */
    fun setWaitingForCameraResult(waiting: Boolean) {
        isWaitingForCameraResult = waiting
    }

    /**
     * The page-view event is routed only to the CleverTap plugin, with the camera page name as its
     * single property.
     */
    fun trackCameraPageView() {
        val properties = HashMap<String, Any>().apply {
            put(STR_PAGE_SCREEN_NAME, STR_PAGE_SCREEN_VALUE)
        }
        Nias.trackNamedEvent(STR_PAGE_SCREEN_VIEW, properties, listOf(Plugins.CLEVERTAP))
    }

    fun uploadKtpCard(
        file: File,
        profileID: String,
    ) {
        // The endpoint is the configured base URL with the fixed upload path appended.
        val contentUrl = "${AppContextProvider.commonConfig.baseUrl}$UPLOAD_KTP_URL"
        // Loading is set before the upload starts, and either callback then replaces it with the
        // final state.
        uploadIDState.value = UploadIDState.Loading
        PatientManagement.uploadFile(
            file,
            contentUrl,
            object : PMMCallback<String, UCError> {
                override fun onError(response: UCError?) {
                    uploadIDState.value = UploadIDState.Error(response)
                }

                override fun onSuccess(response: String) {
                    uploadIDState.value = UploadIDState.Success(response)
                }
            },
            profileID,
        )
    }

    /**
     * Validates the [file] for allowed extension and size.
     *
     * @param file The file to validate.
     * @return [FileValidationResult] representing the result of validation.
     */
    fun validateFile(
        file: File,
        path: String? = null,
    ): FileValidationResult {
        // Extension and type are checked only when the picked file's MIME type is given (as path):
        // it must be an image. Size limits always apply.
        if (path != null) {
            // The extension must be jpeg, jpg or png, and the MIME string must be non-empty and an
            // image type. Either failure returns UnsupportedType before any size check.
            val isValidFileExtension = FileUtil.isFileOfType(file, arrayOf("jpeg", "jpg", "png"))
            val isValidPath = path.isNotEmpty() && FileUtil.isImageMimeType(path)
            if (!isValidFileExtension || !isValidPath) {
                return FileValidationResult.UnsupportedType
            }
        }

        // The bounds are inclusive: 10,240 bytes is accepted and 10,239 is TooSmall. 31,457,280
        // bytes is accepted and one byte more is TooLarge.
        if (file.length() < MIN_FILE_SIZE) return FileValidationResult.TooSmall
        if (file.length() > MAX_FILE_SIZE) return FileValidationResult.TooLarge
        return FileValidationResult.Valid
    }

    /**
     * Compresses the given [file] using the provided [context] (or app context if none is provided).
     *
     * @param file The file to compress.
     * @param context Optional context; defaults to [AppContextProvider.getAppContext()].
     * @return [CompressResult] representing either a successfully compressed file
     * or an error indicating the result is too large.
     */
    @Throws(IOException::class)
    fun compressFile(
        file: File,
        context: Context = AppContextProvider.getAppContext(),
    ): CompressResult {
        // The size is floored to whole KB by integer division. For example, 819,200 bytes gives
        // 800 KB, which is not above 800, so the result is Success. 820,224 bytes gives 801 KB, so
        // the result is TooLargeAfterCompression.
        val compressFile = Compressor(context).compressImage(file.absolutePath)
        val compressedFileSize = compressFile.length() / 1024
        return if (compressedFileSize > TARGET_COMPRESSION_SIZE) {
            CompressResult.TooLargeAfterCompression
        } else {
            CompressResult.Success(compressFile)
        }
    }

    /**
     * Creates a temporary image file in the app cache directory and stores its path in the given [SharedPreferences].
     *
     * @param pref The [SharedPreferences] instance used to store the file path.
     * @param context Optional context, defaults to the application context.
     * @return The [File] instance created in the cache directory.
     */
    @Suppress("MagicNumber")
    @Throws(IOException::class)
    fun createTempImageFile(
        pref: SharedPreferences,
        context: Context = AppContextProvider.getAppContext(),
    ): File {
        // Locale.ENGLISH keeps the stamp's digits ASCII whatever the device locale. createTempFile
        // then adds its own unique digits between the JPEG_ prefix and the .jpg suffix.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = context.cacheDir
        // The cache directory is created if it is missing. mkdirs reports failure only through its
        // return value, which is not checked here.
        storageDir?.let {
            if (!storageDir.exists() || !storageDir.isDirectory) {
                storageDir.mkdirs()
            }
        }
        val tempImage =
            File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir,
            )
        // The path is stored as "file:" followed by the absolute path under temp_image_path, so it
        // can be read back after this call. apply() writes to disk asynchronously.
        pref.edit().putString(PREF_TEMP_IMG_PATH, "$STR_FILE_EXTENSION:${tempImage.absolutePath}")
            .apply()
        return tempImage
    }

    /**
     * Fetches KTP details from File.
     */
    fun fetchKtpDetailsFromFile(
        file: File,
        userId: String,
    ) {
        // The file is read and encoded on the calling thread. Only the network request runs inside
        // the coroutine.
        val encodedString: String = encodeFileToBase64(file)
        fetchKtpDetail(userId, encodedString)
    }

    // Reads the file and encodes it as a base64 JPEG data URI
    private fun encodeFileToBase64(file: File): String {
        val outputStream = ByteArrayOutputStream()
        try {
            // The file is read in DEFAULT_BUFFER_SIZE chunks until read returns -1. On an
            // IOException the error is logged, and whatever bytes were already read are still
            // encoded.
            FileInputStream(file).use { inputStream ->
                val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                var length: Int
                while (inputStream.read(buffer).also { length = it } != -1) {
                    outputStream.write(buffer, 0, length)
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "encodeFileToBase64: failed to read file")
        }
        // NO_WRAP keeps the base64 on one line so it forms a valid data URI. The prefix always
        // declares JPEG whatever the file's real format. An empty read yields only the prefix.
        return STR_JPEG_PREFIX + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP)
    }

    /**
     * Fetches KTP details for the given user from the encoded image.
     */
    fun fetchKtpDetail(
        userId: String,
        encodedString: String,
    ) {
        // The request carries the user id and the data-URI string as its only parameter.
        val ktpDetails =
            KtpDetailsApi(
                userId = userId,
                parameters = Parameters(encodedString),
            )
        // Loading is set inside the coroutine. handleDetailsResponse therefore clears the
        // navigation flag before the repository callback can deliver a result.
        launch(contextProvider.ioContext) {
            ktpDetailsResponseState.value = KtpDetailsResponse.Loading
            mKtpDataSource.getKtpDetails(
                api = ktpDetails,
                callback =
                    object : PatientRepository.Callback<KtpDetailsResponseApi> {
                        override fun onSuccess(response: KtpDetailsResponseApi) {
                            ktpDetailsResponseState.value = KtpDetailsResponse.Success(response)
                        }

                        override fun onFailure(error: UCError) {
                            ktpDetailsResponseState.value = KtpDetailsResponse.Error(error)
                        }
                    },
            )
        }
    }

    /**
     * The flag is passed through to fetchPatients unchanged.
     */
    fun fetchPatientList(isKtpVerified: Boolean) {
        PatientManagement.fetchPatients(
                object : PMMCallback<List<Patient>, UCError> {
                    override fun onError(error: UCError) {
                        patientListState.value = PatientListResponse.Error(error)
                    }

                    override fun onSuccess(response: List<Patient>?) {
                        patientListState.value = PatientListResponse.Success(response)
                    }
                },
            isKtpVerified,
        )
    }

    /**
     * Verifies the given KTP details
     */
    fun fetchKtpVerifyDetail(
        ktpVerifyDetails: KtpVerifyDetailsApi,
        params: KtpVerifyParams,
    ) {
        // Verification uses the legacy path when the selfie step is off.
        launch(contextProvider.ioContext) {
            ktpVerifyDetailsResponseState.value = KtpVerifyDetailsResponse.Loading
            mKtpDataSource.verifyKtpDetails(
                api = ktpVerifyDetails,
                isLegacy = params.isSelfieOffState(),
                callback =
                    object : PatientRepository.Callback<KtpVerifyDetailsResponseApi> {
                        override fun onSuccess(response: KtpVerifyDetailsResponseApi) {
                            ktpVerifyDetailsResponseState.value = KtpVerifyDetailsResponse.Success(response)
                        }

                        override fun onFailure(error: UCError) {
                            ktpVerifyDetailsResponseState.value = KtpVerifyDetailsResponse.Error(error)
                        }
                    },
            )
        }
    }

    /**
     * Unlike the other requests, Loading is set synchronously before the coroutine starts, so
     * observers see it at once.
     */
    fun getProfileCard(
        patientId: String,
        cardType: String,
    ) {
        profileCardResponseState.value = Result.newLoading()
        viewModelScope.launch(contextProvider.ioContext) {
            val result =
                mKtpDataSource.getFetchKtp(
                    patientId,
                    cardType,
                )

            val finalResult =
                when (result) {
                    is Either.Left -> Result.newError(result.value)
                    is Either.Right -> Result.newSuccess(result.value)
                }

            profileCardResponseState.value = finalResult
        }
    }

    private fun setLoading(loading: Boolean) {
        _screenState.value =
            _screenState.value.copy(
                isSubmitting = loading,
            )
    }

    /**
     * When the key is missing, as on a new saved state, the flag reads as false.
     */
    private fun hasNavigated(): Boolean = savedStateHandle.get<Boolean>(KEY_HAS_NAVIGATED) ?: false

    private fun setHasNavigated(value: Boolean) {
        savedStateHandle[KEY_HAS_NAVIGATED] = value
    }

    /**
     * A mutable holder for the verification inputs. Equality and hashing cover all nine fields, so
     * two instances with the same values are equal.
     */
    class KtpVerifyParams {
        var userID: String? = null
        var nik: String? = null
        var fullName: String? = null
        var dob: String? = null
        var phoneNumber: String? = null
        var email: String? = null
        var encodedKtpString: String? = null
        var encodedSelfieString: String? = null
        var selfieOffState = false

        fun isSelfieOffState(): Boolean {
            return selfieOffState
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is KtpVerifyParams) return false

            if (userID != other.userID) return false
            if (nik != other.nik) return false
            if (fullName != other.fullName) return false
            if (dob != other.dob) return false
            if (phoneNumber != other.phoneNumber) return false
            if (email != other.email) return false
            if (encodedKtpString != other.encodedKtpString) return false
            if (encodedSelfieString != other.encodedSelfieString) return false
            if (selfieOffState != other.selfieOffState) return false

            return true
        }

        override fun hashCode(): Int {
            // Each field is folded in with the usual multiply-by-31 scheme, and a null field adds
            // 0.
            var result = userID?.hashCode() ?: 0
            result = 31 * result + (nik?.hashCode() ?: 0)
            result = 31 * result + (fullName?.hashCode() ?: 0)
            result = 31 * result + (dob?.hashCode() ?: 0)
            result = 31 * result + (phoneNumber?.hashCode() ?: 0)
            result = 31 * result + (email?.hashCode() ?: 0)
            result = 31 * result + (encodedKtpString?.hashCode() ?: 0)
            result = 31 * result + (encodedSelfieString?.hashCode() ?: 0)
            result = 31 * result + selfieOffState.hashCode()
            return result
        }

        /**
         * Every field appears in the output, including both encoded image strings.
         */
        override fun toString(): String {
            return "KtpVerifyParams(" +
                "userID=$userID, " +
                "nik=$nik, " +
                "fullName=$fullName, " +
                "dob=$dob, " +
                "phoneNumber=$phoneNumber, " +
                "email=$email, " +
                "encodedKtpString=$encodedKtpString, " +
                "encodedSelfieString=$encodedSelfieString, " +
                "selfieOffState=$selfieOffState)"
        }
    }
}

/**
 * 429 is the HTTP status for Too Many Requests and triggers the retry-tomorrow toast.
 */
private const val TOO_MANY_REQUEST_CODE = 429
private const val KEY_HAS_NAVIGATED = "key_has_navigated"
private const val STR_RESULT_SOURCE = "resultSource"
private const val STR_CAMERA = "camera"
private const val STR_GALLERY = "gallery"
private const val STR_PAGE_SCREEN_NAME = "pagescreen_name"
private const val STR_PAGE_SCREEN_VALUE = "ktp_verify_camera_page"
private const val STR_PAGE_SCREEN_VIEW = "pagescreen_view"
private const val UPLOAD_KTP_URL = "/v2/patients/card/upload"
/**
 * The minimum is 10 KiB and the maximum is 30 MiB, both in bytes and compared against
 * File.length().
 */
private const val MIN_FILE_SIZE = 10L * 1024
private const val MAX_FILE_SIZE = 30L * 1024 * 1024
/**
 * This value is in KB and is compared against the compressed length divided by 1024.
 */
private const val TARGET_COMPRESSION_SIZE = 800L
private const val PREF_TEMP_IMG_PATH = "temp_image_path"
private const val STR_FILE_EXTENSION = "file"
private const val STR_JPEG_PREFIX = "data:image/jpeg;base64,"

private const val MAX_COMPRESSED_IMAGE_SIZE_KB: Int = 800

/**
 * These internal constants are visible across the module. Their values match the private ones that
 * createTempImageFile uses for the preference key, name format, prefix and suffix.
 */
internal const val TEMP_IMAGE_PATH: String = "temp_image_path"
internal const val IMAGE_FILE_TIME_STAMP_FORMAT: String = "yyyyMMdd_HHmmss"
internal const val IMAGE_FILE_NAME_PREFIX: String = "JPEG_"
internal const val FILE_EXTENSION: String = ".jpg"
internal const val FILE_PREFIX: String = "file:"
