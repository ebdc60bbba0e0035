/*
 * Renders a product-recommendation chat message as a card. bindMessage parses the message's custom
 * JSON into a payload and records its consultation id and revise version. It then sets the status
 * label, the banner or CTA state, the revise popup menu and the product list. At construction the
 * holder registers with the fragment for maximum-revise-version updates, and onMaxVersionUpdated
 * re-derives the label, menu and banner state. The fragment holds the shared maximum version.
 * Comparing it with currentReviseVersion decides whether the card is outdated (banner shown, taps
 * open the latest recommendation) or current (CTA shown, taps open the prescription screen).
 */
package com.quadevel.doctor.consultation.chat.messageview.productrecommendation

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.ui.views.MRWidget
import com.quadevel.doctor.consultation.util.buildStatusLabel
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.constants.RecommendationType
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.network.model.formatDate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationMimeType
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationPayload
import com.quadevel.madura.chat.messagetypes.productrecommendation.ProductRecommendationPayload.ProductRecommendationProductInfo
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject
import timber.log.Timber

class ProductRecommendationCellViewHolder(
    view: View,
    itemClickListener: OnItemClickListener,
    doctorChatFragment: DoctorChatFragment,
    listener: OnLongItemClickListener?,
) : BaseMessageViewHolder<ChatMessage>(view, itemClickListener, listener),
    DoctorChatFragment.OnMaxVersionUpdatedListener {

    private val headerText: TextView = view.findViewById(R.id.tv_product_recommendation_header)
    private val tvRecommendationState: TextView = view.findViewById(R.id.tvRecommendationStateProductRecommendation)
    private val mrWidget: MRWidget = view.findViewById(R.id.mrWidgetProductRecommendation)
    private val cardView: View = view.findViewById(R.id.card_view)
    private val ctaButton: Button = view.findViewById(R.id.ctaButtonProductRecommendationChat)
    private val newRecommendationAvailableBanner: TextView = view.findViewById(
        R.id.newRecommendationAvailableBannerProductRecommendation,
    )

    private val containerView = view
    private val reviseMenu: ImageView = view.findViewById(R.id.reviseMenuProductRecommendation)

    /**
     * Rebuilt by every showReviseMenu call; the revise icon's click listener always shows
     * whichever instance was built last.
     */
    private var popupMenu: PopupMenu? = null
    private var chatMessage: ChatMessage? = null
    private val fragment: DoctorChatFragment = doctorChatFragment
    private var consultationId: String? = null

    /**
     * Revise version of the bound payload, 0 until bindMessage runs; a value above 0 marks the
     * card as revised in the status label.
     */
    private var currentReviseVersion = 0

    private val productRecommendation = RecommendationType.PRODUCT_RECOMMENDATION

    init {
        cardView.setOnClickListener(this)
        ctaButton.setOnClickListener(this)
        // Registration happens before any message is bound, so update callbacks can arrive while
        // chatMessage is still null.
        doctorChatFragment.addMaximumReviseVersionListener(this, productRecommendation)
    }

    /**
     * Each product is mapped through toPrescriptionInfo, so one list entry becomes one
     * PrescriptionInfo row in the widget.
     */
    private fun renderProducts(list: List<ProductRecommendationProductInfo>?) {
        // A null list is treated as empty. When empty, the widget is hidden.
        val prescriptionInfoList = list?.map { it.toPrescriptionInfo() }.orEmpty()
        if (prescriptionInfoList.isEmpty()) {
            mrWidget.visibility = View.GONE
            return
        }
        mrWidget.visibility = View.VISIBLE
        mrWidget.showPrescriptions(prescriptionInfoList, prescriptionInfoList.size, true)
    }

    /**
     * Compares this card with the fragment's current maximum: older shows the banner, newer shows
     * the CTA and hands this message to the fragment, and equal shows the CTA only. Example:
     * version 1 with max 2 shows the banner, while version 3 with max 2 calls
     * updateRecommendationData with 3.
     */
    private fun refreshReviseState() {
        if (currentReviseVersion < fragment.getMaxReviseVersion(productRecommendation)) {
            updateCtaVisibility(true)
        } else if (currentReviseVersion > fragment.getMaxReviseVersion(productRecommendation)) {
            updateCtaVisibility(false)
            // Only called from bindMessage after chatMessage is assigned, so this block runs
            // whenever the card is newer than the maximum.
            chatMessage?.run {
                fragment.updateRecommendationData(
                    currentReviseVersion,
                    this,
                    productRecommendation,
                )
            }
        } else {
            updateCtaVisibility(false)
        }
    }

    /**
     * The revise icon appears only when the fragment allows revising and this card is at or above
     * the maximum version. Otherwise it is hidden, so the popup cannot be opened from an outdated
     * card.
     */
    private fun showReviseMenu() {
        popupMenu = PopupMenu(fragment.requireContext(), reviseMenu).apply {
            // setForceShowIcon exists only from API 29 (Q), so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setForceShowIcon(true)
            }

            menuInflater.inflate(R.menu.consultation_summary_card_menu, menu)

            if (fragment.isReviseRecommendationAllowed() &&
                currentReviseVersion >= fragment.getMaxReviseVersion(productRecommendation)
            ) {
                reviseMenu.visibility = View.VISIBLE
                // The shared card menu also holds edit and delete, and both are hidden here, so
                // revise is the only visible action.
                menu.findItem(R.id.item_revise).isVisible = true
                menu.findItem(R.id.item_edit).isVisible = false
                menu.findItem(R.id.item_delete).isVisible = false
            } else {
                reviseMenu.visibility = View.GONE
            }
        }

        popupMenu?.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.item_revise -> {
                    fragment.reviseRecommendation(productRecommendation)
                    true
                }
                else -> false
            }
        }

        reviseMenu.setOnClickListener {
            popupMenu?.show()
        }
    }

    /**
     * The banner and the CTA button are mutually exclusive: exactly one of them is visible after
     * each call.
     */
    private fun updateCtaVisibility(shouldShowNewRecommendation: Boolean) {
        if (shouldShowNewRecommendation) {
            newRecommendationAvailableBanner.visibility = View.VISIBLE
            ctaButton.visibility = View.GONE
        } else {
            newRecommendationAvailableBanner.visibility = View.GONE
            ctaButton.visibility = View.VISIBLE
        }
    }

    /**
     * A quantity string that is not an integer becomes null, and a null type leaves productType at
     * PrescriptionInfo's own default.
     */
    private fun ProductRecommendationProductInfo.toPrescriptionInfo(): PrescriptionInfo {
        return PrescriptionInfo(productId).apply {
            productName = this@toPrescriptionInfo.productName
            quantity = this@toPrescriptionInfo.quantity?.toIntOrNull()
            sellingUnit = this@toPrescriptionInfo.sellingUnit
            this@toPrescriptionInfo.type?.let {
                productType = it
            }
            packageId = this@toPrescriptionInfo.packageId
        }
    }

    override fun bindMessage(message: ChatMessage) {
        // Any exception from parsing or rendering is logged and swallowed, which leaves the views
        // as the previous bind left them.
        try {
            MimeTypeManager.getMimeTypeProtocol(ProductRecommendationMimeType.mimeType)
                .parsePayload(JSONObject(message.getCustomData()))
                .let { payload ->
                    payload as? ProductRecommendationPayload ?: return
                    consultationId = payload.consultationId
                    containerView.tag = payload.consultationId
                    // chatMessage and currentReviseVersion must be set before refreshReviseState
                    // and showReviseMenu run below, because both read them.
                    chatMessage = message

                    headerText.text =
                        DoctorConsultationConfig.requireInstance().applicationContext.getString(
                            R.string.product_recommendation,
                        )

                    currentReviseVersion = payload.reviseVersion

                    val statusTextString = message.createdAt.formatDate("dd MMMM yyyy, HH:mm")

                    // The second flag marks a revised card (version above 0), and the third marks
                    // a card older than the fragment's current maximum.
                    tvRecommendationState.text = itemView.context.buildStatusLabel(statusTextString, currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(productRecommendation), null)

                    refreshReviseState()
                    showReviseMenu()
                    renderProducts(payload.epresProducts)
                }
        } catch (e: Exception) {
            Timber.e(e, "ProductRecommendationCellViewHolder: Exception occurred: $e")
        }
    }

    override fun bindMessageExtras(chatMessage: ChatMessage) {
        // no extras required
    }

    /**
     * A null version only refreshes the menu and the label. Unlike refreshReviseState, equal
     * versions leave the banner and CTA state unchanged here.
     */
    override fun onMaxVersionUpdated(integer: Int?) {
        showReviseMenu()
        // If this runs before any bind, chatMessage is null, so a null createdAt is what gets
        // formatted.
        val statusTextString = chatMessage?.createdAt.formatDate("dd MMMM yyyy, HH:mm")
        tvRecommendationState.text = itemView.context.buildStatusLabel(statusTextString, currentReviseVersion > 0, currentReviseVersion < fragment.getMaxReviseVersion(productRecommendation), null)
        val maxVersionUpdated = integer ?: return
        if (currentReviseVersion < maxVersionUpdated) {
            updateCtaVisibility(true)
        } else if (currentReviseVersion > maxVersionUpdated) {
            updateCtaVisibility(false)
            chatMessage?.run {
                fragment.updateRecommendationData(
                    currentReviseVersion,
                    this,
                    productRecommendation,
                )
            }
        }
    }

    override fun getDateView(itemView: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    /**
     * This card shows no avatar.
     */
    override fun getAvatarView(itemView: View): ImageView? {
        return null
    }

    override fun getProductRecommendationView(itemView: View): View {
        return itemView.findViewById(R.id.doctor_product_recommendation_view)
    }

    /**
     * On an outdated card, every click, from any view, goes to the fragment's latest
     * recommendation instead of the prescription screen.
     */
    override fun onClick(v: View) {
        if (currentReviseVersion < fragment.getMaxReviseVersion(productRecommendation)) {
            fragment.showRecommendation(productRecommendation)
            return
        }

        // consultationId is a mutable property, so the null check does not smart-cast it, and !!
        // is needed on the next use.
        if ((v.id == R.id.card_view || v.id == R.id.ctaButtonProductRecommendationChat) && consultationId != null) {
            Prescription.startPrescription(
                DoctorConsultationConfig.requireInstance().applicationContext,
                consultationId!!,
                true,
                Bundle(),
                true,
            )
        }
    }

    override fun getReadIcon(itemView: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getTimeView(itemView: View): TextView? {
        return itemView.findViewById(R.id.time)
    }
}
