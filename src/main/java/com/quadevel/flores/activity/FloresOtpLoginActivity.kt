/*
 * Runs a login in two steps on one screen: the phone form sends an OTP request through
 * LoginViewModel, and the OTP form sends the six digits to OtpAuthViewModel for validation, while
 * PasskeyViewModel and the Credential Manager offer a passkey path from the phone step. The fields
 * countryCode, phoneNumber, otpId and channel are shared by both steps, so a resend, retry or
 * validation reuses whatever the last request left there. Which step is active is read from the
 * visibility of otpTextEntryForm, and the two show methods flip both forms. Responses come back
 * through LiveData observers registered in onCreate, and each ends in a step change, an error
 * sheet or snackbar, or a finish with a result. The resend timer and the SMS receiver are torn
 * down on leaving the OTP step and in onDestroy.
 */
package com.quadevel.flores.activity

import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.core.os.CancellationSignal
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPublicKeyCredentialOption
import androidx.credentials.PublicKeyCredential
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import coil.load
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.gson.Gson
import com.quadevel.androidcommons.application.ActivityLifecycleCallbacks
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.utils.ErrorSnackBar
import com.quadevel.designsystem.compose.AndroidCommonTheme
import com.quadevel.flores.Flores
import com.quadevel.flores.R
import com.quadevel.flores.analytics.Analytics
import com.quadevel.flores.analytics.AnalyticsLogger
import com.quadevel.flores.analytics.FloresTransporterLogger
import com.quadevel.flores.auth.internal.store.SharedPrefsAuthStore
import com.quadevel.flores.auth.models.AuthResponse
import com.quadevel.flores.auth.models.AuthTokenResponse
import com.quadevel.flores.auth.models.ErrorResponse
import com.quadevel.flores.auth.models.OtpInfoResponse
import com.quadevel.flores.databinding.FlActivityLoginBinding
import com.quadevel.flores.dialogs.ChangePhoneNumberBottomSheet
import com.quadevel.flores.dialogs.InstructionBottomSheetDialog
import com.quadevel.flores.dialogs.MaxloginAttemptsDialog
import com.quadevel.flores.dialogs.SupportCountriesDialog
import com.quadevel.flores.dialogs.TechnicalIssueErrorBottomSheet
import com.quadevel.flores.events.FraudUserEvent
import com.quadevel.flores.fragment.AutoOTPReadFragment
import com.quadevel.flores.internal.FloresInternal
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationBeginResponseApi
import com.quadevel.flores.passkey.network.models.PasskeyAuthenticationCompletionNative
import com.quadevel.flores.passkey.presentation.PasskeyCredentialErrors
import com.quadevel.flores.passkey.presentation.PasskeyFailureTreatment
import com.quadevel.flores.passkey.presentation.toUCError
import com.quadevel.flores.passkey.presentation.viewmodel.PasskeyViewModel
import com.quadevel.flores.utils.Constant
import com.quadevel.flores.utils.FloresLoginButtonWrapper
import com.quadevel.flores.utils.OtpErrorMapper
import com.quadevel.flores.utils.SMSReceiver
import com.quadevel.flores.utils.SupportedCountry
import com.quadevel.flores.utils.UtilHelper
import com.quadevel.flores.viewmodel.LoginViewModel
import com.quadevel.flores.viewmodel.OtpAuthViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The OTP login screen. First step: the phone number (country code picker, one button per OTP
 * channel, terms and privacy links, passkey login when configured). Second step: the six OTP
 * digits, typed, pasted or read from the SMS, with the resend timer and the wrong-number link.
 * A validated OTP (or passkey) stores the session and finishes with RESULT_OK.
 *
 * Started by Flores.startOtpLogin, or by Flores.startOtpLoginWithParams with an OTP already
 * requested (the change-number sheet), which opens the OTP step directly.
 */
