package com.quadevel.doctor.consultation.detail.presentation

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.databinding.ActivityHistoryConsultationDetailBinding
import com.quadevel.doctor.consultation.detail.domain.model.ConsultationRoomData
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestBanner
import com.quadevel.doctor.consultation.waitingbanner.WaitingRequestRegistry
import com.quadevel.eprescription.constants.RecommendationType

import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Parent activity which holds the toolbar and the consultation detail content.
 */
class HistoryConsultationDetailActivity : AppCompatActivity(),
    IConsultationRoomDataProvider,
    ConsultationDetailToolbarListener {
    /**
     * Assigned in readIntentExtras only when the "consultation_id" extra is present; if it stays
     * unset the activity finishes before any UI is built.
     */
    lateinit var consultationId: String

    /**
     * Optional toolbar title read from the "consultation_display_name" extra; setupToolbar shows
     * it only when it is neither null nor empty.
     */
    private var consultationDisplayName: String? = null
    private lateinit var binding: ActivityHistoryConsultationDetailBinding
    /**
     * Assigned only when the "conversation_id" extra is present, and, like consultationId,
     * required before consultationRoomData can be built.
     */
    lateinit var conversationId: String
    /**
     * Defaults to false when the extra is absent; when true, setToolbarTitle leaves the title from
     * consultationDisplayName in place.
     */
    private var isPatientPastConsultaton: Boolean = false
    /**
     * Built from both ids only after readIntentExtras confirms both are set, so it being
     * uninitialized means the activity is finishing.
     */
    private lateinit var consultationRoomData: ConsultationRoomData

    /**
     * Null or empty titles are ignored, so a later empty value never blanks a title that was
     * already shown.
     */
    override fun setToolbarTitle(title: String?) {
        // Don't set toolbar title for past consultation
        if (!TextUtils.isEmpty(title) && !isPatientPastConsultaton) {
            binding.toolbarTitle.text = title
        }
    }

    /**
     * Callers must not use this before onCreate has built the data; reading an unset lateinit
     * throws.
     */
    override fun getConsultationRoomData(): ConsultationRoomData {
        return consultationRoomData
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before inflating so that a launch without both ids can finish without
        // building any views.
        readIntentExtras()
        // finish() does not stop onCreate from running on, so this return skips the binding and
        // toolbar setup that would otherwise run on a finishing activity.
        if (!::consultationRoomData.isInitialized) return
        binding = ActivityHistoryConsultationDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        // Runs after setupToolbar and reads the toolbar background from the layout; the rounding
        // collector launched afterwards can later replace that background.
        applyStatusBarColor()
        setWaitingBannerContent()
        // Runs last so it captures the toolbar and app bar backgrounds and elevation as they are
        // after setup, and restores them when no requests are waiting.
        applyToolbarRounding()
    }

    private fun readIntentExtras() {
        intent?.let {
            if (it.getStringExtra("consultation_id") != null) {
                consultationId = intent.getStringExtra("consultation_id") ?: ""
            }
            if (intent.getStringExtra("conversation_id") != null) {
                conversationId = getIntent().getStringExtra("conversation_id") ?: ""
            }
            if (intent != null) {
                isPatientPastConsultaton = intent.getBooleanExtra("is_patient_past_consultation", false)
            }
        }
        // For example, an intent with "consultation_id" but no "conversation_id" leaves
        // conversationId unset, so the activity finishes here and consultationRoomData is never
        // built.
        if (!::consultationId.isInitialized || !::conversationId.isInitialized) {
            Timber.d("consultation id or conversation is is null, finishing early")
            finish()
            return
        } else {
            consultationDisplayName = intent.getExtras()?.getString("consultation_display_name")

            consultationRoomData = ConsultationRoomData.Builder()
                .setConsultationId(consultationId)
                .setConversationId(conversationId)
                .build()
        }
    }

    /**
     * Handles the toolbar's up button as a back navigation.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow enabled in setupToolbar arrives as android.R.id.home and goes through the
        // back dispatcher, so any registered back callbacks still run.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(true)
        }
        if (!TextUtils.isEmpty(consultationDisplayName)) binding.toolbarTitle.text =
            this.consultationDisplayName
    }

    private fun applyStatusBarColor() {
        // A toolbar background that is not a plain ColorDrawable gives a transparent status bar
        // instead of a matching color.
        setStatusBarColor(
            this,
            (binding.toolbar.background as? ColorDrawable)?.color ?: Color.TRANSPARENT,
        )
    }

    /**
     * Shows the waiting request banner inside [composeView].
     */
    @VisibleForTesting
    fun setWaitingBannerContent(composeView: ComposeView = binding.waitingRequestBanner) {
        // The default argument lets tests pass their own ComposeView instead of the one from the
        // binding.
        composeView.setContent(ComposableSingletonsHistoryConsultationDetailActivityKt.historyBannerContent)
    }

    /**
     * Rounds the toolbar's top corners while there are waiting requests and restores
     * the original toolbar and app bar look otherwise.
     */
    @VisibleForTesting
    fun applyToolbarRounding(
        toolbar: Toolbar = binding.toolbar,
        appBarLayout: AppBarLayout = binding.appBarLayout,
    ) {
        val originalElevation = appBarLayout.elevation
        // Clearing the state list animator stops the AppBarLayout's own elevation animation from
        // overriding the elevation that applyRoundingState sets by hand.
        appBarLayout.stateListAnimator = null

        val originalState =
            HistoryToolbarRoundingOriginalState(
                toolbarBackground = toolbar.background,
                appBarBackground = appBarLayout.background,
                elevation = originalElevation,
            )
        // The rounded drawable takes the toolbar's current solid color; if the background is not a
        // ColorDrawable, badge_background is used instead.
        val originalToolbarColor = (toolbar.background as? ColorDrawable)?.color
            ?: ContextCompat.getColor(this, R.color.badge_background)
        // The 16 is in dp and becomes pixels through the screen density; for example, a density of
        // 2.625 gives a radius of 42 px.
        val radiusPx = resources.displayMetrics.density * 16f
        // GradientDrawable reads these as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded.
        val radiiPx = floatArrayOf(radiusPx, radiusPx, radiusPx, radiusPx, 0f, 0f, 0f, 0f)
        val roundedTopBackground =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadii = radiiPx
                setColor(originalToolbarColor)
            }
        val waitingBannerBackgroundColor =
            ContextCompat.getColor(this, R.color.color_E6F3EF)

        val views = HistoryToolbarRoundingViews(appBarLayout, toolbar)
        // repeatOnLifecycle collects only while the activity is at least STARTED: collection is
        // cancelled on stop and restarted on start, and each emission re-applies the rounding
        // state.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                WaitingRequestRegistry.waitingRequests.collect { waitingRequests ->
                    applyRoundingState(waitingRequests.isNotEmpty(), views, roundedTopBackground, waitingBannerBackgroundColor, originalState)
                }
            }
        }
    }

    @VisibleForTesting
    fun applyRoundingState(
        isWaitingBannerVisible: Boolean,
        views: HistoryToolbarRoundingViews,
        roundedTopBackground: android.graphics.drawable.Drawable,
        waitingBannerBackgroundColor: Int,
        original: HistoryToolbarRoundingOriginalState,
    ) {
        // The same roundedTopBackground instance is reused each time the banner appears, and the
        // captured original comes back when the list is empty.
        views.toolbar.background =
            if (isWaitingBannerVisible) roundedTopBackground else original.toolbarBackground
        // Elevation is set to zero while the banner shows so that no shadow is drawn between the
        // toolbar and the banner.
        views.appBarLayout.elevation = if (isWaitingBannerVisible) 0f else original.elevation
        // A solid app bar background fills the area behind the toolbar's rounded top corners with
        // the banner color; otherwise the original app bar background is put back.
        views.appBarLayout.background =
            if (isWaitingBannerVisible) ColorDrawable(waitingBannerBackgroundColor) else original.appBarBackground
    }

    fun showRevisedDocumentSnackbar(recommendationType: RecommendationType) {
        // DOCTOR_NOTES and any other recommendation type share the doctor notes label.
        val documentType =
            when (recommendationType) {
                RecommendationType.PRESCRIPTION -> getString(com.quadevel.eprescription.R.string.medicine_recommendation)
                RecommendationType.REST_LETTER -> getString(com.quadevel.eprescription.R.string.text_rest_recommendation)
                RecommendationType.DOCTOR_NOTES -> getString(com.quadevel.eprescription.R.string.doc_notes)
                else -> getString(com.quadevel.eprescription.R.string.doc_notes)
            }

        // The document label is filled into the revised_document_sent_toast format string.
        val bannerWording = getString(com.quadevel.eprescription.R.string.revised_document_sent_toast, documentType)

        val snackbar =
            Snackbar.make(
                window.decorView.findViewById<View>(android.R.id.content)!!,
                bannerWording,
                Snackbar.LENGTH_LONG,
            )

        snackbar.view.background = resources.getDrawable(com.quadevel.eprescription.R.drawable.snackbar_bg_radius, null)
        val snackbarTextView = snackbar.view.findViewById<android.widget.TextView>(com.google.android.material.R.id.snackbar_text)
        snackbarTextView.typeface = com.quadevel.androidcommons.utils.loadFontOrDefault(this, com.quadevel.androidcommons.R.font.nunito)
        snackbar.animationMode = BaseTransientBottomBar.ANIMATION_MODE_FADE

        // The snackbar is moved from its default bottom position to the top of its parent by
        // changing the gravity of its layout params, then inset by the dp_16 dimension on every
        // side.
        val layoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.TOP
        val margin = resources.getDimensionPixelSize(com.quadevel.eprescription.R.dimen.dp_16)
        layoutParams.setMargins(margin, margin, margin, margin)
        // The params are assigned back so the view lays out again with the new gravity and
        // margins.
        snackbar.view.layoutParams = layoutParams

        snackbar.show()
    }

    companion object {
        /**
         * Prepares a intent object for [HistoryConsultationDetailActivity] with required details from caller.
         *
         * @param context : Context of calling class.
         * @param consultationId : Id of consultation.
         * @param conversationId : Id of conversation.
         * @param extras : optional parameters other than above params.
         * @return intent
         */
        fun createIntent(
            context: Context,
            consultationId: String,
            conversationId: String,
            extras: Bundle?,
        ): Intent {
            val intent = Intent(context, HistoryConsultationDetailActivity::class.java)
            // Both ids are always written, which satisfies the check in readIntentExtras.
            intent.putExtra("consultation_id", consultationId)
            intent.putExtra("conversation_id", conversationId)
            // putExtras is applied after the ids, so an extras bundle with the same keys replaces
            // them; for example, extras holding "consultation_id" overrides the consultationId
            // argument.
            extras?.let {
                intent.putExtras(it)
            }
            return intent
        }

        /**
         * Creates an intent for [HistoryConsultationDetailActivity] showing a patient's past consultation.
         *
         * @param context : Context of calling class.
         * @param consultationId : Id of consultation.
         * @param conversationId : Id of conversation.
         * @param consultationDisplayName : Title shown in the toolbar.
         * @param extras : optional parameters other than above params.
         * @return intent
         */
        fun createPastConsultationIntent(
            context: Context,
            consultationId: String,
            conversationId: String,
            consultationDisplayName: String,
            extras: Bundle?,
        ): Intent {
            val intent = Intent(context, HistoryConsultationDetailActivity::class.java)
            intent.putExtra("consultation_id", consultationId)
            intent.putExtra("conversation_id", conversationId)
            // Setting this flag makes setToolbarTitle ignore later titles, so
            // consultationDisplayName, which setupToolbar shows, stays as the toolbar title.
            intent.putExtra("is_patient_past_consultation", true)
            intent.putExtra("consultation_display_name", consultationDisplayName)
            // As in createIntent, entries in extras overwrite the four values written above when
            // their keys match.
            extras?.let {
                intent.putExtras(it)
            }
            return intent
        }
    }
}
