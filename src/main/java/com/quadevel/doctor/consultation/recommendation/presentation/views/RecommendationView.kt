/*
 * Abstract card frame for one recommendation: it inflates a bordered layout, puts the subclass's
 * inner view into the content container and switches the card between draft and sent
 * presentations. Callers choose the presentation with setSentView, showSentState,
 * showSubmittedState, bindDate, showUnsentState or showViewDetailsState. Each of these rebuilds
 * the popup menu from canRevise, viewState and deleteEnabled, so those values must be set first.
 * Clicks on the call-to-action buttons and menu items go to the RecommendationViewListener, tagged
 * with the subclass's RecommendationType. For lab test referrals, the draft send button first
 * checks a per-consultation notes-edited flag in shared preferences and may call the bottom sheet
 * callback instead of sending.
 */
package com.quadevel.doctor.consultation.recommendation.presentation.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import com.quadevel.doctor.consultation.chat.util.Util
import com.quadevel.doctor.consultation.databinding.RecommendationViewBorderViewBinding
import com.quadevel.doctor.consultation.summary.domain.TreatmentNotes
import com.quadevel.doctor.consultation.summary.presentation.BottomSheetCallback
import com.quadevel.doctor.consultation.summary.presentation.DoctorNotesUpdationConfirmationBottmSheet
import com.quadevel.doctor.consultation.util.buildStatusLabel
import com.quadevel.eprescription.R
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.Recommendation
import com.quadevel.doctor.consultation.R as ConsultationR
import com.quadevel.qchat.R as QchatR

/**
 * Base abstract class for all recommendation cards.
 * Handles common functionality like the checkbox, popup menu, and sent/unsent state.
 */
abstract class RecommendationView : FrameLayout {

    /**
     * Read only when setupPopupMenu runs, so it must be set before the state method that rebuilds
     * the menu. With SENT it chooses between a revise-only menu and a hidden checkbox.
     */
    private var canRevise: Boolean = false

    fun setCanRevise(canRevise: Boolean) {
        this.canRevise = canRevise
    }

    protected lateinit var borderView: RecommendationViewBorderViewBinding

    /**
     * Assigning this directly does not rebuild the menu or the labels. The state methods set it
     * and then call setupPopupMenu, which reads it, but showViewDetailsState leaves it unchanged.
     */
    var viewState: RecommendationViewState =
        RecommendationViewState.UNSENT

    protected var recommendationViewListener: RecommendationViewListener? = null
    private var mContext: Context? = null
    private var imageSrc: Drawable? = null
    private var titleRecommendation: String? = ""
    /**
     * Null until the first state method runs, so tapping the checkbox before then does nothing.
     * Each rebuild replaces the previous menu.
     */
    private var popupMenu: PopupMenu? = null
    /**
     * Starts true and is only ever cleared, by disableDelete. It affects only the Delete item of
     * the draft menu.
     */
    private var deleteEnabled: Boolean = true
    private var bottomSheetCallback: BottomSheetCallback? = null
    private var consultationId: String? = null
    private var isDoctornotesEdited: Boolean = false
    private var isAlertBottomSheetshown: Boolean = false

    /**
     * No attributes are read here, so the icon stays null and the title stays empty.
     */
    constructor(context: Context) : super(context) {
        inflateView()
    }

    /**
     * Reads the icon and title attributes before inflating, because inflateView copies them onto
     * the border layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BottomSheetRecommendationView,
            0,
            0
        )
        try {
            imageSrc = a.getDrawable(R.styleable.BottomSheetRecommendationView_recommendationSrc)
            titleRecommendation =
                a.getString(R.styleable.BottomSheetRecommendationView_recommendationTitle)
        } finally {
            // Runs even if reading an attribute throws. The TypedArray must not be used after
            // recycling.
            a.recycle()
        }

        inflateView()
    }

    /**
     * Returns the view to be inserted into the content container.
     *
     * @return View.
     */
    abstract fun getInnerViewId(): View

