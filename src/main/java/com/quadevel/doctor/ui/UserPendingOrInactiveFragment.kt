/*
 * Shows an information screen for a pending or inactive user, taking its title, message and phone
 * number from the arguments set by newInstance and keeping the layout's text when any of them is
 * empty. It builds a support line whose contact text is coloured and clickable; a tap opens the
 * dialer, an email composer or a help web page, using the first support config value that is
 * non-empty. Both buttons remove the fragment from its manager before notifying the host through
 * Callback. The callback is attached in onAttach only when the context implements it, and without
 * it the primary button finishes the activity.
 */
package com.quadevel.doctor.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.analytics.AnalyticalLogger
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.util.SafeLinkMovementMethod
import com.quadevel.doctor.databinding.FragmentPendingOrInactiveInfoBinding
import com.quadevel.doctor.util.TextUtil
import com.quadevel.flores.activity.WebviewActivity
import kotlin.jvm.JvmStatic
import timber.log.Timber

class UserPendingOrInactiveFragment : androidx.fragment.app.Fragment() {

    /**
     * Set only in onAttach; stays null when the host does not implement Callback.
     */
    private var callback: Callback? = null
    private lateinit var binding: FragmentPendingOrInactiveInfoBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentPendingOrInactiveInfoBinding.inflate(inflater, container, false)
        // Runs on every view creation, so a recreated view logs another page view.
        AnalyticalLogger.trackUnregisteredUserPageView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        args?.let {
            val titleText = it.getCharSequence(TITLE)
            if (!TextUtils.isEmpty(titleText)) {
                binding.tvTitle.text = titleText
            }

            val messageText = it.getCharSequence(MESSAGE)
            if (!TextUtils.isEmpty(messageText)) {
                binding.tvMessage.text = messageText
            }

            val phoneNumber = it.getString(PHONE_NUMBER)
            if (!TextUtil.isNullOrEmpty(phoneNumber)) {
                binding.profilePhoneNumber.text = phoneNumber
            }
        }

        val contactInformation = getString(R.string.customer_service_link)
        val supportInfo =
            getString(R.string.customer_service_contact_info_format, contactInformation)
        // Create a ClickableSpan. We will use this to create our link
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(textView: View) {
                // Ignores a tap that arrives after the fragment is detached; openSupportContact
                // itself launches from the application instance, not this context.
                context ?: return
                openSupportContact()
            }
        }
        // For example, with supportInfo "Call us at HELP" and link text "HELP", the start is 11
        // and the end is 15; if the link text is absent, indexOf gives -1 and the spans below are
        // skipped.
        val startIndexOfLink = supportInfo.indexOf(contactInformation)
        // We need to also provide the end index, which is the start plus
        // the length of our link text
        val endIndexOfLink: Int = startIndexOfLink + contactInformation.length
        val spannableString = SpannableStringBuilder(supportInfo)
        // HighLight the contact information link with required color
        if (startIndexOfLink >= 0) {
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.link_color
                    )
                ),
                startIndexOfLink,
                endIndexOfLink,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Apply the ClickableSpan and make it clickable
            spannableString.setSpan(
                clickableSpan,
                startIndexOfLink,
                endIndexOfLink,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        // The view's link colour also drives the ClickableSpan's default paint, so both spans show
        // the same colour.
        binding.customerServiceInfo.setLinkTextColor(
            ContextCompat.getColor(requireContext(), R.color.link_color))
        // A link movement method is needed for the ClickableSpan to receive taps.
        binding.customerServiceInfo.movementMethod = SafeLinkMovementMethod.getInstance()
        binding.customerServiceInfo.text = spannableString

        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.positiveButton.setOnClickListener {
            dismissFragment()
            if (callback != null) {
                callback?.onPrimaryActionClicked()
            } else {
                activity?.finish()
            }
        }

        binding.changeNumber.setOnClickListener {
            dismissFragment()
            // Unlike the primary button, nothing else happens here when no callback is attached;
            // the fragment is only removed.
            callback?.onChangeNumberRequested()
        }
    }

    private fun ensureSessionConfigured() {
        // Initializes the data manager with the application instance when it is not loaded yet,
        // before config values are resolved in openSupportContact.
        if (!DoctorApp.dataManager.isLoaded()) {
            DoctorApp.dataManager.init(DoctorApp.instance)
        }
    }

    private fun dismissFragment() {
        val manager = fragmentManager
        // Returns without doing anything when the fragment has no manager.
        val transaction: FragmentTransaction = manager?.beginTransaction() ?: return
        // Any failure from remove or commit, such as committing after state has been saved, is
        // swallowed and leaves the fragment in place.
        try {
            transaction.remove(this)
            transaction.commit()
        } catch (throwable: Throwable) {
        }
    }

    fun openSupportContact() {
        ensureSessionConfigured()
        // Because the application context is used, every launch below adds FLAG_ACTIVITY_NEW_TASK,
        // as starting an activity from a non-activity context requires it.
        val context = DoctorApp.instance
        val helpUrl = Injection.provideConfigResolver()
            .resolveConfig("help_url", String::class.java)
        val supportNumber = Injection.provideConfigResolver()
            .resolveConfig("support_phone_number", String::class.java)
        val supportEmail = Injection.provideConfigResolver()
            .resolveConfig("support_email", String::class.java)
        // The checks run in order: phone number, then email, then help URL; if all three are
        // empty, nothing happens.
        if (!TextUtils.isEmpty(supportNumber)) {
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + supportNumber))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e)
            }
        } else if (!TextUtils.isEmpty(supportEmail)) {
            val intent: Intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$supportEmail"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_EMAIL, supportEmail)
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                Timber.e(e)
            }
        } else if (!TextUtils.isEmpty(helpUrl)) {
            val i = Intent(context, WebviewActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.putExtra("Url", helpUrl)
            context.startActivity(i)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            this.callback = context
        }
    }

    interface Callback {
        fun onPrimaryActionClicked()
        fun onChangeNumberRequested()
    }

    companion object {

        private const val TITLE = "title"
        private const val MESSAGE = "message"
        private const val PHONE_NUMBER = "phoneNumber"

        @JvmStatic
        fun newInstance(
            title: CharSequence,
            message: CharSequence,
            phoneNumber: String
        ): UserPendingOrInactiveFragment {
            val fragment = UserPendingOrInactiveFragment()
            // The constructor argument is only an initial capacity hint; all three arguments still
            // fit.
            val args = Bundle(2)
            args.putCharSequence(TITLE, title)
            args.putCharSequence(MESSAGE, message)
            args.putString(PHONE_NUMBER, phoneNumber)
            fragment.arguments = args
            return fragment
        }
    }
}
