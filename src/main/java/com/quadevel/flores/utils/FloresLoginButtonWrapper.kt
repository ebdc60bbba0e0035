/*
 * Chooses and draws the OTP channel buttons of the login screen from a list of auth options, taken
 * from the login configuration or, when that is absent, from the supported OTP channels. One
 * option gives a lone primary button, two give primary and secondary in list order, and zero or
 * more than two fall back to a single SMS button. buildButtonConfig with applyConfig stores that
 * choice as data, while renderButtons sets the views directly and stores the same data as it binds
 * each button. The stored data and the clicked flag are later read by getPrimaryButtonLabel and
 * getPrimaryButtonChannel to report the chosen channel.
 */
package com.quadevel.flores.utils

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.quadevel.flores.Flores
import com.quadevel.flores.R
import com.quadevel.flores.auth.internal.network.models.LoginPrimaryButtonData
import com.quadevel.flores.auth.internal.network.models.LoginSecondaryButtonData
import com.quadevel.flores.databinding.FloresLoginButtonLayoutBinding
import java.util.Locale

internal object FloresLoginButtonWrapper {
    /**
     * Evaluated once, when the object is first initialised; renderButtons and its helpers use this
     * snapshot, whereas buildButtonConfig reads the configuration again on every call.
     */
    private val authOptionsList =
        Flores.getLoginConfiguration()?.authOptionsList ?: Flores.getSupportedOtpChannels()
    /**
     * Decides whether the label and channel getters report the primary or the secondary data; it
     * starts false, so until setPrimaryButtonClicked(true) the secondary data is reported.
     */
    private var primaryButtonClicked = false
    /**
     * Hold the data last stored by applyConfig, showPrimaryButton or showSecondaryButton, and
     * start as default instances until one of those runs.
     */
    private var loginPrimaryButtonData = LoginPrimaryButtonData()
    private var loginSecondaryButtonData = LoginSecondaryButtonData()

    /**
     * Used for exactly two options. A null primary becomes sms, and a null secondary becomes an
     * empty string, which matches no channel, so that slot gets default data while
     * secondaryVisible stays true. Example: whatsapp, sms gives a WhatsApp primary and an SMS
     * secondary.
     */
    private fun buildBlockConfig(primaryChannel: String?, secondaryChannel: String?): LoginButtonBlockConfig {
        val primaryChannelSafe = primaryChannel ?: "sms"
        val secondaryChannelSafe = secondaryChannel ?: ""
        return LoginButtonBlockConfig(
            primaryVisible = true,
            secondaryVisible = true,
            primaryData = resolvePrimaryData(primaryChannelSafe) ?: LoginPrimaryButtonData(),
            secondaryData = resolveSecondaryData(secondaryChannelSafe) ?: LoginSecondaryButtonData()
        )
    }

    /**
     * Used for exactly one option; a null or unknown channel still yields a visible primary
     * button, but with default data.
     */
    private fun buildSingleOptionConfig(channel: String?): LoginButtonBlockConfig {
        val channelSafe = channel ?: "sms"
        return LoginButtonBlockConfig(
            primaryVisible = true,
            secondaryVisible = false,
            primaryData = resolvePrimaryData(channelSafe) ?: LoginPrimaryButtonData(),
            secondaryData = LoginSecondaryButtonData()
        )
    }

    /**
     * Fallback for an empty list or more than two options: one SMS primary button and no
     * secondary.
     */
    private fun buildDefaultBlockConfig(): LoginButtonBlockConfig {
        return LoginButtonBlockConfig(
            primaryVisible = true,
            secondaryVisible = false,
            primaryData = LoginPrimaryButtonData("SMS", R.drawable.ic_sms_white, "sms"),
            secondaryData = LoginSecondaryButtonData()
        )
    }

    /**
     * Matches only the exact lowercase ids sms and whatsapp; any other spelling, such as SMS,
     * returns null and the caller substitutes default data. The display name is fixed per channel,
     * while the third value is the input string itself.
     */
    private fun resolvePrimaryData(channel: String): LoginPrimaryButtonData? = when (channel) {
        "SMS".lowercase(Locale.getDefault()) -> LoginPrimaryButtonData("SMS", R.drawable.ic_sms_white, channel)
        "WHATSAPP".lowercase(Locale.getDefault()) -> LoginPrimaryButtonData(
            "WhatsApp",
            R.drawable.ic_wa_white,
            channel
        )
        else -> null
    }

    /**
     * Same mapping as resolvePrimaryData, producing the secondary button's data type.
     */
    private fun resolveSecondaryData(channel: String): LoginSecondaryButtonData? = when (channel) {
        "SMS".lowercase(Locale.getDefault()) -> LoginSecondaryButtonData(
            "SMS",
            R.drawable.ic_sms_white,
            channel
        )
        "WHATSAPP".lowercase(Locale.getDefault()) -> LoginSecondaryButtonData(
            "WhatsApp",
            R.drawable.ic_wa_white,
            channel
        )
        else -> null
    }

