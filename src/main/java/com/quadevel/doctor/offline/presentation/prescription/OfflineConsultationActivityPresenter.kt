/*
 * Runs the offline consultation screen. It tracks whether a consultation is ongoing, plus that
 * consultation's id and status. View actions become use-case runs or direct API calls, and their
 * results go back to the view or to the attached list presenter. The ongoing state is set by
 * loadOngoingConsultation, by EventBus events while registered between start and stop, and by
 * discard and close outcomes. Creating a prescription runs complete and then close, or close alone
 * once the status is "completed". The companion functions forward to private members and are what
 * the network callbacks call.
 */
package com.quadevel.doctor.offline.presentation.prescription

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ApiError
import com.quadevel.androidcommons.network.ErrorResponseParser
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.androidcommons.arch.UseCaseHandler
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.doctor.DoctorConsultationService
import com.quadevel.doctor.events.updateEvents.OfflineConsultationCreated
import com.quadevel.doctor.events.updateEvents.OfflineConsultationDiscarded
import com.quadevel.doctor.events.updateEvents.OfflineConsultationSubmitted
import com.quadevel.doctor.events.updateEvents.OfflineDiscardCompleteEvent
import com.quadevel.doctor.events.updateEvents.ShowApotikDialog
import com.quadevel.doctor.offline.domain.usecase.UCDiscardConsultation
import com.quadevel.doctor.offline.domain.usecase.UCGetConsultationDetail
import com.quadevel.doctor.offline.domain.usecase.UCSearchConsultation
import com.quadevel.doctor.offline.presentation.list.OfflineConsultationMobileFragmentPresenter
import com.quadevel.doctor.util.ErrorUtils
import com.quadevel.madura.events.ConsultationCloseSuccess
import com.quadevel.madura.events.OnRecommendationSubmitted
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OfflineConsultationActivityPresenter constructor(
        private val mUseCaseHandler: UseCaseHandler,
        private val mView: OfflineConsultationActivityContract.View,
        private val mUCSearchOnGoingConsultation: UCSearchConsultation,
        private val mUCDiscardConsultation: UCDiscardConsultation,
        private val mUCGetConsultationDetail: UCGetConsultationDetail) : OfflineConsultationActivityContract.Presenter {
    /**
     * Set by attachListPresenter. Every forward to it uses ?., so search results and refreshes
     * made before attaching are silently dropped.
     */
    private var offlineConsultationMobileFragmentPresenter: OfflineConsultationMobileFragmentPresenter? = null
    /**
     * Read by hasOngoingConsultation. The discard and submit events clear only this flag, leaving
     * the id and status as they were.
     */
    private var isOnGoingConsultation: Boolean = false
    private var ongoingConsultationId: String? = null
    /**
     * Defaults to "started" and is reset to "started" after a successful close. A value of
     * "completed" sends onCreatePrescriptionClicked down the close-only path.
     */
    private var consultationStatus: String = "started"

    init {
        // The presenter hands itself to the view at construction, before start registers it on
        // EventBus.
        mView.setPresenter(this)
    }

    override fun attachListPresenter(offlineConsultationMobilePresenter: OfflineConsultationMobileFragmentPresenter) {
        this.offlineConsultationMobileFragmentPresenter = offlineConsultationMobilePresenter
    }

    /**
     * Events posted between stop and the next start are not received, so the ongoing flag can lag
     * behind them.
     */
    override fun stop() {
        EventBus.getDefault().unregister(this)
    }

    fun loadOngoingConsultation() {
        // Both started and completed consultations count as ongoing here, since either one still
        // needs closing.
        val requestValues = UCSearchConsultation.RequestValues("started,completed", 1)
        mUseCaseHandler.execute(mUCSearchOnGoingConsultation, requestValues, object : UseCase.UseCaseCallback<UCSearchConsultation.ResponseValue> {
            override fun onSuccess(response: UCSearchConsultation.ResponseValue) {

                var consultations = response.consultationList

                // Only the first consultation is used. On a null or empty list the earlier state
                // is kept, not cleared. For example, a first item with id "a1" and a null status
                // gives id "a1" and status "started".
                if (!consultations.isNullOrEmpty()) {
                    ongoingConsultationId = consultations!!.get(0).consultationId ?: ""
                    isOnGoingConsultation = true
                    consultationStatus = consultations.get(0).consultationStatus ?: "started"
                }

                // Results reach the list whether or not a consultation was found.
                showSearchResults(response)
            }

            override fun onError(error: UCError) {
                // A failed search only refreshes the list and leaves the ongoing state untouched.
                refreshOfflineList()
            }
        })
    }

    @Subscribe
    fun onConsultationCreated(e: OfflineConsultationCreated) {
        isOnGoingConsultation = true
        ongoingConsultationId = e.consultationId
    }

    @Subscribe
    fun onConsultationDiscarded(e: OfflineConsultationDiscarded) {
        isOnGoingConsultation = false
    }


    @Subscribe
    fun onConsultationSubmitted(e: OfflineConsultationSubmitted) {
        isOnGoingConsultation = false
    }

    override fun hasOngoingConsultation(): Boolean {
        return isOnGoingConsultation
    }

    override fun start() {
        // EventBus throws if a subscriber registers twice, so repeated start calls are guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onBackPressed() {
        val cancelOfflineConsultation = UCDiscardConsultation.CancelOfflineConsultation("doctor_cancelled", "test", "test")
        // A missing id is sent as an empty string rather than skipping the call.
        val discardConsultationRequestValues = UCDiscardConsultation.RequestValues(ongoingConsultationId ?: "", cancelOfflineConsultation)

        mUseCaseHandler.execute(mUCDiscardConsultation, discardConsultationRequestValues, object : UseCase.UseCaseCallback<UCDiscardConsultation.ResponseValue> {
            override fun onError(error: UCError) {
                // The error is cast with as?, so an error that is not an ApiError becomes null
                // before the check. Only scheduling conflicts reach the view; other failures show
                // nothing.
                if (ErrorUtils.isApiSchedulingConflict(error as? ApiError)) {
                    showSessionExpired()
                }
            }

            override fun onSuccess(response: UCDiscardConsultation.ResponseValue) {
                // The list is cleared by showing an empty result. The flag is cleared before the
                // event is posted, so subscribers see no ongoing consultation.
                showSearchResults(UCSearchConsultation.ResponseValue(ArrayList()))
                isOnGoingConsultation = false
                EventBus.getDefault().post(OfflineDiscardCompleteEvent())
            }
        })
    }


    companion object {
        fun showSessionExpired(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.showSessionExpired()
        }

        fun showSearchResults(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter, response: UCSearchConsultation.ResponseValue) {
            offlineConsultationActivityPresenter.showSearchResults(response)
        }

        fun refresh(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.refreshOfflineList()
        }

        fun getView(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter): OfflineConsultationActivityContract.View {
            return offlineConsultationActivityPresenter.mView
        }

        fun setOnGoingConsultation(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter, isOnGoingConsultation: Boolean) {
            offlineConsultationActivityPresenter.isOnGoingConsultation = isOnGoingConsultation
        }

        fun setOngoingConsultationId(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter, id: String) {
            offlineConsultationActivityPresenter.ongoingConsultationId = id
        }

        fun closeOngoingConsultation(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.closeOngoingConsultation()
        }

        fun setConsultationStatus(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter, consultationStatus: String) {
            offlineConsultationActivityPresenter.consultationStatus = consultationStatus
        }
        fun hideLoader(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.hideLoader()
        }
        fun resetStatusToDefault(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.resetStatusToDefault()
        }
        fun onError(offlineConsultationActivityPresenter: OfflineConsultationActivityPresenter) {
            offlineConsultationActivityPresenter.onError()
        }
    }

    /**
     * Shows no loader itself but hides it on every outcome. On success it posts the close event,
     * shows the loader, resets the status, finishes the activity, clears the flag, then posts the
     * recommendation and dialog events. The status and id are left unchanged on failure.
     */
    private fun closeOngoingConsultation() {
        DoctorConsultationService.apiService.closeConsultation(ongoingConsultationId ?: "").enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {
                hideLoader(this@OfflineConsultationActivityPresenter)
                onError(this@OfflineConsultationActivityPresenter)
            }

            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                hideLoader(this@OfflineConsultationActivityPresenter)
                if (response.isSuccessful) {
                    EventBus.getDefault().post(ConsultationCloseSuccess())
                    getView(this@OfflineConsultationActivityPresenter).showLoader()
                    resetStatusToDefault(this@OfflineConsultationActivityPresenter)
                    getView(this@OfflineConsultationActivityPresenter).finishActivity()
                    setOnGoingConsultation(this@OfflineConsultationActivityPresenter, false)
                    EventBus.getDefault().post(OnRecommendationSubmitted(false, false))
                    EventBus.getDefault().post(ShowApotikDialog())
                    return
                }
                // The error body may be absent. Anything the parser returns that is not an
                // ApiError counts as no error, and then nothing is shown.
                val apiError = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), ApiError::class.java) as? ApiError
                if (apiError != null) {
                    if (ErrorUtils.isApiSchedulingConflict(apiError)) {
                        showSessionExpired(this@OfflineConsultationActivityPresenter)
                    }
                }
            }
        })
    }
    private fun resetStatusToDefault() {
        consultationStatus = "started"
    }

    /**
     * Uses the same view call as the generic error, so the user sees no difference.
     */
    private fun showSessionExpired() {
        mView.showError()
    }

    override fun onCreatePrescriptionClicked() {
        // The comparison ignores case, so "Completed" also takes the close-only path. Any other
        // value, including "started", completes first.
        if (consultationStatus.equals("completed", true)) {
            closeOngoingConsultation()
        } else {
            completeOngoingConsultation()
        }
    }

    /**
     * The status is set to "completed" only after a successful complete. If the close that follows
     * fails, the next click skips completing and retries only the close.
     */
    private fun completeOngoingConsultation() {
        showLoading()
        DoctorConsultationService.apiService.completeConsultation(ongoingConsultationId ?: "").enqueue(object : Callback<JSONObject> {
            override fun onFailure(call: Call<JSONObject>, t: Throwable) {
                hideLoader(this@OfflineConsultationActivityPresenter)
                onError(this@OfflineConsultationActivityPresenter)
            }

            override fun onResponse(call: Call<JSONObject>, response: Response<JSONObject>) {
                hideLoader(this@OfflineConsultationActivityPresenter)
                if (response.isSuccessful) {
                    setConsultationStatus(this@OfflineConsultationActivityPresenter, "completed")
                    closeOngoingConsultation(this@OfflineConsultationActivityPresenter)
                    return
                }
                // Failures other than a scheduling conflict leave the loader hidden and show no
                // error.
                val apiError = ErrorResponseParser.parseJson(response.errorBody()?.charStream(), ApiError::class.java) as? ApiError
                if (apiError != null) {
                    if (ErrorUtils.isApiSchedulingConflict(apiError)) {
                        showSessionExpired(this@OfflineConsultationActivityPresenter)
                        return
                    }
                }
            }
        })
    }

    private fun onError() {
        mView.showError()
    }

    private fun hideLoader() {
        mView.hideLoader()
    }

    /**
     * The loading state here is the view's create-prescription display.
     */
    private fun showLoading() {
        mView.showCreatePrescription()
    }
    /**
     * No-op until a list presenter is attached.
     */
    private fun showSearchResults(response: UCSearchConsultation.ResponseValue) {
        offlineConsultationMobileFragmentPresenter?.showSearchResults(response)
    }

    private fun refreshOfflineList() {
        offlineConsultationMobileFragmentPresenter?.refreshView()
    }
}
