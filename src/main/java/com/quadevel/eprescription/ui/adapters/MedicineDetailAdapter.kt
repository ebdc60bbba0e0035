/*
 * Renders each PrescriptionInfo as one row of an inflated medicine-detail layout in a
 * RecyclerView, and reports row actions back through MedicineDetailListener. The host supplies
 * rows with setPrescriptionInfoList, which rebinds every row. It configures behaviour with
 * setEditable, setReviseFlow, consultationId and the listener, which are read when holders are
 * created, bound or clicked, so they should be set before the list. MedicineDetailViewHolder wires
 * its click handlers once and remembers the item it last bound, so a recycled holder acts on its
 * current item. Both binding and the dosage checkbox mutate the same PrescriptionInfo objects the
 * list holds and report those changes through onPrescriptionSelected.
 */
package com.quadevel.eprescription.ui.adapters

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.widget.CustomAlertDialogFragment
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.databinding.ItemMedicineDetailBinding
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.presentation.compose.swap.swapMarker
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.AffordabilityPriceText
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.applyPregnancyRisk

class MedicineDetailAdapter @JvmOverloads constructor(
    private val context: Context,
    private val fragmentActivity: FragmentManager,
    private val isMiniConsultation: Boolean?,
    private val isValidation: Boolean = false,
    private val showDividerBetweenItems: Boolean = false,
) : RecyclerView.Adapter<MedicineDetailAdapter.MedicineDetailViewHolder>() {
    /**
     * Null until setPrescriptionInfoList is first called; getItemCount then reports 0, so nothing
     * is bound. The adapter keeps the caller's list reference and changes its elements in place.
     */
    private var prescriptionInfoList: List<PrescriptionInfo>? = null

    private var medicineDetailListener: MedicineDetailListener? = null
    /**
     * Cached from the static DoctorNotesActivity.CONSULTATION_TYPE each time the list is set, so a
     * later change to that value is seen here only after the next setPrescriptionInfoList; the
     * toggle check in bind reads the static value directly instead.
     */
    private var isConsultationTypeDigitalClinic = false
    private var isEditable: Boolean = true
    /**
     * Passed to AffordabilityEligibility.isEligible when each row binds its estimated price; set
     * it before the list so the first bind already uses it.
     */
    var consultationId: String? = null
    /**
     * Read during bind to show the raw recommendation text in the fallback dosage branch and to
     * hide the assisted badge; changing it does not rebind rows by itself.
     */
    private var isReviseFlow: Boolean = false

    override fun getItemCount(): Int = prescriptionInfoList?.size ?: 0

    /**
     * True when the row should get the dosage recommendation preselected: a mini consultation or
     * validation, an item not yet saved, a non-empty dosageERx and no prior edit. For example
     * isMiniConsultation null, isValidation true, savedPrescription false, dosageERx "1 tablet",
     * isEdited false gives true; because bind then sets savedPrescription to true, later binds of
     * the same item return false, so preselection happens at most once per item.
     */
    private fun shouldOfferRecDosage(info: PrescriptionInfo): Boolean {
        return (isMiniConsultation == true || isValidation) &&
                !info.savedPrescription &&
                !info.dosageERx.isNullOrEmpty() &&
                !info.isEdited
    }

    override fun onBindViewHolder(holder: MedicineDetailViewHolder, position: Int) {
        // A null list or null element skips binding, leaving the holder showing its previous
        // content.
        prescriptionInfoList?.get(position)?.let { holder.bind(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MedicineDetailViewHolder {
        val binding = ItemMedicineDetailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Inflated without attaching to parent, since RecyclerView adds the row itself; passing
        // parent still gives the correct layout params.
        return MedicineDetailViewHolder(binding)
    }

    /**
     * Replaces the whole list and refreshes every row through notifyDataSetChanged, which rebinds
     * visible rows and so may fire onPrescriptionSelected and onDosageRecommendationShown for them
     * again.
     */
    fun setPrescriptionInfoList(prescriptionInfoList: List<PrescriptionInfo>) {
        isConsultationTypeDigitalClinic = Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
        this.prescriptionInfoList = prescriptionInfoList
        notifyDataSetChanged()

    }

    /**
     * Only flips the flag: holders already created keep or lack their row click listener as
     * decided in their init, and remove-button visibility changes only at the next bind.
     */
    fun setEditable(isEditable: Boolean) {
        this.isEditable = isEditable
    }

    fun setMedicineDetailListener(listener: MedicineDetailListener) {
        medicineDetailListener = listener
    }

    fun setReviseFlow(isReviseFlow: Boolean) {
        this.isReviseFlow = isReviseFlow
    }

    /**
     * Callbacks the host implements; each call passes the same PrescriptionInfo instance held in
     * the list, already mutated by the adapter when the call concerns dosage selection.
     */
    interface MedicineDetailListener {
        fun onPrescriptionSelected(prescriptionInfo: PrescriptionInfo)
        fun onProductDetailRequested(prescriptionInfo: PrescriptionInfo)
        fun onEditRequested(prescriptionInfo: PrescriptionInfo)
        fun onRemoveRequested(prescriptionInfo: PrescriptionInfo)
        fun onProductNameSelected(productName: String)
        fun onDosageRecommendationShown()
    }

    /**
     * Implements OnClickListener for the row itself and the remove button, and keeps the last
     * bound item so the handlers set once in init act on the current row after recycling.
     */
    inner class MedicineDetailViewHolder(
        private val itemMedicineDetailBinding: ItemMedicineDetailBinding,
    ) : RecyclerView.ViewHolder(itemMedicineDetailBinding.root),
        View.OnClickListener {
        /**
         * Null until the first bind; every handler returns without action while it is null.
         */
        private var prescriptionInfo: PrescriptionInfo? = null

        init {
            // Read once per holder, at creation, so whether the row click listener exists depends
            // on isEditable at that moment.
            if (isEditable) {
                itemView.setOnClickListener(this)
            }
            // Disposes the swap marker composition when the row is detached from the window or its
            // holder is released from the recycled pool, instead of keeping it for the holder's
            // whole lifetime.
            itemMedicineDetailBinding?.composeViewSwapMarker?.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindowOrReleasedFromPool,
            )
            itemMedicineDetailBinding?.ivEdit?.setOnClickListener {
                onEditRequested()
            }
            itemMedicineDetailBinding?.ivProductDetail?.setOnClickListener {
                onDetailRequested(it)
            }
            // The checkbox has already toggled when this runs, so isChecked below is the new
            // state.
            itemMedicineDetailBinding?.dosageRecToggleView?.cbDosageRec?.setOnClickListener {
                val info = prescriptionInfo ?: return@setOnClickListener
                val isCheckedNow = itemMedicineDetailBinding.dosageRecToggleView.cbDosageRec.isChecked
                if (isCheckedNow) {
                    // Checking an item already saved with a manual dosage asks for confirmation
                    // first, with null values counted as zero. For example savedPrescription true
                    // and frequencyValue 2 shows the dialog, while frequencyValue null and
                    // dosageQuantityValue 0.0 go straight to selection.
                    if (info.savedPrescription && ((info.frequencyValue ?: 0) > 0 || (info.dosageQuantityValue
                            ?: 0.0) > 0.0)
                    ) {
                        CustomAlertDialogFragment.showAlert(
                            fragmentActivity,
                            context.getString(R.string.use_rec_dosage_question),
                            context.getString(R.string.manual_dosage_not_saved),
                            context.getString(R.string.yes_use),
                            context.getString(R.string.back),
                        ) { answer ->
                            if (answer) {
                                // Confirmed: select the recommendation and hide the manual dosage
                                // views as the direct path below does, and also hide the raw
                                // recommendation text.
                                info.isDosageErxSelected = true
                                info.savedPrescription = true
                                medicineDetailListener?.onPrescriptionSelected(info)
                                medicineDetailListener?.onProductNameSelected(info.productName ?: "")
                                itemMedicineDetailBinding.layoutTimesAndDosage.visibility = View.GONE
                                itemMedicineDetailBinding.containerTimeConsume.visibility =
                                    View.GONE
                                itemMedicineDetailBinding.tvDosageErx.visibility = View.GONE
                            } else {
                                // On decline, the checkbox is unchecked to match the model. The
                                // item stays saved with the recommendation
                                // deselected.
                                info.isDosageErxSelected = false
                                itemMedicineDetailBinding.dosageRecToggleView.cbDosageRec.isChecked =
                                    false
                                info.savedPrescription = true
                                medicineDetailListener?.onPrescriptionSelected(info)
                            }
                        }
                        // The dialog answer arrives later in the callback, so the direct selection
                        // path below must not run now.
                        return@setOnClickListener
                    }
                    // No manual dosage would be lost, so the recommendation is selected
                    // immediately without a dialog.
                    info.isDosageErxSelected = true
                    info.savedPrescription = true
                    medicineDetailListener?.onPrescriptionSelected(info)
                    medicineDetailListener?.onProductNameSelected(info.productName ?: "")
                    itemMedicineDetailBinding.layoutTimesAndDosage.visibility = View.GONE
                    itemMedicineDetailBinding.containerTimeConsume.visibility = View.GONE
                } else {
                    // Unchecking keeps the item saved only when it carries a manual dosage;
                    // otherwise it falls back to unsaved.
                    info.isDosageErxSelected = false
                    info.savedPrescription = info.isManuallyUpdated
                    medicineDetailListener?.onPrescriptionSelected(info)
                    if (info.isManuallyUpdated) {
                        // Shows the manual dosage again: passing true makes the dosage views and
                        // their containers visible in the emphasized style.
                        applyDosageTextStyle(true)
                    } else {
                        itemMedicineDetailBinding.layoutTimesAndDosage.visibility = View.GONE
                        itemMedicineDetailBinding.containerTimeConsume.visibility = View.GONE
                        itemMedicineDetailBinding.tvDosageErx.visibility = View.GONE
                    }
                }
            }
        }

        /**
         * Sets every view from scratch because holders are recycled. Order matters, since several
         * steps write the same visibility and the last write wins: containerTimeConsume, for
         * instance, can be hidden by the dosage branch, made visible after it, changed by
         * applyDosageTextStyle in the toggle branch and finally hidden when no meal or time labels
         * exist.
         */
        fun bind(prescriptionInfo: PrescriptionInfo, position: Int) {
            this.prescriptionInfo = prescriptionInfo

            // Package products get a 16dp start padding; other rows are reset to 0 so a recycled
            // holder does not keep the indent. Only the start side changes; top, end and bottom
            // keep their current values.
            val isPackageProduct = prescriptionInfo.productType.equals("package_product", ignoreCase = true)

            val horizontalPaddingPx = if (isPackageProduct) {
                context.resources.getDimension(com.quadevel.androidcommons.R.dimen.margin_16dp).toInt()
            } else {
                0
            }
            itemMedicineDetailBinding?.rootView?.setPaddingRelative(
                horizontalPaddingPx,
                itemMedicineDetailBinding?.rootView?.paddingTop!!,
                itemMedicineDetailBinding?.rootView?.paddingEnd!!,
                itemMedicineDetailBinding?.rootView?.paddingBottom!!,
            )

            // Preselection changes the item during bind and reports it, so the host learns of it
            // without any user action.
            if (shouldOfferRecDosage(prescriptionInfo)) {
                prescriptionInfo.isDosageErxSelected = true
                prescriptionInfo.savedPrescription = true
                medicineDetailListener?.onPrescriptionSelected(prescriptionInfo)
            }

            // Unavailable items get a translucent gray background and, further below, no edit
            // icon.
            if (prescriptionInfo.available.not()) {
                itemMedicineDetailBinding!!.rootView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemMedicineDetailBinding!!.root.context,
                        R.color.transparent_20_gray,
                    ),
                )
            } else {
                itemMedicineDetailBinding!!.rootView.setBackgroundColor(
                    ContextCompat.getColor(
                        itemMedicineDetailBinding!!.root.context,
                        R.color.white,
                    ),
                )
            }
            // Set text for TextView
            itemMedicineDetailBinding!!.tvMedicineName.text = prescriptionInfo.productName ?: ""
            itemMedicineDetailBinding!!.tvMedicineQuantity.text = formatQuantity(prescriptionInfo)
            bindEstimatedPrice(prescriptionInfo)

            // A soft swap shows the original product's name; otherwise swapProductName is used,
            // which also covers a soft swap whose original name is null.
            val swapName = prescriptionInfo.substitutionInfo?.takeIf { it.isSoftSwap }?.originalProductName
                ?: prescriptionInfo.swapProductName
            if (!swapName.isNullOrEmpty()) {
                itemMedicineDetailBinding!!.composeViewSwapMarker.visibility = View.VISIBLE
                itemMedicineDetailBinding!!.composeViewSwapMarker.setContent {
                    swapMarker(swapName)
                }
            } else {
                itemMedicineDetailBinding!!.composeViewSwapMarker.visibility = View.GONE
            }

            when {
                // Only one branch runs, checked in order, so a selected recommendation wins over a
                // stored manual dosage.
                prescriptionInfo.isDosageErxSelected -> {
                    itemMedicineDetailBinding!!.layoutTimesAndDosage.visibility = View.GONE
                    // The recommendation text shows here only outside pd_erx, mini and digital
                    // clinic consultations; in those, the toggle row further down displays it.
                    if (!DoctorNotesActivity.CONSULTATION_TYPE.equals(
                            "pd_erx_consultation",
                            ignoreCase = true,
                        ) &&
                        isMiniConsultation != true && !isConsultationTypeDigitalClinic
                    ) {
                        itemMedicineDetailBinding!!.tvDosageErx.visibility = View.VISIBLE
                        itemMedicineDetailBinding!!.tvDosageErx.text =
                            prescriptionInfo.dosageERx
                    } else {
                        itemMedicineDetailBinding!!.tvDosageErx.visibility = View.GONE
                    }
                    // Hides the manual dosage views and both containers and sets the normal style.
                    applyDosageTextStyle(false)
                }

                // Needs both a nonzero frequency and a nonzero quantity: frequency 3 with quantity
                // 0.5 shows "0.5" and "3", while frequency 3 with quantity 0.0 falls to the else
                // branch.
                prescriptionInfo.frequencyValue != null && prescriptionInfo.frequencyValue != 0 && prescriptionInfo.dosageQuantityValue != null && prescriptionInfo.dosageQuantityValue != 0.0 -> {
                        itemMedicineDetailBinding!!.tvDosageErx.visibility = View.GONE
                        if (!DoctorNotesActivity.CONSULTATION_TYPE.equals(
                                "pd_erx_consultation",
                                ignoreCase = true,
                            ) &&
                            isMiniConsultation != true && !isConsultationTypeDigitalClinic
                        ) {
                            itemMedicineDetailBinding!!.layoutTimesAndDosage.visibility =
                                View.VISIBLE
                        // Later code in bind may overwrite this toggle visibility.
                        itemMedicineDetailBinding!!.dosageRecToggleView.layoutDosageRecLayout
                            .visibility = View.GONE
                            itemMedicineDetailBinding!!.tvMedicineDosageValue.text =
                                (prescriptionInfo.dosageQuantityValue ?: 0.0).toString()
                            itemMedicineDetailBinding!!.tvMedicineDosageUnit.text =
                                prescriptionInfo.dosageQuantityUnit
                            itemMedicineDetailBinding!!.tvMedicineConsumeDay.text =
                                (prescriptionInfo.frequencyValue ?: 0).toString()
                        } else {
                            // Inside mini, digital clinic or pd_erx consultations the manual
                            // values show only when the user updated them.
                            if (prescriptionInfo.isManuallyUpdated) {
                                itemMedicineDetailBinding!!.layoutTimesAndDosage.visibility =
                                    View.VISIBLE
                                itemMedicineDetailBinding!!.tvMedicineDosageValue.text =
                                    (prescriptionInfo.dosageQuantityValue ?: 0.0).toString()
                                itemMedicineDetailBinding!!.tvMedicineDosageUnit.text =
                                    prescriptionInfo.dosageQuantityUnit
                                itemMedicineDetailBinding!!.tvMedicineConsumeDay.text =
                                    (prescriptionInfo.frequencyValue ?: 0).toString()
                            } else {
                                itemMedicineDetailBinding!!.layoutTimesAndDosage.visibility =
                                    View.GONE
                                itemMedicineDetailBinding!!.containerTimeConsume.visibility =
                                    View.GONE
                                itemMedicineDetailBinding!!.tvDosageErx.visibility =
                                    View.GONE
                            }
                        }
                    }

                else -> {
                    itemMedicineDetailBinding!!.tvDosageErx.visibility = View.GONE
        itemMedicineDetailBinding!!.layoutTimesAndDosage.visibility =
                        View.GONE
                    // In the revise flow an untouched item that has a recommendation shows its raw
                    // recommendation text instead of an empty dosage.
                    if (isReviseFlow && !prescriptionInfo.isManuallyUpdated &&
                        prescriptionInfo.dosageERx.isNullOrEmpty().not()
                    ) {
                        itemMedicineDetailBinding!!.tvDosageErx.visibility =
                            View.VISIBLE
                        itemMedicineDetailBinding!!.tvDosageErx.text =
                            prescriptionInfo.dosageERx
                    }
                }
            }

            // Reset to visible after the dosage branches; hidden again below when neither meals
            // nor time labels exist.
            itemMedicineDetailBinding!!.containerTimeConsume.visibility = View.VISIBLE
            itemMedicineDetailBinding!!.tvMedicineNote.text =
                prescriptionInfo.comments
            itemMedicineDetailBinding!!.notes.text =
                context.getString(R.string.notes_button) + ": "
            // Outside mini, digital clinic, pd_erx and validation consultations the dosage recommendation toggle is hidden
            if (isMiniConsultation != true &&
                !Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE) &&
                !DoctorNotesActivity.CONSULTATION_TYPE.equals("pd_erx_consultation", ignoreCase = true)
                && !isValidation
            ) {
        itemMedicineDetailBinding!!.dosageRecToggleView.layoutDosageRecLayout.visibility =
                    View.GONE
            } else {
                // Show the dosage recommendation when one exists

                if (prescriptionInfo.dosageERx.isNullOrEmpty().not()) {
            itemMedicineDetailBinding!!.dosageRecToggleView.cbDosageRec.visibility = View.VISIBLE
            itemMedicineDetailBinding!!.dosageRecToggleView.tvDosageRecTitle.visibility = View.VISIBLE
            itemMedicineDetailBinding!!.dosageRecToggleView.tvDosageRecValue.visibility = View.VISIBLE
            itemMedicineDetailBinding!!.dosageRecToggleView.layoutDosageRecLayout.visibility = View.VISIBLE
                    itemMedicineDetailBinding!!.dosageRecToggleView.tvDosageRecValue.text = prescriptionInfo.dosageERx
                    itemMedicineDetailBinding!!.dosageRecToggleView.cbDosageRec.isChecked = prescriptionInfo.isDosageErxSelected
                    // Passes the inverse of the selection: a selected recommendation hides the
                    // manual dosage views and containers, an unselected one shows them emphasized.
                    applyDosageTextStyle(!prescriptionInfo.isDosageErxSelected)
                    // Fires on every bind of a row that shows the toggle, including rebinds from
                    // scrolling or notifyDataSetChanged.
                    medicineDetailListener?.onDosageRecommendationShown()
                } else {
                    // No dosage recommendation: hide the toggle
            itemMedicineDetailBinding!!.dosageRecToggleView.cbDosageRec.visibility = View.GONE
            itemMedicineDetailBinding!!.dosageRecToggleView.tvDosageRecTitle.visibility = View.GONE
            itemMedicineDetailBinding!!.dosageRecToggleView.tvDosageRecValue.visibility = View.GONE
            itemMedicineDetailBinding!!.dosageRecToggleView.layoutDosageRecLayout.visibility = View.GONE
                }
            }

            // Hides the time container only when both meals and time labels are missing;
            // frequencyMeals is non-null here, while frequencyTimeLabels may be null.
            if (prescriptionInfo.frequencyMeals.isEmpty()) {
                if (prescriptionInfo.frequencyTimeLabels.isNullOrEmpty()) {
        itemMedicineDetailBinding!!.containerTimeConsume.visibility =
                        View.GONE
                }
            }
            itemMedicineDetailBinding!!.tvMealsTime.visibility =
                if (prescriptionInfo.frequencyMeals.isEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            itemMedicineDetailBinding!!.tvConsumeMedicineTime.visibility =
                if (prescriptionInfo.frequencyTimeLabels.isNullOrEmpty()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // Only a null comment hides the notes; an empty string still shows the container with
            // its label.
            itemMedicineDetailBinding!!.containerNotes.visibility =
                if (prescriptionInfo.comments == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            itemMedicineDetailBinding!!.tvMealsTime.text =
                Utils.translateCommaSeparated(prescriptionInfo.frequencyMeals, context)

            // With meals present this builds "/ " plus the localized in-word, a space and the
            // translated labels, so it reads as a continuation of tvMealsTime; without meals the
            // prefix is dropped. Null labels are translated as an empty string.
            val frequencyMedicineTime: StringBuilder =
                StringBuilder()
            frequencyMedicineTime.append(
                if (prescriptionInfo.frequencyMeals.isNotEmpty()) {
                    "/ "
                } else {
                    ""
                },
            ).append(context.resources.getString(R.string.`in`)).append(" ").append(
                Utils.translateCommaSeparated(
                    prescriptionInfo.frequencyTimeLabels ?: "",
                    context,
                ),
            )
            itemMedicineDetailBinding!!.tvConsumeMedicineTime.text =
                frequencyMedicineTime.toString()

            // The collapsed details are hidden while the item is being edited.
            itemMedicineDetailBinding!!.medicineDetailCollapsed.visibility =
                if (prescriptionInfo.isEditing) View.GONE
                else View.VISIBLE
            itemMedicineDetailBinding!!.ivEdit.visibility =
                if (prescriptionInfo.available) View.VISIBLE
                else View.GONE
            // Registered again on each bind; onClick tells the remove button apart by its view id.
            itemMedicineDetailBinding!!.btnRemove.setOnClickListener(this)
            if (!isEditable) {
                itemMedicineDetailBinding!!.btnRemove.visibility =
                    View.GONE
            }
            itemMedicineDetailBinding!!.ivProductDetail.visibility =
                if (prescriptionInfo.isNonTimorProduct) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // allergicToPatient is nullable; only true shows the badge.
            itemMedicineDetailBinding!!.allergyRisktv.visibility =
                if (prescriptionInfo.allergicToPatient == true) View.VISIBLE else View.GONE
            val productRiskList = prescriptionInfo.productRisk
            // Only the first risk whose type matches the pregnancy value, ignoring case, is shown
            // and styled by its level; other risk types are not displayed here.
            if (!productRiskList.isNullOrEmpty()) {
                itemMedicineDetailBinding!!.pregnancyRisktv.visibility = View.GONE
                productRiskList.firstOrNull { it.type.equals(RiskType.PREGNANCY.value, ignoreCase = true) }?.let { productRisk ->
                    itemMedicineDetailBinding!!.pregnancyRisktv.visibility = View.VISIBLE
                    itemMedicineDetailBinding!!.pregnancyRisktv.applyPregnancyRisk(context, productRisk.level)
                }
            } else {
                itemMedicineDetailBinding!!.pregnancyRisktv.visibility = View.GONE
            }
            // Shown only for generated documents the user has not edited and never in the revise
            // flow; a null airbenderGeneratedDocuments hides it.
            itemMedicineDetailBinding!!.airbenderAssistedView.root.isVisible =
                prescriptionInfo.airbenderGeneratedDocuments == true && !prescriptionInfo.isEditedByUser && !isReviseFlow
            // The divider separates items, so the last row has none: with itemCount 3, the row at
            // position 2 hides it.
            itemMedicineDetailBinding?.viewItemDivider?.isVisible = showDividerBetweenItems && position != itemCount - 1
        }
        /**
         * Also receives the row click registered in init, which acts only if its view id matches
         * one of the cases.
         */
        override fun onClick(view: View) {
            when (view.id) {
                R.id.btn_save -> {
                    itemMedicineDetailBinding!!.medicineDetailCollapsed.visibility = View.VISIBLE
                }

                R.id.btn_remove -> if (prescriptionInfo != null) {
                    medicineDetailListener?.onRemoveRequested(prescriptionInfo!!)
                }
            }
        }

        /**
         * Called from the edit icon; does nothing before the first bind.
         */
        fun onEditRequested() {
            if (prescriptionInfo != null) {
                medicineDetailListener?.onEditRequested(prescriptionInfo!!)
            }
        }

        /**
         * Called from the product detail icon; forwards the bound item, not the clicked view.
         */
        fun onDetailRequested(view: View) {
            if (prescriptionInfo != null) {
                medicineDetailListener?.onProductDetailRequested(prescriptionInfo!!)
            }
        }

        /**
         * True gives green, bold, 15sp, visible dosage views; false gives the search text color,
         * normal weight, 14sp and hides the dosage views together with layoutTimesAndDosage and
         * containerTimeConsume. Callers pass true to show a manual dosage and false when the
         * recommendation replaces it.
         */
        private fun applyDosageTextStyle(isDosageErxSelected: Boolean) {
            val textColor = if (isDosageErxSelected) R.color.color_07875A else R.color.search_text_color
            val textStyle = if (isDosageErxSelected) Typeface.BOLD else Typeface.NORMAL
            val textSize = if (isDosageErxSelected) DOSAGE_TEXT_SIZE_EMPHASIZED_SP else DOSAGE_TEXT_SIZE_NORMAL_SP
            val visibility = if (isDosageErxSelected) View.VISIBLE else View.GONE
            val color = context.getColor(textColor)

            itemMedicineDetailBinding?.apply {
                tvMedicineDosageValue.setTextColor(color)
                tvMedicineConsumeDay.setTextColor(color)
                tvMedicineDosageValue.setTypeface(null, textStyle)
                tvMedicineDosageUnit.setTypeface(null, textStyle)
                tvMedicineConsumeDay.setTypeface(null, textStyle)
                tvMedicineConsumeUnit.setTypeface(null, textStyle)
                tvMedicineDosageValue.textSize = textSize
                tvMedicineDosageUnit.textSize = textSize
                tvMedicineConsumeDay.textSize = textSize
                tvMedicineConsumeUnit.textSize = textSize
                tvCross.textSize = textSize
                tvMedicineDosageValue.visibility = visibility
                tvMedicineConsumeDay.visibility = visibility
                tvMedicineDosageUnit.visibility = visibility
                tvMedicineConsumeUnit.visibility = visibility
                layoutTimesAndDosage.visibility = visibility
                containerTimeConsume.visibility = visibility
            }
        }

        /**
         * A null or blank selling unit falls back to the bare quantity: quantity 2 with "box"
         * gives "2 box", and with "  " gives "2".
         */
        private fun formatQuantity(info: PrescriptionInfo): String {
            val unit = info.sellingUnit?.takeIf { it.isNotBlank() }
            return if (unit != null) "${info.quantity} $unit" else info.quantity.toString()
        }

        /**
         * The price shows only for a positive basePrice and an eligible consultationId; otherwise
         * it is hidden so a recycled row does not keep an old price.
         */
        private fun bindEstimatedPrice(info: PrescriptionInfo) {
            val tv = itemMedicineDetailBinding?.tvMedicineEstPrice ?: return
            if (info.basePrice > 0L && AffordabilityEligibility.isEligible(consultationId)) {
                tv.text = AffordabilityPriceText.formatPriceText(
                    context,
                    info.basePrice,
                    info.sellingUnit,
                )
                tv.visibility = View.VISIBLE
            } else {
                tv.visibility = View.GONE
            }
        }
    }

    /**
     * Applied through TextView.textSize, which reads the value in sp.
     */
    companion object {
        // Text sizes in sp for the emphasized and normal dosage styles
        private const val DOSAGE_TEXT_SIZE_EMPHASIZED_SP = 15f
        private const val DOSAGE_TEXT_SIZE_NORMAL_SP = 14f

    }
}