    /**
     * Returns the display name of the button recorded as clicked, primary when the flag is true
     * and secondary otherwise; a null name becomes SMS, so with the flag false and no secondary
     * data stored this returns SMS.
     */
    fun getPrimaryButtonLabel(): String {
        return if (isPrimaryButtonClicked()) {
            getLoginPrimaryButtonData().displayName ?: "SMS"
        } else {
            getLoginSecondaryButtonData().displayName ?: "SMS"
        }
    }

    /**
     * Same selection as getPrimaryButtonLabel, but yields the channel id and falls back to sms.
     */
    fun getPrimaryButtonChannel(): String {
        return if (isPrimaryButtonClicked()) {
            getLoginPrimaryButtonData().authType ?: "sms"
        } else {
            getLoginSecondaryButtonData().authType ?: "sms"
        }
    }

    fun setPrimaryButtonClicked(isPrimaryButtonClicked: Boolean) {
        primaryButtonClicked = isPrimaryButtonClicked
    }

    /**
     * Stores only the two data objects; the visibility flags in config are not applied here.
     */
    fun applyConfig(config: LoginButtonBlockConfig) {
        loginPrimaryButtonData = config.primaryData
        loginSecondaryButtonData = config.secondaryData
    }

    /**
     * Example: a list of three options yields the default SMS-only config, not the first two
     * entries.
     */
    fun buildButtonConfig(): LoginButtonBlockConfig {
        val configuration = Flores.getLoginConfiguration()
        val debugOptions = configuration?.authOptionsList ?: Flores.getSupportedOtpChannels()

        return if (debugOptions.isNotEmpty()) {
            when (debugOptions.size) {
                1 -> buildSingleOptionConfig(debugOptions[0])
                2 -> buildBlockConfig(debugOptions[0], debugOptions[1])
                else -> {
                    buildDefaultBlockConfig()
                }
            }
        } else {
            buildDefaultBlockConfig()
        }
    }

    /**
     * Shows or hides the containers and binds each button in its disabled state, with the same
     * size rules as buildButtonConfig but over the snapshot list. For zero or more than two
     * options, only the secondary container is hidden; the primary container keeps its current
     * visibility.
     */
    fun renderButtons(binding: FloresLoginButtonLayoutBinding, context: Context) {
        if (authOptionsList.isNotEmpty()) {
            when (authOptionsList.size) {
                1 -> showPrimaryOnly(binding, context)
                2 -> showBothButtons(binding, context)
                else -> {
                    showPrimaryButton(binding, context, "SMS", R.drawable.ic_sms_white, "sms")
                    binding.secondaryButtonContainer.visibility = View.GONE
                }
            }
        } else {
            showPrimaryButton(binding, context, "SMS", R.drawable.ic_sms_white, "sms")
            binding.secondaryButtonContainer.visibility = View.GONE
        }
    }

    /**
     * If the single option is neither sms nor whatsapp, the container is made visible but the
     * button is not bound, and the stored primary data keeps its previous value.
     */
    private fun showPrimaryOnly(binding: FloresLoginButtonLayoutBinding, context: Context) {
        binding.primaryButtonContainer.visibility = View.VISIBLE
        binding.secondaryButtonContainer.visibility = View.GONE
        val primaryChannel = authOptionsList[0] ?: "sms"

        when (primaryChannel) {
            "SMS".lowercase(Locale.getDefault()) -> showPrimaryButton(
                binding,
                context,
                "SMS",
                R.drawable.ic_sms_white,
                primaryChannel
            )
            "WHATSAPP".lowercase(Locale.getDefault()) -> {
                showPrimaryButton(
                    binding,
                    context,
                    "WhatsApp",
                    R.drawable.ic_wa_white,
                    primaryChannel
                )
            }
        }
    }

    /**
     * Each slot is bound on its own; a null or unknown secondary leaves that container visible but
     * unbound.
     */
    private fun showBothButtons(binding: FloresLoginButtonLayoutBinding, context: Context) {
        binding.primaryButtonContainer.visibility = View.VISIBLE
        binding.secondaryButtonContainer.visibility = View.VISIBLE
        val primaryChannel = authOptionsList[0] ?: "sms"
        val secondaryChannel = authOptionsList[1] ?: ""
        when (primaryChannel) {
            "SMS".lowercase(Locale.getDefault()) -> showPrimaryButton(
                binding,
                context,
                "SMS",
                R.drawable.ic_sms_white,
                primaryChannel
            )
            "WHATSAPP".lowercase(Locale.getDefault()) -> {
                showPrimaryButton(
                    binding,
                    context,
                    "WhatsApp",
                    R.drawable.ic_wa_white,
                    primaryChannel
                )
            }
        }
        when (secondaryChannel) {
            "SMS".lowercase(Locale.getDefault()) -> showSecondaryButton(
                binding,
                context,
                "SMS",
                R.drawable.ic_sms_white,
                secondaryChannel
            )
            "WHATSAPP".lowercase(Locale.getDefault()) -> {
                showSecondaryButton(
                    binding,
                    context,
                    "WhatsApp",
                    R.drawable.ic_wa_white,
                    secondaryChannel
                )
            }
        }
    }

