/*
 * Shows a mini consultation prescription chat message as a card and turns its order items into one
 * recommended template for the doctor chat fragment. bindMessage parses the message's custom data
 * into a MiniConsultationPayload, builds the template through buildRecommendedTemplates and
 * buildTemplateProduct, shows the first items and forwards the templates to the fragment. The
 * payload, the templates and the expand flag stay in fields after a bind because onClick and
 * toggleSeeMore read them later. When the consultation config disables review, tapping the card or
 * the review button only expands or collapses the list; otherwise it sends the templates for
 * medicine review.
 */
package com.quadevel.doctor.consultation.chat.messageview.miniconsultationprescription

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.ui.fragment.DoctorChatFragment
import com.quadevel.doctor.consultation.chat.ui.views.MiniConsultationWidget
import com.quadevel.doctor.consultation.getConsultationConfig
import com.quadevel.doctor.consultation.summary.presentation.SummaryFragment
import com.quadevel.doctor.consultation.util.toProductRisks
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.madura.chat.messagetypes.MimeTypeManager
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationMimeType
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem
import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationPayload
import com.quadevel.madura.core.chat.data.models.ChatMessage
import com.quadevel.madura.core.chat.utils.getCustomData
import com.quadevel.madura.ui.chat.ui.adapter.OnItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.OnLongItemClickListener
import com.quadevel.madura.ui.chat.ui.adapter.viewholder.BaseMessageViewHolder
import org.json.JSONObject

