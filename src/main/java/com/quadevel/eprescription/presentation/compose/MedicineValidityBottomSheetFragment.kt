/*
 * Shows a bottom sheet where the user picks a medicine expiry period and a maximum redeem count,
 * each from a list laid out in rows by a Flexbox layout manager. The options come from the
 * prescription compose configuration held by PrescriptionConfig. Expiry unit codes are mapped to
 * display labels read from an XML resource. Initial selections arrive as parcelable arguments
 * written by newInstance. The OK button hands both chosen items to the listener registered with
 * setButtonOkClickListener.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.eprescription.ComposeConfigInfo
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentMedicineValidityBottomSheetBinding
import com.quadevel.eprescription.model.ExpireDateValidityItem
import com.quadevel.eprescription.model.PrescriptionComposeConfiguration
import com.quadevel.eprescription.model.RedeemCountValidityItem
import com.quadevel.eprescription.parser.ExpiryDateUnitXmlParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class MedicineValidityBottomSheetFragment : BottomSheetDialogFragment() {
    private var _binding: FragmentMedicineValidityBottomSheetBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that window
     * throws.
     */
    private val binding get() = _binding!!
    private var onClickListener: ((ExpireDateValidityItem, RedeemCountValidityItem) -> Unit)? =
        null
    private lateinit var expireDateAdapter: ValidityAdapter<ExpireDateValidityItem>
    private lateinit var repeatCountAdapter: ValidityAdapter<RedeemCountValidityItem>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentMedicineValidityBottomSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapters are lateinit and built only in setupAdapter, so this call has to come
        // before they are assigned to the lists below.
        context?.let { setupAdapter(it) }
        binding.rvExpiredDateOptions.apply {
            layoutManager = FlexboxLayoutManager(this@MedicineValidityBottomSheetFragment.context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            adapter = expireDateAdapter
            setHasFixedSize(true)
        }
        binding.rvRedeemCountOptions.apply {
            layoutManager = FlexboxLayoutManager(this@MedicineValidityBottomSheetFragment.context).also {
                it.flexDirection = FlexDirection.ROW
                it.justifyContent = JustifyContent.FLEX_START
            }
            adapter = repeatCountAdapter
            setHasFixedSize(true)
        }
        // The sheet is dismissed first. The listener is called only when both adapters' getItem
        // return non-null; otherwise the click just closes the sheet.
        binding.buttonOk.setOnClickListener {
            dismiss()
            onClickListener?.invoke(
                expireDateAdapter.getItem() ?: return@setOnClickListener,
                repeatCountAdapter.getItem() ?: return@setOnClickListener
            )
        }
    }

    private fun setupAdapter(context: Context) {
        val expiredDateList = arrayListOf<ExpireDateValidityItem>()
        val redeemCountList = arrayListOf<RedeemCountValidityItem>()
        val composeConfiguration :ComposeConfigInfo? = PrescriptionConfig.getInstance().composeConfigInfo
        var validityConfiguration: PrescriptionComposeConfiguration.ValidityConfiguration? = composeConfiguration?.prescriptionComposeConfiguration?.validityConfiguration
        // This stays null if the XML fails to parse, and in that case the raw unit codes are
        // shown.
        var expiryUnitMap: Map<String, String>? = null
        try {
            expiryUnitMap =
                ExpiryDateUnitXmlParser.parseUnits(context, resources.getXml(R.xml.expiry_date_unit))
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        validityConfiguration?.getExpiryValues()?.let {
            it.forEach { validityValue ->
                val unit = if (expiryUnitMap?.containsKey(validityValue.unit) == true) {
                    expiryUnitMap[validityValue.unit]
                } else {
                    validityValue.unit
                }
                // The item keeps the raw unit code while only the display string uses the mapped
                // label. A null value or unit is stored as an empty string.
                expiredDateList.add(
                    ExpireDateValidityItem(
                        expireTimeValue = validityValue.value ?: "",
                        expireTimeUnit = validityValue.unit ?: "",
                        expiryTimeString = "${validityValue.value} ${unit}"
                    )
                )
            }
        }
        validityConfiguration?.getRepeatValues()?.let {
            it.forEach { value ->
                redeemCountList.add(
                    RedeemCountValidityItem(
                        maxRedeemCountValue = value.toString(),
                        maxRedeemCountString = resources.getQuantityString(R.plurals.redeem_count, value, value)
                    )
                )
            }
        }

        // The preselected items come from the arguments written by newInstance and are passed as
        // each ValidityAdapter's third argument. Without arguments, that argument is null.
        val expireDate = arguments?.getParcelable<ExpireDateValidityItem>("com.quadevel.eprescription.presentation.compose.arg.EXPIRE_DATE")
        expireDateAdapter = ValidityAdapter(context, expiredDateList, expireDate)
        val redeemCount = arguments?.getParcelable<RedeemCountValidityItem>("com.quadevel.eprescription.presentation.compose.arg.REDEEM_COUNT")
        repeatCountAdapter = ValidityAdapter(context, redeemCountList, redeemCount)
    }

    fun setButtonOkClickListener(onClickListener: (ExpireDateValidityItem, RedeemCountValidityItem) -> Unit) {
        this.onClickListener = onClickListener
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy, since the fragment can outlive its
        // view.
        _binding = null
    }

    companion object {

        /**
         * Building through this factory keeps the initial selections in the arguments bundle,
         * which the system restores when it recreates the fragment.
         */
        fun newInstance(
            expireDate: ExpireDateValidityItem,
            redeemCount: RedeemCountValidityItem
        ): MedicineValidityBottomSheetFragment {
            return MedicineValidityBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("com.quadevel.eprescription.presentation.compose.arg.EXPIRE_DATE", expireDate)
                    putParcelable("com.quadevel.eprescription.presentation.compose.arg.REDEEM_COUNT", redeemCount)
                }
            }
        }
    }
}