    /**
     * Stores the data before binding, so getLoginPrimaryButtonData matches what was drawn; it
     * always binds in the disabled state.
     */
    private fun showPrimaryButton(
        binding: FloresLoginButtonLayoutBinding,
        context: Context,
        name: String,
        @DrawableRes icon: Int,
        channel: String
    ) {
        loginPrimaryButtonData = LoginPrimaryButtonData(name, icon, channel)
        binding.run {
            bindPrimaryButton(
                context,
                false,
                btnPrimary,
                primaryButtonContainer,
                loginPrimaryButtonData
            )
        }
    }

    /**
     * Secondary counterpart of showPrimaryButton, also binding in the disabled state.
     */
    private fun showSecondaryButton(
        binding: FloresLoginButtonLayoutBinding,
        context: Context,
        name: String,
        @DrawableRes icon: Int,
        channel: String
    ) {
        loginSecondaryButtonData = LoginSecondaryButtonData(name, icon, channel)
        binding.run {
            bindSecondaryButton(
                context,
                false,
                btnSecondary,
                secondaryButtonContainer,
                loginSecondaryButtonData
            )
        }
    }

    /**
     * Also callable from outside to change state later: true enables the button with a white icon
     * tint, false disables it with warm grey.
     */
    fun bindPrimaryButton(
        context: Context,
        loginButtonState: Boolean,
        button: Button,
        frameLayout: FrameLayout,
        loginPrimaryButtonData: LoginPrimaryButtonData
    ) {
        if (loginButtonState) {
            applyButtonStyle(
                button = button,
                layout = frameLayout,
                icon = loginPrimaryButtonData.icon,
                label = loginPrimaryButtonData.displayName,
                context = context,
                isEnabled = true,
                iconTintColorResId = R.color.white
            )
        } else {
            applyButtonStyle(
                button = button,
                layout = frameLayout,
                icon = loginPrimaryButtonData.icon,
                label = loginPrimaryButtonData.displayName,
                context = context,
                isEnabled = false,
                iconTintColorResId = R.color.warm_grey
            )
        }
    }

    /**
     * Like bindPrimaryButton, except that the enabled state tints the icon with the shared
     * colorPrimary colour.
     */
    fun bindSecondaryButton(
        context: Context,
        loginButtonState: Boolean,
        button: Button,
        frameLayout: FrameLayout,
        loginSecondaryButtonData: LoginSecondaryButtonData
    ) {
        if (loginButtonState) {
            applyButtonStyle(
                button = button,
                layout = frameLayout,
                icon = loginSecondaryButtonData.icon,
                label = loginSecondaryButtonData.displayName,
                context = context,
                isEnabled = true,
                iconTintColorResId = com.quadevel.androidcommons.R.color.colorPrimary
            )
        } else {
            applyButtonStyle(
                button = button,
                layout = frameLayout,
                icon = loginSecondaryButtonData.icon,
                label = loginSecondaryButtonData.displayName,
                context = context,
                isEnabled = false,
                iconTintColorResId = R.color.warm_grey
            )
        }
    }

    /**
     * Enables or disables the button and its container together, then sets the start icon, its
     * tint, the icon spacing and the label.
     */
    private fun applyButtonStyle(
        button: Button,
        layout: FrameLayout,
        @DrawableRes icon: Int?,
        label: String?,
        context: Context,
        isEnabled: Boolean,
        @ColorRes iconTintColorResId: Int
    ) {
        button.isEnabled = isEnabled
        layout.isEnabled = isEnabled
        // Places the icon on the left with no other drawables, using the SMS icon when icon is
        // null. This must come before the tint, because compoundDrawables[0] reads back the
        // drawable set here.
        button.setCompoundDrawablesWithIntrinsicBounds(icon ?: R.drawable.ic_sms_white, 0, 0, 0)
        button.compoundDrawables[0].setTint(
            ContextCompat.getColor(
                context,
                iconTintColorResId
            )
        )
        button.compoundDrawablePadding = context.resources
            .getDimensionPixelSize(com.quadevel.androidcommons.R.dimen.margin_8dp)

        // The label is formatted into the get_code_via string, and a null label becomes SMS.
        button.text = context.getString(R.string.get_code_via, label ?: "SMS")
    }

    /**
     * These getters return the stored objects, which change whenever applyConfig or a show method
     * runs.
     */
    fun getLoginPrimaryButtonData(): LoginPrimaryButtonData {
        return loginPrimaryButtonData
    }

    fun getLoginSecondaryButtonData(): LoginSecondaryButtonData {
        return loginSecondaryButtonData
    }

    fun isPrimaryButtonClicked(): Boolean {
        return primaryButtonClicked
    }
}