class FloresOtpLoginActivity : AppCompatActivity(),
    SupportCountriesDialog.SupportCountriesDialogCallBack,
    MaxloginAttemptsDialog.MaximumAttemptsConfirmationBottomListener,
    TechnicalIssueErrorBottomSheet.TechnicalIssueListener,
    InstructionBottomSheetDialog.InstructionBottomSheetListener,
    AutoOTPReadFragment.OnOTPReceivedCallback,
    OtpEditTextView.OtpReceiveListenerFromPaste {

    /**
     * Assigned in onCreate before any setUp method runs; every setUp and show method reads it, so
     * none of them may be called earlier.
     */
    private lateinit var binding: FlActivityLoginBinding
    private lateinit var loginViewModel: LoginViewModel
    private lateinit var otpAuthViewModel: OtpAuthViewModel
    private lateinit var passkeyViewModel: PasskeyViewModel
    /**
     * Filled in setUpOtpStep; its size of six is what enteredOtp, fillOtp and verifyOtp treat as a
     * complete OTP.
     */
    private lateinit var digits: List<OtpEditTextView>

    /**
     * Replaced by the first supported country in setUpPhoneNumberStep, or by the COUNTRY_CODE
     * extra when the screen opens on the OTP step.
     */
    private var countryCode = DEFAULT_COUNTRY_CODE
    private var phoneNumber = ""
    /**
     * Null until an OTP request succeeds; then it is sent with every resend and every validation,
     * and each successful response overwrites it.
     */
    private var otpId: String? = null
    /**
     * Set from the primary-button channel on each request and overwritten by resendOtp, so labels,
     * analytics and alternativeChannel follow the channel used last.
     */
    private var channel = Constant.AUTH_VIA_SMS
    /**
     * True only when opened with MOBILE_MIGRATE; onBack then cancels the whole screen instead of
     * going back to the phone step, and the wrong-number sentence is built for an alternative
     * number.
     */
    private var mobileChanged = false
    /**
     * Pre-incremented in resendOtp, so the first resend reports 1; nothing resets it while the
     * screen lives.
     */
    private var resendAttempts = 0
    private var resendTimer: CountDownTimer? = null
    /**
     * Compose state read by ExpireTimerText; each write from the timer's onTick recomposes the
     * countdown text.
     */
    private val timerParts = mutableStateOf(TimerParts())
    /**
     * A fragment with no view, added in onCreate; it reports OTPs through onOtpReceived and has
     * auto-read switched on only while the OTP step is shown.
     */
    private val autoOtpReadFragment = AutoOTPReadFragment()
    /**
     * Non-null exactly while a receiver is registered: onOtpAutoReadEnabled checks it to avoid a
     * second registration, and unregisterSmsReceiver nulls it so a receiver is never unregistered
     * twice.
     */
    private var smsReceiver: SMSReceiver? = null

    /**
     * For example countryCode "+62" and phoneNumber "812345678" give "+62812345678"; this is what
     * requests, validation, analytics and the OTP step text use.
     */
    private val fullPhoneNumber: String
        get() = countryCode + phoneNumber

    /**
     * The single test of the current step; onOtpInfoResponse, onBack and the dialog callbacks
     * branch on it.
     */
    private val isOtpStepShown: Boolean
        get() = binding.otpTextEntryForm.visibility == View.VISIBLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // prevent tapjacking
        window.decorView.filterTouchesWhenObscured = true
        // The binding must exist before the ViewModels' observers or any setUp method touch views.
        binding = FlActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // ViewModels scoped to this activity outlive configuration changes; a new observer is
        // handed the value a LiveData already holds.
        loginViewModel = ViewModelProvider(this)[LoginViewModel::class.java]
        otpAuthViewModel = ViewModelProvider(this)[OtpAuthViewModel::class.java]
        passkeyViewModel = ViewModelProvider(this)[PasskeyViewModel::class.java]

        // Listeners and the digits list are wired before a step is shown, because both show
        // methods read digits and the button bindings.
        setUpPhoneNumberStep()
        setUpOtpStep()
        setUpPasskey()
        observeResponses()
        addBackPressCallback { onBack() }

        // The callback is set before the fragment is added, and commitNow attaches it at once so
        // the showOtpStep call below can enable auto-read on an attached fragment.
        autoOtpReadFragment.setOtpReceivedCallback(this)
        supportFragmentManager.beginTransaction()
            .add(autoOtpReadFragment, AutoOTPReadFragment.OTP_VALIDATION_FRAGMENT)
            .commitNow()

        // A non-null OTP response in the intent is what selects the OTP step as the starting step.
        val otpInfoResponse = intent.getParcelableExtra<OtpInfoResponse>(Flores.OTP_RESPONSE)
        if (otpInfoResponse != null) {
            // The OTP was requested before this screen opened (change-number sheet).
            countryCode = intent.getStringExtra(Flores.COUNTRY_CODE) ?: countryCode
            phoneNumber = intent.getStringExtra(Flores.NEW_NUMBER_WITHOUT_COUNTRYCODE).orEmpty()
            mobileChanged = intent.getBooleanExtra(Flores.MOBILE_MIGRATE, false)
            // No button was tapped on this screen, so the channel comes from what the wrapper has
            // recorded as the primary choice.
            channel = FloresLoginButtonWrapper.getPrimaryButtonChannel()
            // The RESEND_WAIT_TIME extra wins when present; otherwise the response's own
            // otpResendWaitTime is used, both in seconds.
            showOtpStep(otpInfoResponse, intent.getLongExtra(Flores.RESEND_WAIT_TIME, otpInfoResponse.otpResendWaitTime))
        } else {
            // Also sends the passkey-eligible view event, since the phone step is what the user
            // sees first.
            showPhoneNumberStep()
        }
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destroy, and the
     * SMS receiver registration is released before the context goes away.
     */
    override fun onDestroy() {
        resendTimer?.cancel()
        unregisterSmsReceiver()
        super.onDestroy()
    }

    // region phone number step

    private fun setUpPhoneNumberStep() {
        // Nullable because ViewBinding makes a view optional when some layout variants lack it.
        binding.backButton?.setOnClickListener { onBack() }
        val countries = supportedCountries()
        // The lowest displayOrder becomes the default country; with an empty list countryCode
        // stays DEFAULT_COUNTRY_CODE and the flag is not loaded.
        countries.firstOrNull()?.let { showCountry(it) }
        // The support text shows only when there is at most one country, which is also when
        // showSupportCountriesDialog does nothing.
        binding.tvCountrySupportText.visibility = if (countries.size > 1) View.GONE else View.VISIBLE
        binding.countryCodeContainer.setOnClickListener { showSupportCountriesDialog() }

        FloresLoginButtonWrapper.renderButtons(binding.loginButtonLayout, this)
        // Every edit re-binds the buttons, so they are enabled exactly when the length passes
        // OtpErrorMapper.isValidPhoneLength.
        binding.evPhoneNumber.doAfterTextChanged { setChannelButtonsEnabled(isPhoneNumberValid()) }
        // Both buttons share requestOtp; isPrimary only selects which configured channel is used.
        binding.loginButtonLayout.btnPrimary.setOnClickListener { requestOtp(isPrimary = true) }
        binding.loginButtonLayout.btnSecondary.setOnClickListener { requestOtp(isPrimary = false) }

        binding.tvTermOfServices.setContent {
            AndroidCommonTheme(darkTheme = false) {
                TermsOfServiceText(
                    termsText = getString(R.string.fl_message_term_of_service),
                    termsAction = getString(R.string.fl_message_term_of_service_action),
                    privacyText = getString(R.string.fl_message_term_of_service_part2),
                    privacyAction = getString(R.string.fl_message_term_of_service_action2),
                    onTermsClick = { openTerms() },
                    onPrivacyClick = { openPrivacyPolicy() },
                )
            }
        }
    }

    /**
     * Stops everything the OTP step started (timer, auto-read, SMS receiver) before swapping the
     * forms, so no late OTP or tick reaches the hidden step.
     */
    private fun showPhoneNumberStep() {
        resendTimer?.cancel()
        autoOtpReadFragment.setAutoReadEnabled(false)
        unregisterSmsReceiver()
        binding.otpTextEntryForm.visibility = View.GONE
        binding.phoneNumberEntryForm.visibility = View.VISIBLE
        // Refills the field with the last requested number so going back keeps what the user
        // typed.
        binding.evPhoneNumber.setText(phoneNumber)
        setChannelButtonsEnabled(isPhoneNumberValid())
        AnalyticsLogger.getInstance().sendPasskeyEligibleView(Analytics.PHONE_SCREEN_NAME, isPasskeyEnabled())
    }

    /**
     * A missing configuration or country list yields an empty list, which callers treat as a
     * single-country case.
     */
    private fun supportedCountries(): List<SupportedCountry> =
        Flores.getLoginConfiguration()?.supportedCountryArrayList?.sortedBy { it.displayOrder }.orEmpty()

    private fun showCountry(country: SupportedCountry) {
        countryCode = country.countryCode
        binding.tvCountryCode.text = country.countryCode
        // Coil shows a placeholder while loading and a fixed flag drawable when the URL fails.
        binding.ivCountryFlagIcon.load(country.flagUrl) {
            placeholder(R.drawable.ic_country_placeholder)
            error(R.drawable.ic_indonesia_flag)
        }
    }

    private fun showSupportCountriesDialog() {
        val countries = supportedCountries()
        // With one country or none there is nothing to choose, so no dialog opens.
        if (countries.size > 1) {
            val dialog = SupportCountriesDialog(countries)
            dialog.setCallBack(this)
            dialog.show(supportFragmentManager, SupportCountriesDialog::class.java.simpleName)
        }
    }

    override fun onCountrySelected(selectedCountry: SupportedCountry) {
        showCountry(selectedCountry)
    }

    /**
     * Only the length is checked; null text counts as length 0.
     */
    private fun isPhoneNumberValid(): Boolean =
        OtpErrorMapper.isValidPhoneLength(binding.evPhoneNumber.text?.length ?: 0)

    private fun setChannelButtonsEnabled(enabled: Boolean) {
        val buttons = binding.loginButtonLayout
        FloresLoginButtonWrapper.bindPrimaryButton(
            this, enabled, buttons.btnPrimary, buttons.primaryButtonContainer,
            FloresLoginButtonWrapper.getLoginPrimaryButtonData()
        )
        // The secondary button is re-bound only when renderButtons made its container visible,
        // that is when a second channel is configured.
        if (buttons.secondaryButtonContainer.visibility == View.VISIBLE) {
            FloresLoginButtonWrapper.bindSecondaryButton(
                this, enabled, buttons.btnSecondary, buttons.secondaryButtonContainer,
                FloresLoginButtonWrapper.getLoginSecondaryButtonData()
            )
        }
    }

    private fun requestOtp(isPrimary: Boolean) {
        // A tap that UtilHelper counts as a double click is dropped, so a quick second tap does
        // not send another request.
        if (UtilHelper.isDoubleClick()) return
        // The choice is recorded before the channel is read from the wrapper; onRetryRequested
        // later reads isPrimaryButtonClicked to repeat the same choice.
        FloresLoginButtonWrapper.setPrimaryButtonClicked(isPrimary)
        channel = FloresLoginButtonWrapper.getPrimaryButtonChannel()
        // Stored trimmed so both fullPhoneNumber and a later return to the phone step use the same
        // value.
        phoneNumber = binding.evPhoneNumber.text?.toString()?.trim().orEmpty()
        AnalyticsLogger.getInstance().sendMobileNumberSubmit(fullPhoneNumber)
        Flores.setSoftKeyboardVisible(this, binding.evPhoneNumber, false)
        // Loading stays on until onOtpInfoResponse calls setRequestLoading(false), for success and
        // failure alike.
        setRequestLoading(true)
        // A null otpId and false mark a first request; resendOtp sends the current otpId and true.
        loginViewModel.requestOtpForNumber(fullPhoneNumber, null, channel, false)
    }

    /**
     * While loading both buttons are disabled; afterwards they are enabled again only if the
     * number is still valid.
     */
    private fun setRequestLoading(isLoading: Boolean) {
        val buttons = binding.loginButtonLayout
        if (isLoading) buttons.primaryLoadingIndicators.show() else buttons.primaryLoadingIndicators.hide()
        // The secondary button is set here even when its container is hidden.
        buttons.btnPrimary.isEnabled = !isLoading && isPhoneNumberValid()
        buttons.btnSecondary.isEnabled = !isLoading && isPhoneNumberValid()
    }

    /**
     * Falls back to Constant.PRIVACY_TC when the configuration has no terms URL.
     */
    private fun openTerms() {
        openWebPage(
            Flores.getLoginConfiguration()?.supportUrls?.tncUrl ?: Constant.PRIVACY_TC,
            getString(R.string.title_terms_and_conditions)
        )
    }

    /**
     * Falls back to Constant.POLICY_PP when the configuration has no privacy URL.
     */
    private fun openPrivacyPolicy() {
        openWebPage(
            Flores.getLoginConfiguration()?.supportUrls?.pPUrl ?: Constant.POLICY_PP,
            getString(R.string.title_privacy_and_policy)
        )
    }

    private fun openWebPage(url: String, title: String) {
        startActivity(
            Intent(this, WebviewActivity::class.java)
                .putExtra(WebviewActivity.URL, url)
                .putExtra(WebviewActivity.PAGE_TITLE, title)
        )
    }

    // endregion

    // region OTP step

    private fun setUpOtpStep() {
        binding.otpBackButton?.setOnClickListener { onBack() }
        // The list order matters: the text listener moves focus to index + 1.
        digits = listOf(binding.digit1, binding.digit2, binding.digit3, binding.digit4, binding.digit5, binding.digit6)
        digits.forEachIndexed { index, digit ->
            digit.otpReceiveListenerFromPaste = this
            // Any non-empty entry advances focus; on the sixth digit getOrNull(6) is null and
            // focus stays. Every edit clears the red borders and enables verify only at six
            // characters, e.g. five filled digits give length 5 and a disabled button.
            digit.doAfterTextChanged { text ->
                if (!text.isNullOrEmpty()) {
                    // Set on every entry, including setText from fillOtp; fillOtp overwrites it
                    // afterwards, so an SMS fill still ends as automatic.
                    isManualVerification = true
                    digits.getOrNull(index + 1)?.requestFocus()
                }
                showDigitsError(false)
                binding.btnVerifyOtp.isEnabled = enteredOtp().length == digits.size
            }
        }
        binding.btnVerifyOtp.setOnClickListener { verifyOtp() }
        // Resends on the channel already in use; the wrong-number sentence offers the other
        // channel.
        binding.btnOtpVia.setOnClickListener { resendOtp(channel) }
        // The timer text is driven by timerParts, which startResendTimer updates each second.
        binding.expireTimer.setContent {
            AndroidCommonTheme(darkTheme = false) { ExpireTimerText(timerParts.value) }
        }
        binding.tvChangePhoneNumber.setContent {
            AndroidCommonTheme(darkTheme = false) {
                // Computed when this composable runs, from the channel in use at that moment.
                val alternative = alternativeChannel()
                // With no alternative, whatsAppNumber is null and onGetCode does nothing, so only
                // the change-number action has an effect.
                LinkedSentenceText(
                    buildWrongNumberParts(
                        whatsAppNumber = alternative?.let { OtpErrorMapper.mapChannelToLabel(listOf(it)) },
                        isAlternativeNumber = mobileChanged,
                        texts = WrongNumberTexts(
                            startingText = getString(R.string.fl_message_code),
                            getCodeText = getString(
                                R.string.get_code_via,
                                OtpErrorMapper.mapChannelToLabel(listOf(alternative)) ?: Constant.SMS
                            ),
                            orText = getString(R.string.fl_message_or),
                            changeText = getString(R.string.fl_message_change_mobile_number),
                        ),
                        onGetCode = { alternative?.let { resendOtp(it) } },
                        onChangeNumber = { openChangePhoneNumberSheet() },
                    )
                )
            }
        }
    }

    private fun showOtpStep(otpInfoResponse: OtpInfoResponse, resendWaitTime: Long) {
        // Kept so later resends and the validation refer to this OTP.
        otpId = otpInfoResponse.otpId
        binding.phoneNumberEntryForm.visibility = View.GONE
        binding.otpTextEntryForm.visibility = View.VISIBLE
        // The channel label falls back to Constant.SMS when the mapper gives null; a space and the
        // full number follow it.
        binding.flEnter6DigitOtpBody.text =
            getString(R.string.fl_enter_6_digit_otp_format, OtpErrorMapper.mapChannelToLabel(listOf(channel)) ?: Constant.SMS) +
                " " + fullPhoneNumber
        // Old digits from an earlier OTP are removed, focus goes to the first digit and verify is
        // disabled.
        clearDigits()
        startResendTimer(resendWaitTime)
        // Auto-read starts only now, once the OTP has been requested.
        autoOtpReadFragment.setAutoReadEnabled(true)
    }

    /**
     * The other channel the login configuration offers, if it offers two.
     */
    private fun alternativeChannel(): String? {
        // Uses the configured options, or Flores's supported OTP channels when there is no
        // configuration.
        val options = Flores.getLoginConfiguration()?.authOptionsList ?: Flores.getSupportedOtpChannels()
        // The size test sits inside the predicate: [A, B] with channel A gives B, while [A], [A,
        // B, C] or [A, A] give null.
        return options.firstOrNull { it != channel && options.size == 2 }
    }

    private fun startResendTimer(resendWaitTimeSeconds: Long) {
        // Cancels any running timer first, so only one countdown writes to timerParts.
        resendTimer?.cancel()
        // The server's wait time is in seconds; without one the configured wait applies.
        val waitMillis = if (resendWaitTimeSeconds > 0) resendWaitTimeSeconds * 1000
        else FloresInternal.getInstance().getConfigurationLong()
        // The countdown replaces the resend links until onFinish swaps them back.
        binding.expireTimer.visibility = View.VISIBLE
        binding.resendCodeParent.visibility = View.GONE
        // Ticks once per second from waitMillis down to zero.
        resendTimer = object : CountDownTimer(waitMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerParts.value = TimerParts(
                    before = getString(R.string.timer_text_1),
                    count = getString(R.string.timer_count, (millisUntilFinished + 999) / 1000),
                    after = getString(R.string.timer_text_2),
                )
            }

            // At zero the resend links become available.
            override fun onFinish() {
                binding.expireTimer.visibility = View.GONE
                binding.resendCodeParent.visibility = View.VISIBLE
            }
        }.start()
    }

    private fun resendOtp(resendChannel: String) {
        // A double click is dropped here as on the request buttons.
        if (UtilHelper.isDoubleClick()) return
        // Switched before the request so the retry, the labels and the analytics all use the
        // chosen channel.
        channel = resendChannel
        // Reports the running count of resends, 1 for the first.
        AnalyticsLogger.getInstance().sendOtpResend(++resendAttempts)
        // The digits of the previous OTP are cleared before the new one arrives.
        clearDigits()
        // The current otpId and true mark this as a resend; the reply comes through
        // onOtpInfoResponse.
        loginViewModel.requestOtpForNumber(fullPhoneNumber, otpId, channel, true)
    }

    private fun openChangePhoneNumberSheet() {
        // The sheet receives the current full number under "currentNumber".
        ChangePhoneNumberBottomSheet().apply {
            arguments = bundleOf("currentNumber" to fullPhoneNumber)
        }.show(supportFragmentManager, ChangePhoneNumberBottomSheet::class.java.simpleName)
    }

    /**
     * Empty digits add nothing, so the length counts filled digits: "1", "2" and four empty fields
     * give "12", length 2.
     */
    private fun enteredOtp(): String = digits.joinToString("") { it.text?.toString().orEmpty() }

    /**
     * Resets the OTP entry: all digits empty, focus on the first, verify disabled.
     */
    private fun clearDigits() {
        digits.forEach { it.text?.clear() }
        digits.first().requestFocus()
        binding.btnVerifyOtp.isEnabled = false
    }

    /**
     * Fills the digits from an OTP (pasted, or read from the SMS when not [isManual]); a full OTP
     * is verified at once.
     */
    private fun fillOtp(otp: String, isManual: Boolean) {
        // Characters past the sixth are ignored; a shorter OTP fills only the first digits and
        // leaves the others as they were, e.g. "1234" fills four.
        otp.take(digits.size).forEachIndexed { index, c -> digits[index].setText(c.toString()) }
        // Set after setText, because each setText runs the digit listener, which sets the flag to
        // true.
        isManualVerification = isManual
        // Verification starts on its own only when all six digits hold text.
        if (enteredOtp().length == digits.size) {
            verifyOtp()
        }
    }

    private fun verifyOtp() {
        val otp = enteredOtp()
        // A short OTP, for example from onRetryRequested, never reaches validation.
        if (otp.length != digits.size) return
        // The loader stays and the button stays disabled until onAuthTokenResponse runs.
        binding.verifyOtpLoadingIndicators.show()
        binding.btnVerifyOtp.isEnabled = false
        // A new CancellationSignal is made for each call and not kept, so nothing in this screen
        // cancels it.
        otpAuthViewModel.validateOtp(
            fullPhoneNumber,
            otp,
            otpId,
            FloresInternal.getInstance().getInstallReferrerData()?.installAttributes,
            CancellationSignal(),
            Flores.getAndroidId(this)
        )
    }

    /**
     * Applies the same background to all six digit images; false restores the normal look.
     */
    private fun showDigitsError(isError: Boolean) {
        val background = if (isError) R.drawable.bg_red_border else R.drawable.fl_otp_input_background
        listOf(
            binding.imgDigit1, binding.imgDigit2, binding.imgDigit3,
            binding.imgDigit4, binding.imgDigit5, binding.imgDigit6
        ).forEach { it.setImageResource(background) }
    }

    /**
     * A paste counts as manual entry for analytics.
     */
    override fun onPasteReceived(digits: String) {
        fillOtp(digits, isManual = true)
    }

    /**
     * An OTP from AutoOTPReadFragment counts as automatic entry.
     */
    override fun onOtpReceived(otp: String) {
        Timber.d("OTP read from SMS")
        fillOtp(otp, isManual = false)
    }

    /**
     * Called by [AutoOTPReadFragment] when it starts reading SMS: the SMS Retriever is started as
     * well, for the messages that carry the app hash instead of the sender name.
     */
    fun onOtpAutoReadEnabled() {
        // Prevents a second receiver while one is registered.
        if (smsReceiver != null) return
        val receiver = SMSReceiver()
        // Non-null OTPs go to onOtpReceived, so the fragment path and the retriever path both end
        // in fillOtp; timeout and failure are only logged.
        receiver.setOtpListener(object : SMSReceiver.OTPReceiveListener {
            override fun onOtpReceived(otp: String?) {
                otp?.let { this@FloresOtpLoginActivity.onOtpReceived(it) }
            }

            override fun onTimeout() {
                Timber.d("SMS retriever timed out")
            }

            override fun onFailure() {
                Timber.d("SMS retriever failed")
            }
        })
        // Android delivers this broadcast only from senders holding SmsRetriever.SEND_PERMISSION.
        ContextCompat.registerReceiver(
            this, receiver, IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
            SmsRetriever.SEND_PERMISSION, null, ContextCompat.RECEIVER_EXPORTED
        )
        // Stored only after registering, so unregisterSmsReceiver removes exactly what was
        // registered.
        smsReceiver = receiver
        // If the retriever fails to start, the failure is logged and the receiver stays registered
        // until the step or screen ends.
        SmsRetriever.getClient(this).startSmsRetriever()
            .addOnFailureListener { Timber.e(it, "SMS retriever could not start") }
    }

    private fun unregisterSmsReceiver() {
        smsReceiver?.let { unregisterReceiver(it) }
        smsReceiver = null
    }

    // endregion

    // region responses

    private fun observeResponses() {
        // The observers are bound to this activity's lifecycle and stop when it is destroyed.
        loginViewModel.otpInfoResponse.observe(this) { onOtpInfoResponse(it) }
        otpAuthViewModel.authTokenLiveData.observe(this) { onAuthTokenResponse(it) }
        passkeyViewModel.passkeyAuthenticationBeginData.observe(this) { onPasskeyChallenge(it) }
        passkeyViewModel.authTokenResponse.observe(this) { onPasskeyTokenResponse(it) }
    }

    private fun onOtpInfoResponse(response: AuthResponse<OtpInfoResponse>) {
        // Loading ends first, whatever the outcome.
        setRequestLoading(false)
        val otpInfo = response.response
        if (response.isSuccess && otpInfo != null) {
            // One handler serves both kinds of request: with the OTP step shown it is a resend, so
            // the otpId and timer are refreshed and a snackbar confirms; otherwise the OTP step
            // opens.
            if (isOtpStepShown) {
                otpId = otpInfo.otpId
                startResendTimer(otpInfo.otpResendWaitTime)
                binding.containerSnackbar.show(getString(R.string.verification_code_already_sent))
            } else {
                showOtpStep(otpInfo, otpInfo.otpResendWaitTime)
            }
            return
        }
        // A failure with no errorResponse leaves the screen as it is, loader already off.
        val error = response.errorResponse ?: return
        // Analytics and the transporter log record the failure before the UI handles it.
        AnalyticsLogger.getInstance().sendOtpFailure(error)
        FloresTransporterLogger.logOtpError(error, TAG)
        handleError(error)
    }

    private fun onAuthTokenResponse(response: AuthResponse<AuthTokenResponse>) {
        // The loader is hidden for success and failure alike.
        binding.verifyOtpLoadingIndicators.hide()
        // Read when the response arrives, so it reflects how the last digits were entered.
        val method = if (isManualVerification) Analytics.OTP_METHOD_MANUAL else Analytics.OTP_METHOD_AUTO
        val token = response.response
        if (response.isSuccess && token != null) {
            AnalyticsLogger.getInstance().sendOtpVerify(
                Analytics.SUCCESSFUL, method, channel, if (token.isSignup) Analytics.NEW else Analytics.RETURN
            )
            FloresTransporterLogger.logNewUserLogin(token, TAG)
            // The flag is set before finishing, so it is in place when the caller receives
            // RESULT_OK.
            Flores.setUserLoggedInUsingOtp(true)
            finishLoggedIn(token.isSignup)
            return
        }
        // A failure with no errorResponse stops here and leaves the verify button disabled.
        val error = response.errorResponse ?: return
        AnalyticsLogger.getInstance().sendOtpVerify(Analytics.FAILED, method, channel, Analytics.OTP_NUMBER_INCORRECT)
        // Verify becomes available again if all six digits are still filled, so the user can
        // retry.
        binding.btnVerifyOtp.isEnabled = enteredOtp().length == digits.size
        handleError(error)
    }

    /**
     * Shows what an OTP request or validation error means to the user.
     */
    private fun handleError(error: ErrorResponse) {
        // A blocked user posts FraudUserEvent and the screen closes without setting a result here.
        if (OtpErrorMapper.isBlockedResponse(error.statusCode, error.code)) {
            EventBus.getDefault().post(FraudUserEvent())
            finish()
            return
        }
        // Computed once and used both by the mapper and in the blocked-number button text.
        val alternativeLabel = OtpErrorMapper.mapChannelToLabel(listOf(alternativeChannel()))
        // The mapper chooses the UI case; NONE passes the error on to showOtherError.
        when (OtpErrorMapper.mapErrorToUi(error.code, alternativeLabel)) {
            OtpErrorMapper.OtpErrorUi.EXPIRED_CODE -> {
                showDigitsError(true)
                binding.containerSnackbar.show(getString(R.string.verification_code_expired_title))
            }
            OtpErrorMapper.OtpErrorUi.NUMBER_BLOCKED_WITH_CHANNEL -> showMaxAttempts(
                getString(R.string.get_code_via, alternativeLabel), R.drawable.ic_wa_white
            )
            OtpErrorMapper.OtpErrorUi.NUMBER_BLOCKED -> showMaxAttempts(getString(R.string.change_phone_number), null)
            OtpErrorMapper.OtpErrorUi.FORCE_UPDATE -> {
                // RESULT_CANCELED with KEY_FORCE_UPDATE lets the caller tell a required update
                // from a plain cancel.
                setResult(RESULT_CANCELED, Intent().putExtra(Flores.KEY_FORCE_UPDATE, true))
                finish()
            }
            OtpErrorMapper.OtpErrorUi.TOO_SOON_WITH_CHANNEL ->
                binding.containerSnackbar.show(getString(R.string.otp_attempt_within_30_sec_try_other_method))
            OtpErrorMapper.OtpErrorUi.TOO_SOON ->
                binding.containerSnackbar.show(getString(R.string.fl_otp_attempt_within_30_sec_msg))
            OtpErrorMapper.OtpErrorUi.NONE -> showOtherError(error)
        }
    }

    /**
     * The checks run in order: wrong code, request limit, invalid number, no network, and any
     * other code opens the technical-issue sheet.
     */
    private fun showOtherError(error: ErrorResponse) {
        when {
            // Both codes mean wrong digits, so the fields turn red as well as showing the message.
            error.code == ErrorResponse.ERROR_INVALID_OTP_CODE || error.code == WRONG_OTP_CODE -> {
                showDigitsError(true)
                binding.containerSnackbar.show(getString(R.string.wrong_verification_code_title))
            }
            OtpErrorMapper.isErrorCode1007(error.code) ->
                binding.containerSnackbar.show(getString(R.string.opt_request_limit_reached))
            error.code in INVALID_PHONE_NUMBER_CODES ->
                binding.containerSnackbar.show(getString(R.string.fl_invalid_ph_number))
            error.code in NO_NETWORK_CODES ->
                binding.containerSnackbar.show(getString(R.string.fl_no_network))
            else -> TechnicalIssueErrorBottomSheet()
                .show(supportFragmentManager, TechnicalIssueErrorBottomSheet::class.java.simpleName)
        }
    }

    /**
     * A null buttonIcon shows the button without an icon.
     */
    private fun showMaxAttempts(buttonText: String, buttonIcon: Int?) {
        MaxloginAttemptsDialog.newInstance(
            title = getString(R.string.max_attempts_title),
            subtitle = getString(R.string.max_attempts_desc),
            buttxt = buttonText,
            showingClose = true,
            drawableIconFirstButton = buttonIcon,
        ).show(supportFragmentManager, MaxloginAttemptsDialog::class.java.simpleName)
    }

    /**
     * The dialog's channel is lower-cased, so "ABC" is sent as "abc"; without one the alternative
     * channel is used, then the current one.
     */
    override fun onCodeRequested(isWhatsApp: Boolean?, channel: String?) {
        val requested = channel?.lowercase() ?: alternativeChannel() ?: this.channel
        resendOtp(requested)
    }

    /**
     * On the OTP step this opens the change-number sheet; on the phone step it empties the number
     * field.
     */
    override fun onChangePhoneNumberClicked() {
        if (isOtpStepShown) openChangePhoneNumberSheet() else binding.evPhoneNumber.text?.clear()
    }

    override fun onRetryRequested(deletionAccountFlow: String?) {
        // Repeats whichever action failed: validation on the OTP step, otherwise the OTP request
        // with the button choice recorded earlier.
        if (isOtpStepShown) verifyOtp() else requestOtp(FloresLoginButtonWrapper.isPrimaryButtonClicked())
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A result with Constant.REQUEST_CODE and RESULT_OK is passed straight on to this screen's
        // caller.
        super.onActivityResult(requestCode, resultCode, data)
        // The login for a changed number (change-number sheet) ran in its own screen.
        if (requestCode == Constant.REQUEST_CODE && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    private fun finishLoggedIn(isSignUp: Boolean) {
        // KEY_IS_SIGN_UP tells the caller whether the account was just created.
        setResult(RESULT_OK, Intent().putExtra(Flores.KEY_IS_SIGN_UP, isSignUp))
        finish()
    }

    private fun onBack() {
        // On the OTP step back returns to the phone step, unless the screen opened straight on the
        // OTP step for a changed number; in every other case it cancels.
        if (isOtpStepShown && !mobileChanged) {
            showPhoneNumberStep()
        } else {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    // endregion

    // region passkey

    private fun isPasskeyEnabled(): Boolean =
        Flores.getLoginConfiguration()?.passkeyConfiguration?.passkeyEnabled == true

    private fun setUpPasskey() {
        // The passkey area is hidden when the configuration is missing or passkeys are not
        // enabled.
        binding.passkeyLayout.visibility = if (isPasskeyEnabled()) View.VISIBLE else View.GONE
        binding.btnPasskey.setOnClickListener {
            // A double click is dropped so one tap starts one challenge.
            if (UtilHelper.isDoubleClick()) return@setOnClickListener
            AnalyticsLogger.getInstance().sendPasskeyButtonClick()
            binding.passkeyBtnLoadingIndicator.show()
            // The loader is hidden again by every failure path and by onPasskeyTokenResponse.
            passkeyViewModel.fetchPasskeyAuthenticationBegin(Flores.getAndroidId(this))
        }
    }

    private fun onPasskeyChallenge(result: Result<PasskeyAuthenticationBeginResponseApi>) {
        val challenge = result.data
        // A failed status or missing data ends in the passkey failure snackbar.
        if (result.status != Result.SUCCESS || challenge == null) {
            showPasskeyFailure(result.error, "passkey challenge failed")
            return
        }
        // The server challenge is converted to its native form and serialised to JSON as the
        // public-key option of the request.
        val request = GetCredentialRequest(listOf(GetPublicKeyCredentialOption(Gson().toJson(challenge.toNative()))))
        // A credential manager supplied to Flores takes precedence; otherwise one is created for
        // this activity.
        val credentialManager = Flores.getCredentialManager() ?: CredentialManager.create(this)
        // Tied to lifecycleScope, so the coroutine is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                // Suspends while the system shows the passkey picker.
                val credential = credentialManager.getCredential(this@FloresOtpLoginActivity, request).credential
                // The signed response JSON is parsed into the native completion model before being
                // turned into the request.
                val assertion = Gson().fromJson(
                    (credential as PublicKeyCredential).authenticationResponseJson,
                    PasskeyAuthenticationCompletionNative::class.java
                )
                // The auth store is passed so the ViewModel can save the session; the request
                // carries the Android id and the user handle from the assertion.
                passkeyViewModel.completePasskeyAuthentication(
                    SharedPrefsAuthStore(this@FloresOtpLoginActivity),
                    assertion.toRequestApi(Flores.getAndroidId(this@FloresOtpLoginActivity), assertion.response?.userHandle)
                )
            } catch (e: GetCredentialException) {
                FloresTransporterLogger.logPasskeyError(TAG, "getCredential failed: ${e.type} ${e.message}")
                when {
                    // A cancel by the user only hides the loader, with no message.
                    PasskeyCredentialErrors.isUserCancelledError(e) -> binding.passkeyBtnLoadingIndicator.hide()
                    // No usable credential is treated like a revoked passkey.
                    PasskeyCredentialErrors.isNoCredentialError(e) -> showPasskeyRevoked()
                    else -> showPasskeyFailure(null, "getCredential failed: ${e.message}")
                }
            }
        }
    }

    private fun onPasskeyTokenResponse(response: AuthResponse<AuthTokenResponse>) {
        // The loader is hidden for success and failure alike.
        binding.passkeyBtnLoadingIndicator.hide()
        if (response.isSuccess) {
            Flores.setUserLoggedInUsingPasskey(true)
            // A success with no response body is treated as a returning user.
            finishLoggedIn(response.response?.isSignup == true)
            return
        }
        val error = response.errorResponse ?: return
        // A revoked passkey leads to the instruction sheet; any other error shows the failure
        // snackbar.
        if (error.code == ErrorResponse.ERROR_PASSKEY_REVOKED) {
            showPasskeyRevoked()
        } else {
            showPasskeyFailure(error.toUCError(), "passkey authentication failed: ${error.message}")
        }
    }

    private fun showPasskeyRevoked() {
        binding.passkeyBtnLoadingIndicator.hide()
        // Its action button ends in onInstructionActionClicked.
        InstructionBottomSheetDialog.newInstance(
            getString(R.string.passkey_revoked_title),
            getString(R.string.passkey_revoked_desc),
            getString(R.string.passkey_revoked_button),
        ).show(supportFragmentManager, InstructionBottomSheetDialog::class.java.simpleName)
    }

    private fun showPasskeyFailure(error: UCError?, detail: String) {
        binding.passkeyBtnLoadingIndicator.hide()
        // The treatment gives the message resource and tracking fields; error is null when
        // getCredential itself failed.
        val treatment = PasskeyFailureTreatment.fromError(error, detail)
        ActivityLifecycleCallbacks.showErrorSnackBar(
            ErrorSnackBar.SnackBarAttributes(
                userShownMessage = getString(treatment.userShownMessageRes),
                source = TAG,
                errorMessage = treatment.trackedMessage,
                errorCategory = treatment.errorCategory,
                errorScreenType = treatment.errorScreenType,
            )
        )
    }

    /**
     * The passkey could not be used: the user logs in by OTP instead.
     */
    override fun onInstructionActionClicked() {
        showPhoneNumberStep()
        Flores.setSoftKeyboardVisible(this, binding.evPhoneNumber, true)
    }

    // endregion

    companion object {
        /**
         * Used as the source in logs and snackbars.
         */
        private const val TAG = "FloresOtpLoginActivity"
        /**
         * Applies only until a supported country is shown or an intent extra replaces it.
         */
        private const val DEFAULT_COUNTRY_CODE = "+62"

        /** Code OtpAuthManagerImpl gives a 401/404 from OTP validation. */
        private const val WRONG_OTP_CODE = "-4"
        /**
         * Any of these codes shows the invalid-number snackbar.
         */
        private val INVALID_PHONE_NUMBER_CODES = listOf(
            ErrorResponse.ERROR_INVALID_COUNTRY_CODE,
            ErrorResponse.ERROR_INVALID_PHONE_NUMBER,
            ErrorResponse.ERROR_INVALID_PHONE_NUMBER_FROM_USER_SERVICE,
            "-3",
        )
        /**
         * Either code shows the no-network snackbar.
         */
        private val NO_NETWORK_CODES = listOf("-1", "-2")

        /**
         * False while the OTP on screen was read from the SMS, true once the user types or pastes
         * it. OtpAuthManagerImpl skips the success event for manual verification.
         */
        @JvmStatic
        var isManualVerification = true
    }
}