    /**
     * The recommendation type of the current view.
     */
    abstract fun getRecommendationType(): RecommendationType

    abstract fun bindView(
        recommendation: Recommendation?,
        isReadonly: Boolean? = false,
        isProfileconsent: Boolean? = false,
        treatmentNotes: TreatmentNotes? = null,
    )

    /**
     * Called from the constructors, so getInnerViewId runs before subclass property initializers.
     * Implementations must not depend on subclass fields that are initialised in their
     * declarations.
     */
    protected open fun inflateView() {
        borderView = RecommendationViewBorderViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        borderView.contentContainer.addView(getInnerViewId())

        borderView.ivIcon.setImageDrawable(imageSrc)
        borderView.tvRecommendationTitle.text = titleRecommendation

        // The send listener set here is later replaced by setSentView and showUnsentState.
        setupClickListeners()
    }

    private fun setupClickListeners() {
        borderView.ivCheckbox.setOnClickListener { popupMenu?.show() }
        borderView.ctaButton.setOnClickListener {
            recommendationViewListener?.onSendClick(getRecommendationType())
        }
    }

    private fun setupPopupMenu() {
        // Inflate the popup menu
        val popup = PopupMenu(context, borderView.ivCheckbox)
        popupMenu = popup
        popup.setForceShowIcon(true)
        popup.menuInflater
            .inflate(
                ConsultationR.menu.consultation_summary_card_menu,
                popup.menu,
            )

        // Three cases. A sent, revisable card shows only Revise. A sent card that cannot be
        // revised hides the checkbox, so the menu cannot be opened. Anything else is treated as a
        // draft, with Edit and, unless disableDelete was called, Delete.
        if (canRevise && viewState == RecommendationViewState.SENT) {
            popup.menu.findItem(ConsultationR.id.item_revise).setVisible(true)
            popup.menu.findItem(ConsultationR.id.item_edit).setVisible(false)
            popup.menu.findItem(ConsultationR.id.item_delete).setVisible(false)
        } else if (!canRevise && viewState == RecommendationViewState.SENT) {
            borderView.ivCheckbox.visibility = View.GONE
        } else {
            // Status: UNSENT
            popup.menu.findItem(ConsultationR.id.item_revise).setVisible(false)
            popup.menu.findItem(ConsultationR.id.item_edit).setVisible(true)
            popup.menu.findItem(ConsultationR.id.item_delete).setVisible(deleteEnabled)
        }

        // Each menu action passes this card's type to the listener. Returning true marks the click
        // as handled.
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                ConsultationR.id.item_edit -> {
                    recommendationViewListener?.onEditClick(getRecommendationType())
                    true
                }

                ConsultationR.id.item_delete -> {
                    recommendationViewListener?.onDeleteClick(getRecommendationType())
                    true
                }

                ConsultationR.id.item_revise -> {
                    recommendationViewListener?.onReviseClick(getRecommendationType())
                    true
                }

                else -> false
            }
        }
    }

    fun isUnsent(): Boolean = viewState == RecommendationViewState.UNSENT

    fun setListener(listener: RecommendationViewListener) {
        this.recommendationViewListener = listener
    }

    /**
     * Swaps the send button for the review button. A later call to setupEditClickListener replaces
     * this review action with an edit action.
     */
    fun showReviewButton() {
        borderView.ctaButton.visibility = View.GONE
        borderView.ctaReview.visibility = View.VISIBLE
        borderView.ctaReview.setOnClickListener {
            recommendationViewListener?.onReviewClick(getRecommendationType())
        }
    }

    interface OnTreatmentViewDetailsCallback {
        fun onCustomActionClick()
    }

    private var onTreatmentViewDetailsClickListener: OnTreatmentViewDetailsCallback? = null
    fun setOnCustomActionClickListener(onCustomActionClickListener: OnTreatmentViewDetailsCallback) {
        this.onTreatmentViewDetailsClickListener = onCustomActionClickListener
    }

    fun setSentView(
        sentByName: String? = "",
        isProfileDataUpdated: Boolean = false,
        hasCustomAction: Boolean? = false,
        sentAt: String? = null,
    ) {
        setCtaEnabled(true)
        // Set before setupPopupMenu reads it, so the menu is built for the sent branch.
        viewState = RecommendationViewState.SENT
        borderView.tvReview.visibility = View.GONE
        borderView.ctaReview.visibility = View.GONE
        setupPopupMenu()

        if (Util.isEmptyString(sentAt)) {
            setCtaText(resources.getString(R.string.review_btn))
        } else {
            setCtaText(resources.getString(QchatR.string.view_details))
        }

        // Replaces any earlier send listener, so the button now opens details: the custom callback
        // when hasCustomAction is true, otherwise onViewDetailsClick.
        borderView.ctaButton.setOnClickListener {
            if (hasCustomAction == true) {
                onTreatmentViewDetailsClickListener?.onCustomActionClick()
            } else {
                recommendationViewListener?.onViewDetailsClick(getRecommendationType())
            }
        }
        // Visibility depends on sentByName while the text comes from sentAt, so callers pass the
        // date in both, as showSentState does.
        if (sentByName.isNullOrEmpty().not()) {
            borderView.tvRecommendationState.visibility = View.VISIBLE
            borderView.tvRecommendationState.text = context.buildStatusLabel(
                sentAt.orEmpty(),
                isProfileDataUpdated,
                false,
                null,
            )
        } else {
            borderView.tvRecommendationState.visibility = GONE
        }
    }

    /**
     * The sent state with its date in the status label; hasUpdate marks a revised document.
     */
    fun showSentState(sentDate: String? = null, hasUpdate: Boolean = false) {
        // Passing the date as sentByName too makes the label visible exactly when the date is
        // non-empty. hasCustomAction keeps its false default, so the button goes to
        // onViewDetailsClick.
        setSentView(sentByName = sentDate, isProfileDataUpdated = hasUpdate, sentAt = sentDate)
    }

    /** A submitted fee or referral shows as sent, with its creation date. */
    fun showSubmittedState(createdDate: String? = null) {
        // Same as showSentState without the update marker.
        showSentState(createdDate)
    }

    /**
     * A document submitted earlier, shown as sent with its formatted date. With an eRx review
     * status the label tells the review outcome (approved, rejected, or pending in grey).
     */
    fun bindDate(createdAt: String?, isRevised: Boolean = false, erxReviewStatus: String? = null) {
        showSentState(createdAt, isRevised)
        // Replaces the label that showSentState just set only when a review status exists and the
        // date is non-empty. In that case the non-empty date means showSentState has already made
        // the label visible.
        if (erxReviewStatus != null && !createdAt.isNullOrEmpty()) {
            borderView.tvRecommendationState.text = context.buildStatusLabel(
                createdAt,
                isRevised,
                Util.isErxReviewPending(erxReviewStatus),
                erxReviewStatus,
            )
        }
    }

    fun showUnsentState() {
        // Sets UNSENT and shows the checkbox again before rebuilding the menu, undoing the hidden
        // checkbox of a non-revisable sent card.
        viewState = RecommendationViewState.UNSENT
        borderView.ivCheckbox.visibility = View.VISIBLE
        setupPopupMenu()
        borderView.ctaButton.visibility = View.VISIBLE
        borderView.tvRecommendationState.text = resources.getString(ConsultationR.string.state_draft)
        setCtaText(resources.getString(ConsultationR.string.send_to_patient))

        // Preferences are read on every click, so a flag written after this method ran is still
        // seen. For a lab test referral with edited notes, the first click goes to
        // bottomSheetCallback and clears the flag instead of sending. The next click sends unless
        // the flag is set again.
        borderView.ctaButton.setOnClickListener {
            getsharedPreferences()
            if (isDoctornotesEdited && getRecommendationType() == RecommendationType.LAB_TEST_REFERRAL) {
                bottomSheetCallback?.onBottomSheetClosed()
                clearPreferences()
            } else {
                recommendationViewListener?.onSendClick(getRecommendationType())
            }
        }
    }

    /**
     * Loads both flags into fields. The notes key includes consultationId, so setConsultationId
     * must be called before the send click for the key to name this consultation.
     */
    fun getsharedPreferences() {
        val sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        isDoctornotesEdited = sharedPref.getBoolean("is_notes_edited$consultationId", false)
        isAlertBottomSheetshown =
            sharedPref.getBoolean(DoctorNotesUpdationConfirmationBottmSheet().getAlertBottomSheetShownKey(), false)
    }

    fun clearPreferences() {
        val sharedPref = context.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        // Only this consultation's flag is removed. The outer apply is Kotlin's scope function;
        // the inner apply() writes asynchronously.
        editor.apply {
            remove("is_notes_edited$consultationId")
            apply()
        }
    }

    /**
     * Does not change viewState, so the rebuilt menu follows the state set earlier. disableDelete
     * runs before setupPopupMenu, so a draft menu here omits Delete.
     */
    fun showViewDetailsState() {
        val ctaText = resources.getString(R.string.view_details)
        setCtaText(ctaText)
        disableDelete()
        // Both other buttons are hidden, and details open from the separate ctaViewDetailButton.
        borderView.ctaButton.visibility = View.GONE
        borderView.ctaReview.visibility = View.GONE
        borderView.ctaViewDetailButton.visibility = View.VISIBLE
        borderView.ctaViewDetailButton.setOnClickListener {
            recommendationViewListener?.onViewDetailsClick(getRecommendationType())
        }
        setupPopupMenu()
    }

    fun setCtaEnabled(enabled: Boolean) {
        borderView.ctaButton.isEnabled = enabled
    }

    fun setCtaText(text: String) {
        borderView.ctaButton.text = text
    }

    fun disableDelete() {
        this.deleteEnabled = false
    }

    /**
     * For subclasses: reports this card's current View visibility (VISIBLE, INVISIBLE or GONE)
     * together with its type.
     */
    protected fun notifyVisibilityChanged() {
        recommendationViewListener?.onVisibilityChanged(getRecommendationType(), visibility)
    }

    fun showReview() {
        borderView.tvReview.visibility = View.VISIBLE
    }

    fun setBottomSheetCallback(bottomSheetCallback: BottomSheetCallback) {
        this.bottomSheetCallback = bottomSheetCallback
    }

    fun setConsultationId(consultationId: String) {
        this.consultationId = consultationId
    }

    fun setCreatedByView(createdBy: String) {
        borderView.tvCreatedBy.visibility = View.VISIBLE
        borderView.tvCreatedBy.text = createdBy
    }

    fun setupEditClickListener() {
        borderView.ctaReview.setOnClickListener {
            recommendationViewListener?.onEditClick(getRecommendationType())
        }
    }

    fun hideCtaButton() {
        borderView.ctaButton.visibility = View.GONE
    }

    fun hideCtaReview() {
        borderView.ctaReview.visibility = View.GONE
    }

    /**
     * Also replaces the icon with the treatment-notes drawable, whatever icon the attributes
     * supplied.
     */
    fun setTitleRecommendation(title: String) {
        this.titleRecommendation = title
        borderView.tvRecommendationTitle.text = titleRecommendation
        borderView.ivIcon.setImageDrawable(ContextCompat.getDrawable(context, ConsultationR.drawable.ic_treatment_notes))
    }

    companion object {

        /**
         * Kept in the companion object, so one value is shared by every RecommendationView
         * instance and setHistory affects all of them.
         */
        private var isHistory = false
        fun setHistory(history: Boolean) {
            isHistory = history
        }
    }
}
