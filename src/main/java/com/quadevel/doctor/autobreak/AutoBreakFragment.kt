/*
 * Sends the user to support from a screen with one handled button. onCreateView inflates the view
 * binding, onViewCreated makes this fragment the button's click listener, and onDestroyView drops
 * the binding. So the binding may only be read between those two callbacks. A tap on the support
 * button reads three config values. It then opens the dialer, an e-mail app or the in-app web
 * view, choosing the first option whose value is not empty.
 */
package com.quadevel.doctor.autobreak

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quadevel.androidcommons.webView.CommonWebViewActivity
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.FragmentAutoBreakBinding
import timber.log.Timber

class AutoBreakFragment : Fragment(), View.OnClickListener {

    private var _binding: FragmentAutoBreakBinding? = null

    /**
     * Throws if read before onCreateView or after onDestroyView, since _binding is null outside
     * that window.
     */
    private val binding get() = _binding!!

    /**
     * A null url does nothing; otherwise the url is handed to CommonWebViewActivity under the
     * "content_url" extra.
     */
    private fun openUrl(url: String?) {
        url?.also {
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra("content_url", url)
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // The context is null once the fragment is detached, and then nothing starts.
            context?.startActivity(intent)
        }
    }

    // Phone support takes priority over e-mail, which takes priority over the help page.
    private fun contactSupport() {
        DoctorApp.getInstance()
        val helpUrl = Injection.provideConfigResolver().resolveConfig("help_url", String::class.java)
        val supportPhone = Injection.provideConfigResolver().resolveConfig("support_phone_number", String::class.java)
        val supportEmail = Injection.provideConfigResolver().resolveConfig("support_email", String::class.java)
        // TextUtils.isEmpty treats both null and "" as empty, so a missing config value falls
        // through to the next option. If all three are empty, the tap does nothing.
        if (!TextUtils.isEmpty(supportPhone)) {
            dialPhone(supportPhone)
        } else if (!TextUtils.isEmpty(supportEmail)) {
            sendEmail(supportEmail)
        } else if (!TextUtils.isEmpty(helpUrl)) {
            openUrl(helpUrl)
        }
    }

    private fun dialPhone(phone: String?) {
        phone?.also {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still
            // places the call.
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context?.startActivity(intent)
            } catch (e: java.lang.Exception) {
                // Failures such as no app handling the intent are logged instead of crashing the
                // screen.
                Timber.e(e)
            }
        }
    }

    private fun sendEmail(email: String?) {
        email?.also {
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle mailto:
            // links, with the address already filled in.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_EMAIL, email)

            try {
                context?.startActivity(intent)
            } catch (e: java.lang.Exception) {
                Timber.e(e)
            }
        }
    }

    override fun onClick(view: View?) {
        view?.also {
            // Only the support button is handled, and taps from any other view are ignored.
            if (view.id == R.id.btnConatctSupport) {
                contactSupport()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAutoBreakBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Makes onClick receive this button's taps.
        binding.btnConatctSupport?.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment, which can outlive its view, does not keep the old
        // view hierarchy.
        _binding = null
    }
}
