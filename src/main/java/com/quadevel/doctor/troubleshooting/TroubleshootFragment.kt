/*
 * Inflates a view binding, shows the battery-saver group only when the auto-start helper reports
 * support for this device, and sends both buttons to one onClick. The notification button opens
 * this app's system notification settings, and the battery-saver button opens the auto-start
 * settings. The binding exists only between onCreateView and onDestroyView.
 */
package com.quadevel.doctor.troubleshooting

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.judemanutd.autostarter.AutoStartPermissionHelper
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.FragmentTroubleShootBinding

/**
 * Troubleshooting screen with shortcuts to the app's notification settings
 * and, where supported, to the auto-start settings.
 */
class TroubleshootFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not keep a destroyed
     * view hierarchy.
     */
    private var _binding: FragmentTroubleShootBinding? = null

    /**
     * Throws if read outside that window, for example after onDestroyView.
     */
    private val binding: FragmentTroubleShootBinding
        get() = _binding!!

    private fun openNotificationSettings() {
        val intent = Intent()
        intent.action = android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS
        // The package is sent under both the "app_package" key and the APP_PACKAGE extra, along
        // with the uid, covering the key names that different settings screens may read.
        intent.putExtra(
            "app_package",
            context?.packageName
        )
        intent.putExtra(android.provider.Settings.EXTRA_APP_UID, context?.applicationInfo?.uid)
        intent.putExtra("android.provider.extra.APP_PACKAGE", context?.packageName)
        startActivity(intent)
    }

    private fun updateBatterySaverVisibility(batterySaverGroup: View?) {
        // Called from onViewCreated, while the fragment is attached, so requireContext does not
        // throw here.
        if (AutoStartPermissionHelper.getInstance().hasAutoStartPermission(requireContext())) {
            batterySaverGroup?.visibility = View.VISIBLE
        } else {
            batterySaverGroup?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Both buttons share this listener, and any other id is ignored.
        when (v?.id) {
            R.id.btnOpenSettingsNotification -> {
                openNotificationSettings()
            }
            R.id.btnBatterySaver -> {
                // Skips the call when the fragment is detached, so the requireContext inside
                // cannot throw.
                context?.let {
                    AutoStartPermissionHelper.getInstance().openAutoStartSettings(
                        requireContext()
                    )
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTroubleShootBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateBatterySaverVisibility(binding.batterySaverGroup)
        binding.btnOpenSettingsNotification.setOnClickListener(this)
        binding.btnBatterySaver.setOnClickListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
