/*
 * Displays the bug report form, a failure panel and a success panel, switching between them by
 * visibility. It forwards submit, retry and cancel to a presenter that is injected through
 * setPresenter. Submit and retry are blocked with a snackbar when there is no network. The
 * presenter is started in onStart and stopped in onStop, so results that arrive while the fragment
 * is stopped do not touch the views. After a success, an auto-close is posted for 3000 ms and
 * notifies the host's FragmentRenderCallback. A back press instead deletes the logs through its
 * own use case and then pops the back stack.
 */
package com.quadevel.doctor.bugreport.presentation

import com.quadevel.androidcommons.arch.UCError
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.androidcommons.misc.KeyboardUtil
import com.quadevel.androidcommons.misc.addBackPressCallback
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.bugreport.domain.usecase.UCDeleteLogs
import com.quadevel.doctor.databinding.FragmentReportBugBinding
import com.quadevel.doctor.interfaces.FragmentRenderCallback
import com.quadevel.doctor.runnables.KillableRunnable
import timber.log.Timber

/**
 * Fragment to start report bug
 */
class ReportBugFragment : BaseFragment(), ReportBugContract.View {

    /**
     * Null until the presenter's constructor calls setPresenter. Every use goes through ?., so the
     * buttons and lifecycle calls do nothing if no presenter was attached.
     */
    private var mPresenter: ReportBugContract.Presenter? = null

    /**
     * Set in onCreateView, so the view methods below must only run while the view exists.
     */
    private lateinit var binding: FragmentReportBugBinding

    /**
     * Created once on the first success and reused for every later auto-close.
     */
    private var killableRunnable: KillableRunnable? = null

    /**
     * Non-null only when the host context implements FragmentRenderCallback; otherwise
     * closeFragment has no effect.
     */
    private var fragmentRenderCallback: FragmentRenderCallback? = null

    override fun setPresenter(presenter: ReportBugContract.Presenter) {
        mPresenter = presenter
    }

    override fun hideProgress() {
        binding.progressBarView.visibility = View.GONE
    }

    override fun showProgress() {
        binding.progressBarView.visibility = View.VISIBLE
        showProgressBarView(binding.progressBarView, getString(R.string.plese_wait_message))
    }

    /**
     * Exactly one of the three containers is visible at a time; here it is the failure panel.
     */
    override fun showFailure() {
        binding.reportBugContainer.visibility = View.GONE
        binding.reportBugFailureContainer.visibility = View.VISIBLE
        binding.reportBugSuccessContainer.visibility = View.GONE
    }

    /**
     * Hides the host action bar and shows the success panel with its message. It then starts the
     * 3000 ms auto-close.
     */
    override fun showSuccess() {
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        actionBar?.hide()

        binding.reportBugContainer.visibility = View.GONE
        binding.reportBugFailureContainer.visibility = View.GONE

        binding.inclLayoutPresSubmitted.successMessage.setText(R.string.bug_report_success_message)
        binding.reportBugSuccessContainer.visibility = View.VISIBLE
        scheduleAutoClose()
    }
    override fun getUserComments(): String {
        return binding.etUserComments.text.toString()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FragmentRenderCallback) {
            fragmentRenderCallback = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentReportBugBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The runnable was posted on a view in this layout, so it is marked not alive before that
        // view is torn down.
        killableRunnable?.setAlive(false)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sets the presenter's isActive flag, which gates every use case result it delivers.
        mPresenter?.start()
    }

    override fun onStop() {
        super.onStop()
        mPresenter?.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            // The back press deletes the logs and then leaves the screen, instead of simply
            // closing.
            it.addBackPressCallback { clearLogs() }
        }

        binding.btnReport.setOnClickListener {
            activity?.let {
                KeyboardUtil.hideKeyboard(it, binding.reportBugContainer)
            }

            // The keyboard is hidden first. When offline, only the snackbar appears and the
            // presenter is not called.
            if (ConnectivityUtils.isNetworkAvailable(activity)) {
                mPresenter?.submitReport()
            } else {
                showNoInternetSnackBar()
            }
        }

        binding.inclLayoutReportBugFail.btnReportFc.setOnClickListener {
            // If the fragment has no activity, the retry click does nothing at all, including no
            // snackbar.
            activity?.let {
                if (ConnectivityUtils.isNetworkAvailable(it)) {
                    mPresenter?.retryReport()
                } else {
                    showNoInternetSnackBar()
                }
            }
        }
        binding.btnCancel.setOnClickListener { closeReportBug() }

        binding.inclLayoutReportBugFail.btnCancelFc.setOnClickListener {
            closeReportBug()
        }
    }

    private fun showNoInternetSnackBar() {
        activity?.let {
            // The snackbar attaches to the first child of android.R.id.content, which is the
            // activity's own layout root; the cast requires that root to be a ViewGroup.
            UtilSnackBar
                .Builder()
                .setRootView(it.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
                .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
                .setActionTextColor(resources.getColor(R.color.bottom_button_color))
                .setMessage(it.resources.getString(R.string.error_no_internet))
                .build()
                .show()
        }
    }

    private fun clearLogsAndExit() {
        // Builds its own UCDeleteLogs on the default repository, separate from the one the
        // presenter received from the activity.
        val mUCDeleteLogs = UCDeleteLogs(
            Injection.provideDefaultReportBugRepository()
        )

        val requestValues = UCDeleteLogs.RequestValues()

        UseCaseHandler.getInstance().execute(mUCDeleteLogs,
            requestValues,
            object : UseCase.UseCaseCallback<UCDeleteLogs.ResponseValue> {
                override fun onSuccess(response: UCDeleteLogs.ResponseValue) {
                    Timber.d("clearReportBugLogs Success")
                    // Pops the back stack on success and on error alike, so leaving never depends
                    // on whether deletion worked. The isAdded check keeps parentFragmentManager
                    // from being read after the fragment is detached.
                    if (isAdded) {
                        parentFragmentManager.popBackStack()
                    }
                }

                override fun onError(ucError: UCError) { val error = ucError as ApiError
                    Timber.d("clearReportBugLogs failure")
                    if (isAdded) {
                        parentFragmentManager.popBackStack()
                    }
                }
            }
        )
    }

    /**
     * Only notifies the host; the fragment does not remove itself here.
     */
    private fun closeFragment() {
        fragmentRenderCallback?.onRenderComplete()
    }

    companion object {
        @JvmStatic
        fun newInstance() = ReportBugFragment()
    }

    /**
     * Each call posts the same runnable again, 3000 ms later on the success container. For
     * example, showSuccess at t=0 leads to closeFragment at about t=3 s unless the view is
     * destroyed first.
     */
    fun scheduleAutoClose() {
        if (killableRunnable == null) {
            killableRunnable = object : KillableRunnable() {
                public override fun execute() {
                    closeFragment()
                }
            }
        }

        binding.reportBugSuccessContainer.postDelayed(killableRunnable, 3000)
    }

    fun clearLogs() {
        clearLogsAndExit()
    }

    /**
     * Asks the presenter to delete the logs and then notifies the host right away, without waiting
     * for the deletion to finish.
     */
    fun closeReportBug() {
        activity?.let {
            KeyboardUtil.hideKeyboard(it, binding.reportBugContainer)
        }
        mPresenter?.cancelReport()
        closeFragment()
    }
}