class ConsultationERXViewHolder(
    private val containerView: View,
    itemClickListener: OnItemClickListener,
    listener: OnLongItemClickListener?,
    frag: DoctorChatFragment,
) : BaseMessageViewHolder<ChatMessage>(containerView, itemClickListener, listener) {

    private val headerContainer: RelativeLayout =
        containerView.findViewById(R.id.header_container)

    // view container
    private val seeMoreLayout: RelativeLayout =
        containerView.findViewById(R.id.seeMoreLayout)
    private val reviewButton: Button = containerView.findViewById(R.id.doctorReviewBtn)
    private val cardView: CardView = containerView.findViewById(R.id.card_view)
    private val mrWidget: MiniConsultationWidget = containerView.findViewById(R.id.mrWidget)
    private val seeMore: ImageView = containerView.findViewById(R.id.dropDown)
    private val tvSeeMore: TextView = containerView.findViewById(R.id.tvSeeMore)
    private val divider: View = containerView.findViewById(R.id.divider)

    /**
     * Last parsed payload; it is null before a successful bind or after a failed parse, and
     * toggleSeeMore then does nothing.
     */
    private var miniConsultationInfo: MiniConsultationPayload? = null
    private var recommendedTemplates: List<RecommendedTemplate>? = null
    /**
     * Filled from a string resource in bindMessage before the templates are built, because
     * buildRecommendedTemplates copies it as the template name.
     */
    private var templateTitleName: String = ""
    /**
     * True while every order item is shown; each bind resets it to false so a recycled holder
     * starts collapsed.
     */
    private var expand = false
    /**
     * Captured in bindMessage for the see-more labels; while it is null the label gets no string.
     */
    private var ctx: Context? = null

    // Fragment var
    private val fragment = frag

    /**
     * Clicks on all three views go to onClick, and the review button's visibility is set once here
     * rather than on each bind.
     */
    init {
        seeMoreLayout.setOnClickListener(this)
        reviewButton.setOnClickListener(this)
        cardView.setOnClickListener(this)
        updateReviewButtonVisibility()
    }

    /**
     * Maps one order item to a TemplateProduct and appends it to products. Absent fields get
     * defaults: name, unit and listing id become empty, quantity becomes "1", and the dose unit is
     * the first non-null allowed dosage or empty. An item with package sub-products is typed
     * "package", otherwise "product". When the item carries no iterEligible flag, the flag is
     * looked up by listing id among the fragment's order items.
     */
    private fun buildTemplateProduct(
        item: MiniConsultationOrderItem,
        products: MutableList<RecommendedTemplate.TemplateProduct>,
        packageFrequencyUnit: String,
    ) {
        val name = item.name ?: ""
        val sellingUnit = item.sellingUnit ?: ""
        val listingId = item.listingId ?: ""
        val quantity = item.quantity?.toString() ?: "1"
        val dosage = item.allowedDosages?.filterNotNull()?.let { dosages ->
            if (dosages.isNotEmpty()) dosages[0] else ""
        } ?: ""

        val allowedDosages = item.allowedDosages?.filterNotNull() ?: emptyList()
        val dosageRx = item.dosageRx ?: ""
        val packageProducts =
            SummaryFragment().getPackageTemplateProducts(item)

        products.add(
            RecommendedTemplate.TemplateProduct(
                productName = name,
                productExternalId = listingId,
                quantity = quantity,
                frequency = packageFrequencyUnit,
                frequencyValue = "1",
                frequencyMealLabel = "",
                frequencyTimeLabel = "",
                dosePerQty = "1",
                doseQtyUnit = dosage,
                active = false,
                productNotes = "",
                available = true,
                sellingUnit = sellingUnit,
                allowedDosages = allowedDosages,
                dosageRx = dosageRx,
                productType = if (packageProducts.isNotEmpty()) {
                    "package"
                } else {
                    "product"
                },
                subProducts = packageProducts,
                hasBenefit = null,
                allergicToPatient = item.allergicToPatient,
                productRisk = item.productRisks.toProductRisks(),
                iterEligible = item.iterEligible ?: findItemFlag(fragment.getOrderItems(),item.listingId)
            ),
        )
    }

    /**
     * Returns the value of the first attribute keyed package_frequency_unit. It returns empty when
     * the list is absent, when no key matches or when the matching value is null.
     */
    private fun getPackageFrequencyUnit(item: MiniConsultationOrderItem): String {
        val attributeList = item.attributeList ?: return ""
        attributeList.filterNotNull().forEach {
            if (it.attributeKey == "package_frequency_unit") {
                return it.attributeValue ?: ""
            }
        }
        return ""
    }

    private fun updateReviewButtonVisibility() {
        if (getConsultationConfig().isReviewDisabled()) {
            reviewButton.visibility = View.GONE
        } else {
            reviewButton.visibility = View.VISIBLE
        }
    }

    /**
     * These lookups search itemView and ignore the view argument.
     */
    override fun getDateView(view: View): TextView? {
        return itemView.findViewById(R.id.date)
    }

    override fun getReadIconView(view: View): ImageView? {
        return itemView.findViewById(R.id.icon_read)
    }

    override fun getTimeView(view: View): TextView? {
        return itemView.findViewById(R.id.time)
    }

    /**
     * No status icon view is supplied for this message type.
     */
    override fun getStatusIconView(view: View): ImageView? {
        return null
    }

    override fun getPrescriptionView(view: View): View {
        return itemView.findViewById(R.id.mini_doctor_prescription_view)
    }

    /**
     * Hands the fragment a mutable copy; it does nothing before a successful bind or after a
     * failed one.
     */
    private fun sendRecommendedTemplates() {
        if (recommendedTemplates != null) {
            fragment.requestMedicineReview(recommendedTemplates!!.toMutableList())
        }
    }

    override fun bindMessageExtras(chatMessage: ChatMessage) {
    }

    private fun setSeeMoreVisibility(visibility: Int) {
        seeMoreLayout.visibility = visibility
        divider.visibility = visibility
    }

    /**
     * Collects every non-null order item into one product list and wraps it in a single template.
     * The result therefore always holds exactly one template, which has no products when
     * orderItems is null or empty. The template gets a fixed id and MINI_CONSULTATION as its
     * icd10Code.
     */
    private fun buildRecommendedTemplates(miniConsultationPayload: MiniConsultationPayload): List<RecommendedTemplate> {
        val recommendedTemplateList: MutableList<RecommendedTemplate> = mutableListOf()
        val orderItems = miniConsultationPayload.orderItems
        val templateProductList = mutableListOf<RecommendedTemplate.TemplateProduct>()
        orderItems?.filterNotNull()?.forEach {
            val packageFrequencyUnit = getPackageFrequencyUnit(it)
            buildTemplateProduct(it, templateProductList, packageFrequencyUnit)
        }
        val recommendedTemplate = RecommendedTemplate(
            id = 12,
            templateName = templateTitleName,
            icd10Code = "MINI_CONSULTATION",
            productSubstituted = false,
            templateProducts = templateProductList,
        )
        recommendedTemplateList.add(recommendedTemplate)
        return recommendedTemplateList
    }

    override fun bindMessage(chatMessage: ChatMessage) {
        try {
            ctx = mrWidget.context
            // Must run before buildRecommendedTemplates, which reads templateTitleName.
            templateTitleName = mrWidget.context.getString(R.string.mini_consultation_template_title)
            val mimeTypeObject =
                MimeTypeManager.getMimeTypeProtocol(MiniConsultationMimeType.mimeType)
            val payload =
                mimeTypeObject.parsePayload(JSONObject(chatMessage.getCustomData()))
            // Any other payload type returns here and leaves the fields from an earlier binding in
            // place.
            if (payload !is MiniConsultationPayload) return

            miniConsultationInfo = payload

            // Building recommended templates
            recommendedTemplates = buildRecommendedTemplates(payload)
            // Each bind starts collapsed, whatever state the recycled holder had.
            expand = false
            showInitialItems()
            // The fragment receives the templates on every bind, not only when the user clicks.
            fragment.forwardRecommendedTemplates(recommendedTemplates!!.toList())
        } catch (e: Exception) {
            // After a parse or build failure, both fields are cleared, so later clicks neither
            // toggle nor send anything.
            miniConsultationInfo = null
            recommendedTemplates = null
            Log.e(TAG, "Exception occurred: $e")
        }
    }

    companion object {
        private val TAG: String = ConsultationERXViewHolder::class.java.simpleName

        private fun isSeeMoreLayout(id: Int): Boolean {
            return id == R.id.seeMoreLayout
        }
    }

    /**
     * The card and the review button share one action. With review disabled they toggle the item
     * list; otherwise they send the templates. In the else branch only seeMoreLayout toggles, and
     * any other id does nothing.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.card_view, R.id.doctorReviewBtn ->
                if (getConsultationConfig().isReviewDisabled()) {
                    toggleSeeMore()
                } else {
                    sendRecommendedTemplates()
                }

            else -> if (isSeeMoreLayout(view.id)) toggleSeeMore()
        }
    }

    /**
     * Switches the icon and the label together between the see-less and see-more forms.
     */
    private fun updateSeeMoreState(expanded: Boolean) {
        if (expanded) {
            seeMore.setImageResource(R.drawable.seeless)
            tvSeeMore.text = ctx?.getString(R.string.mini_consultation_seeless)

        } else {
            seeMore.setImageResource(R.drawable.see_more)
            tvSeeMore.text = ctx?.getString(R.string.mini_consultation_seemore)
        }
    }

    /**
     * Shows at most two items and shows the see-more row only when more exist. For example, 1 item
     * shows 1, 2 items show 2, and 5 items show 2 plus the see-more row. An empty list matches no
     * case and leaves the widget as it was.
     */
    private fun showInitialItems() {
        updateSeeMoreState(expanded = false)
        miniConsultationInfo?.orderItems?.let { orders ->
            when {
                orders.size == 1 -> {
                    mrWidget.showOrderItems(orders.filterNotNull().toList(), 1)
                    setSeeMoreVisibility(View.GONE)
                }

                orders.size == 2 -> {
                    mrWidget.showOrderItems(orders.filterNotNull().toList(), 2)
                    setSeeMoreVisibility(View.GONE)
                }

                orders.size > 2 -> {
                    mrWidget.showOrderItems(orders.filterNotNull().toList(), 2)
                    setSeeMoreVisibility(View.VISIBLE)
                }
            }
        }
    }

    /**
     * Flips between the full list, passing the whole list size as the count, and the initial view.
     * For example, 5 items go from 2 shown to 5 and back. With no payload, nothing happens.
     */
    private fun toggleSeeMore() {
        miniConsultationInfo?.orderItems?.let { orders ->
            if (!expand) {
                expand = true
                updateSeeMoreState(expanded = true)
                mrWidget.showOrderItems(orders.filterNotNull().toList(), orders.size)
            } else {
                expand = false
                showInitialItems()
            }
        }
    }
}
