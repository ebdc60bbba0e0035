/*
 * Runs a bottom sheet where the user enters a new phone number, checks it locally, requests an OTP
 * for it through LoginViewModel, and on success hands the number and OTP details to Flores to
 * continue the OTP login. All UI values live in Compose mutableStateOf fields: the setters write
 * them and ComposeRoot reads them, so any setter call redraws the sheet. initView must run before
 * the sheet is drawn or clicked, because it assigns buttonBlockConfig and loginViewModel, which
 * ComposeRoot and the click handlers read. Typing flows through onPhoneNumberChanged, which
 * enables the buttons. A click fills loading state. onOtpResponse then clears the loading state
 * and either starts the OTP flow or shows a mapped error.
 */
package com.quadevel.flores.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.designsystem.compose.AndroidCommonTheme
import com.quadevel.flores.Flores
import com.quadevel.flores.R
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.auth.models.LoginInfoParams
import com.quadevel.flores.auth.models.OtpInfoResponse
import com.quadevel.flores.utils.FloresLoginButtonWrapper
import com.quadevel.flores.utils.LoginButtonBlockConfig
import com.quadevel.flores.utils.SupportedCountry
import com.quadevel.flores.viewmodel.LoginViewModel
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import timber.log.Timber

class ChangePhoneNumberBottomSheet : BottomSheetDialogFragment(),
    SupportCountriesDialog.SupportCountriesDialogCallBack {
    private val TAG = ChangePhoneNumberBottomSheet::class.java.simpleName
    /**
     * Minimum length of the number typed without the country code; shorter input keeps both
     * buttons disabled.
     */
    private val MIN_LENGTH = 7

    private val existingPhoneNumberState = mutableStateOf("")
    /**
     * Starts at "+62", and initView sets the same value again; countryCode below mirrors this
     * state for building newMobileNumber.
     */
    private val countryCodeState = mutableStateOf("+62")
    private val countryFlagUrlState = mutableStateOf<String?>(null)
    private val phoneNumberState = mutableStateOf("")
    private val errorMessageState = mutableStateOf<String?>(null)
    private val primaryEnabledState = mutableStateOf(false)
    private val secondaryEnabledState = mutableStateOf(false)
    private val primaryLoadingState = mutableStateOf(false)
    private val secondaryLoadingState = mutableStateOf(false)

    /**
     * Country code plus typed digits, assigned only once the input reaches MIN_LENGTH; the buttons
     * stay disabled until then, so the OTP requests can read it.
     */
    private lateinit var newMobileNumber: String
    private lateinit var countryCode: String
    /**
     * Typed digits without the country code, captured when a button is clicked and sent on as
     * newNumberWithoutCountryCode.
     */
    private lateinit var mobileNumber: String

    private var otpInfoResponse: OtpInfoResponse? = null
    private lateinit var buttonBlockConfig: LoginButtonBlockConfig
    private lateinit var loginViewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is created, for the bottom sheet
        // theme to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, com.quadevel.androidcommons.R.style.BottomSheetDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, so it is
            // not tied to the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { ComposeRoot() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = com.quadevel.androidcommons.R.style.BottomSheetDialogAnimation
        initView()
    }

    private fun initView() {
        // The sheet's container view only exists once the dialog is shown, so expanding it and
        // adding the callback wait for the show event.
        dialog?.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSetSheet: View? =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSetSheet!!)
            // Opens fully expanded; any later move to collapsed or hidden is treated as a close by
            // the callback below.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.from(bottomSetSheet).addBottomSheetCallback(object :
                BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(view: View, newState: Int) {
                    // Collapsing or hiding the sheet closes it
                    if (newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        dismiss()
                    }
                }

                override fun onSlide(view: View, v: Float) {}
            })
        }

        // Sets primary and secondary button visibility, display names and icons; ComposeRoot reads
        // it on every recomposition.
        buttonBlockConfig = FloresLoginButtonWrapper.buildButtonConfig()
        FloresLoginButtonWrapper.applyConfig(buttonBlockConfig)

        // Scoped to this fragment, so the OTP request and its LiveData result live only as long as
        // the sheet.
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        // Observing comes first so no response is missed; the enabled state and country code are
        // then reset before any input arrives.
        observeOtpResponse()
        loadCurrentNumber()
        setButtonsEnabled(false)
        setCountryCode("+62")
        countryCode = getCountryCode()
    }

    @Composable
    private fun ComposeRoot() {
        AndroidCommonTheme {
            // Rebuilt on every recomposition; reading each state's value here subscribes the
            // composition to it, so setter calls refresh the sheet.
            val state = ChangePhoneNumberUiState(
                existingPhoneNumber = getExistingPhoneNumber(),
                countryCode = getCountryCode(),
                countryFlagUrl = getCountryFlagUrl(),
                phoneNumber = getPhoneNumber(),
                showError = getErrorMessage() != null,
                errorMessage = getErrorMessage() ?: "",
                primaryVisible = buttonBlockConfig.primaryVisible,
                primaryEnabled = getPrimaryEnabled(),
                primarySubtext = getString(R.string.get_code_via, buttonBlockConfig.primaryData.displayName),
                primaryIconRes = buttonBlockConfig.primaryData.icon,
                primaryLoading = getPrimaryLoading(),
                secondaryVisible = buttonBlockConfig.secondaryVisible,
                secondaryEnabled = getSecondaryEnabled(),
                secondarySubtext = getString(
                    R.string.get_code_via,
                    buttonBlockConfig.secondaryData.displayName ?: "SMS"
                ),
                secondaryIconRes = buttonBlockConfig.secondaryData.icon,
                secondaryLoading = getSecondaryLoading()
            )
            ChangePhoneNumberBottomSheetContent(
                state = state,
                onPhoneInputChanged = ::onPhoneNumberChanged,
                onCountryPickerClick = ::showSupportCountriesDialog,
                onPrimaryButtonClick = { requestPrimaryOtp(getPhoneNumber()) },
                onSecondaryButtonClick = { requestSecondaryOtp(getPhoneNumber()) }
            )
        }
    }

    /**
     * Records in the wrapper that the primary button was used, then requests the OTP and shows
     * that button's spinner until onOtpResponse clears it.
     */
    private fun requestPrimaryOtp(mobileNumber: String) {
        FloresLoginButtonWrapper.setPrimaryButtonClicked(true)
        this.mobileNumber = mobileNumber
        loginViewModel.requestOtpForNumber(
            newMobileNumber,
            "",
            FloresLoginButtonWrapper.getPrimaryButtonChannel(),
            false
        )
        showPrimaryLoading()
    }

    /**
     * Same request as the primary one, but it marks the primary flag false and shows the secondary
     * spinner instead.
     */
    private fun requestSecondaryOtp(mobileNumber: String) {
        FloresLoginButtonWrapper.setPrimaryButtonClicked(false)
        this.mobileNumber = mobileNumber
        loginViewModel.requestOtpForNumber(
            newMobileNumber,
            "",
            FloresLoginButtonWrapper.getPrimaryButtonChannel(),
            false
        )
        showSecondaryLoading()
    }

    private fun loadCurrentNumber() {
        // Without arguments the existing number stays "", which never equals a newMobileNumber, so
        // the same-number check cannot fire.
        if (arguments != null) {
            setExistingPhoneNumber(requireArguments().getString("currentNumber").orEmpty())
        }
    }

    /**
     * Validation runs again because newMobileNumber includes the code: "81234567" under +62 gives
     * "+6281234567", and after picking +65 it gives "+6581234567".
     */
    override fun onCountrySelected(supportedCountry: SupportedCountry) {
        setCountryCode(supportedCountry.countryCode)
        countryCode = supportedCountry.countryCode
        setCountryFlagUrl(supportedCountry.flagUrl)
        onPhoneNumberChanged(getPhoneNumber())
    }

    private fun showSupportCountriesDialog() {
        if (hasSupportedCountries()) {
            val countries = Flores.getLoginConfiguration()?.supportedCountryArrayList
            // Keeps only countries with portabilityEnabled, ordered by displayOrder; if none
            // qualify, the dialog still opens with an empty list.
            val sortedList = countries?.filter { it.portabilityEnabled }?.sortedBy { it.displayOrder }
            sortedList?.let { countryList ->
                val supportCountriesDialog = SupportCountriesDialog(countryList)
                val fragmentTransaction = childFragmentManager.beginTransaction()
                fragmentTransaction.add(supportCountriesDialog, TAG)
                fragmentTransaction.commit()
                supportCountriesDialog.setCallBack(this)
            }
        }
    }

    private fun hasSupportedCountries(): Boolean {
        // False when there is no login configuration, or its country list is null or empty.
        return !Flores.getLoginConfiguration()?.supportedCountryArrayList.isNullOrEmpty()
    }

    private fun onPhoneNumberChanged(phoneNumber: String) {
        setPhoneNumber(phoneNumber)
        // Example: code "+62" and input "8123456" (7 chars) gives "+628123456". If the existing
        // number, as passed in arguments with its code, matches exactly, the error is shown and
        // the buttons are disabled.
        if (phoneNumber.length >= MIN_LENGTH) {
            newMobileNumber = countryCode + phoneNumber
            Timber.d("newnumber is $newMobileNumber and existing number is ${getExistingPhoneNumber()}")
            if (newMobileNumber == getExistingPhoneNumber()) {
                setErrorMessage(getString(R.string.please_enter_a_different_phone_number))
                disableButtons()
            } else {
                clearErrorAndEnableButtons()
            }
        } else {
            // Only the server's invalid-number message is cleared when the input gets too short;
            // other messages such as the different-number one stay. The buttons end up disabled
            // either way.
            if (getErrorMessage() == getString(R.string.fl_invalid_ph_number)) {
                clearErrorAndEnableButtons()
            }
            setButtonsEnabled(false)
        }
    }

    private fun clearErrorAndEnableButtons() {
        setErrorMessage(null)
        setButtonsEnabled(true)
    }

    private fun disableButtons() {
        setButtonsEnabled(false)
    }

    private fun observeOtpResponse() {
        // Bound to viewLifecycleOwner, so responses arrive only while the view exists.
        loginViewModel.otpInfoResponse.observe(viewLifecycleOwner) {
            onOtpResponse(it)
        }
    }

    private fun onOtpResponse(response: AuthResponse<OtpInfoResponse>) {
        // Both spinners are cleared whichever button started the request, and the analytics
        // page-view event is sent for every response, success or failure.
        hidePrimaryLoading()
        hideSecondaryLoading()
        val map = HashMap<String, Any>()
        map["pagescreen_name"] = "login_otp_screen"
        Nias.trackNamedEvent("pagescreen_view", map, NiasUtils.toPluginList(Plugins.CLEVERTAP))

        handleOtpResponse(response)
    }

    private fun handleOtpResponse(response: AuthResponse<OtpInfoResponse>) {
        if (response.isSuccess) {
            otpInfoResponse = response.response
            // A successful response is assumed to carry a body; a null one would throw here.
            val resendTime = otpInfoResponse!!.otpResendWaitTime
            Timber.d("resendwaittime is $resendTime")
            // Both the full number and the number without its code are passed, together with the
            // code captured at the time of typing.
            val loginParams = LoginInfoParams(
                activity = requireActivity(),
                requestCode = 1,
                secondPhoneNumber = newMobileNumber,
                countryCode = countryCode,
                newNumberWithoutCountryCode = mobileNumber,
                state = 1,
                mobileChanged = true,
                resendWaitTime = resendTime,
                otpInfoResponse = otpInfoResponse
            )
            Flores.startOtpLoginWithParams(loginParams)
        } else {
            // When no message applies, nothing changes: the earlier error and the enabled buttons
            // stay as they were.
            val message = response.errorResponse?.let { getErrorMessageFor(it) }
            if (message != null) {
                setErrorMessage(message)
                disableButtons()
            }
        }
    }

    private fun getErrorMessageFor(errorResponse: ErrorResponse): String? {
        // 400 and 500 map through the backend error code. Any other status shows the no-network
        // message only if the device is offline, and otherwise gives null.
        return when (errorResponse.statusCode) {
            400 -> {
                getBadRequestError(errorResponse)
            }

            500 -> {
                getServerError(errorResponse)
            }

            else -> {
                getNetworkError()
            }
        }
    }

    private fun getBadRequestError(errorResponse: ErrorResponse): String? {
        return when (errorResponse.code) {
            // All three invalid-input codes give the same message. That exact string is what
            // onPhoneNumberChanged looks for to clear the error when the input gets shorter.
            ErrorResponse.ERROR_INVALID_COUNTRY_CODE -> {
                getString(R.string.fl_invalid_ph_number)
            }

            ErrorResponse.ERROR_INVALID_PHONE_NUMBER -> {
                getString(R.string.fl_invalid_ph_number)
            }

            ErrorResponse.ERROR_INVALID_PHONE_NUMBER_FROM_USER_SERVICE -> {
                getString(R.string.fl_invalid_ph_number)
            }

            else -> {
                null
            }
        }
    }

    private fun getServerError(errorResponse: ErrorResponse): String? {
        // Only the connect-to-server code gets a message; other 500 codes return null and leave
        // the sheet unchanged.
        return if (errorResponse.code == ErrorResponse.ERROR_CONNECT_TO_SERVER) {
            getString(R.string.fl_something_went_wrong)
        } else {
            null
        }
    }

    private fun getNetworkError(): String? {
        return if (!ConnectivityUtils.isNetworkAvailable(requireContext())) {
            getString(R.string.fl_no_network)
        } else {
            null
        }
    }

    /**
     * Each setter writes a Compose state read in ComposeRoot, which triggers a recomposition; the
     * getters return the same values.
     */
    private fun setPhoneNumber(phoneNumber: String) {
        phoneNumberState.value = phoneNumber
    }

    private fun setCountryFlagUrl(countryFlagUrl: String?) {
        countryFlagUrlState.value = countryFlagUrl
    }

    private fun setCountryCode(countryCode: String) {
        countryCodeState.value = countryCode
    }

    private fun setExistingPhoneNumber(number: String) {
        existingPhoneNumberState.value = number
    }

    /**
     * Null hides the error row, since ComposeRoot derives showError from whether this value is
     * null.
     */
    private fun setErrorMessage(number: String?) {
        errorMessageState.value = number
    }

    private fun setPrimaryEnabled(enabled: Boolean) {
        primaryEnabledState.value = enabled
    }

    private fun setSecondaryEnabled(enabled: Boolean) {
        secondaryEnabledState.value = enabled
    }

    /**
     * Both buttons always share one enabled value; nothing in this code enables them separately.
     */
    private fun setButtonsEnabled(enabled: Boolean) {
        setPrimaryEnabled(enabled)
        setSecondaryEnabled(enabled)
    }

    private fun getExistingPhoneNumber(): String {
        return existingPhoneNumberState.value
    }

    private fun getErrorMessage(): String? {
        return errorMessageState.value
    }

    private fun getPhoneNumber(): String {
        return phoneNumberState.value
    }

    private fun getCountryCode(): String {
        return countryCodeState.value
    }

    private fun getCountryFlagUrl(): String? {
        return countryFlagUrlState.value
    }

    private fun getPrimaryEnabled(): Boolean {
        return primaryEnabledState.value
    }

    private fun getSecondaryEnabled(): Boolean {
        return secondaryEnabledState.value
    }

    private fun getPrimaryLoading(): Boolean {
        return primaryLoadingState.value
    }

    private fun getSecondaryLoading(): Boolean {
        return secondaryLoadingState.value
    }

    private fun setPrimaryLoading(isLoading: Boolean) {
        primaryLoadingState.value = isLoading
    }

    private fun setSecondaryLoading(isLoading: Boolean) {
        secondaryLoadingState.value = isLoading
    }

    /**
     * The loading flags are set true only by the click handlers and false only by onOtpResponse.
     */
    private fun showPrimaryLoading() {
        setPrimaryLoading(true)
    }

    private fun hidePrimaryLoading() {
        setPrimaryLoading(false)
    }

    private fun showSecondaryLoading() {
        setSecondaryLoading(true)
    }

    private fun hideSecondaryLoading() {
        setSecondaryLoading(false)
    }

}
