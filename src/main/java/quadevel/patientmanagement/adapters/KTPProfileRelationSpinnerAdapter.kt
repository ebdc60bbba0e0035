/*
 * Adapts a mutable list of Patient objects to a CustomSpinner, with separate view bindings for the
 * closed selection and the open drop-down rows. The constructor registers the adapter as the
 * spinner's open/close listener, which swaps the selected view's text between a close label and a
 * change label. setPatients replaces the backing list and refreshes it. setSelectedPosition only
 * stores an index, and the drop-down reads it the next time rows are bound to hide that row's
 * details. Patients without an id become an add-profile row, and KTP-verified patients have every
 * view hidden.
 */
package quadevel.patientmanagement.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.spinner.CustomSpinner
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.androidcommons.utils.loadFontOrDefault
import quadevel.patientmanagement.R
import quadevel.patientmanagement.databinding.ProfileRelationSpinnerLayoutBinding
import quadevel.patientmanagement.databinding.ProfileRelationSpinnerSelectedItemLayoutBinding
import quadevel.patientmanagement.domain.model.Patient
import quadevel.patientmanagement.util.Constant
import timber.log.Timber

class KTPProfileRelationSpinnerAdapter(
    private val ctx: Context,
    private val spinner: CustomSpinner
) : ArrayAdapter<Patient>(ctx, R.layout.profile_relation_spinner_selected_item_layout), CustomSpinner.OnSpinnerEventsListener {
    /**
     * Null until setPatients is first called, and getCount reports zero until then.
     */
    private var patientList: MutableList<Patient>? = null
    /**
     * Index of the chosen row. Null means no row is treated as selected, so every drop-down row
     * can show its details.
     */
    private var selectedPosition: Int? = null

    init {
        // Registering here means open and close events are handled as soon as the adapter exists,
        // even before any patients are set.
        spinner.setSpinnerEventsListener(this)
    }

    override fun onSpinnerOpened(spinner: Spinner) {
        // selectedView may be null when nothing is shown. The !! means the selected layout must
        // contain spinnerText, or this throws.
        spinner.selectedView?.let {
            it.findViewById<TextView>(R.id.spinnerText)!!.text =
                it.context.getString(R.string.pmm_close_button_label)
        }
    }

    override fun onSpinnerClosed(spinner: Spinner) {
        spinner.selectedView?.let {
            it.findViewById<TextView>(R.id.spinnerText)!!.text =
                it.context.getString(R.string.pmm_change_button)
        }
    }

    fun setPatients(patientInfoList: MutableList<Patient>) {
        // The old list is emptied in place, unless it is the same list being passed again.
        if (this.patientList !== patientInfoList) {
            // The earlier list was kept by reference, so clearing it also empties the caller's own
            // list.
            this.patientList?.clear()
        }
        this.patientList = patientInfoList
        notifyDataSetChanged()
    }

    fun setSelectedPosition(selectedPosition: Int?) {
        // No refresh happens here, so rows already drawn keep their old state until the spinner
        // binds them again.
        this.selectedPosition = selectedPosition
    }

    override fun getCount(): Int {
        return patientList?.size ?: 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var item: View
        var binding: ProfileRelationSpinnerLayoutBinding
        val patientItem = patientList?.get(position)
        if (convertView == null) {
            binding = ProfileRelationSpinnerLayoutBinding.inflate(
                LayoutInflater.from(
                    ctx
                ), parent, false
            )
            item = binding.root
            // The holder is created and then discarded. Reuse relies on rebinding the recycled
            // view instead.
            DropDownViewHolder(binding.root)
        } else {
            item = convertView
            binding = ProfileRelationSpinnerLayoutBinding.bind(convertView)
        }
        // A null patient or one without an id becomes the add-profile entry.
        if (patientItem?.id == null) {
            binding.relationTv.text = ctx.getString(R.string.pmm_add_profile_text)
            binding.nameTv.visibility = View.GONE
            binding.ivInsurance.visibility = View.GONE
            binding.relationTv.visibility = View.VISIBLE
            // Size, colour and font are set again on every bind because a recycled view may still
            // carry another row's styling.
            binding.relationTv.textSize = 14f
            binding.relationTv
                .setTextColor(ContextCompat.getColor(ctx, R.color.colorPrimary))
            try {
                binding.relationTv.typeface =
                    ctx.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
            } catch (e: Exception) {
                // A failed font load is only logged, and the label keeps its previous typeface.
                Timber.d(e)
            }
        } else {
            if (patientItem.ktpStatus == Constant.KTP_VERIFIED) {
                // All three views are hidden, so the row shows no text.
                hideItemViews(binding)
            } else {
                binding.nameTv.visibility = View.VISIBLE

                binding.nameTv.textSize = 16f
                binding.relationTv.textSize = 14f
                binding.nameTv.setTextColor(ContextCompat.getColor(ctx, R.color.color_424242))
                binding.relationTv.setTextColor(ContextCompat.getColor(ctx, R.color.color_9e9e9e))
                applyTypefaces(binding)
                // bindRelationText may set every view visible or hidden, so it must run before the
                // ivInsurance line below, which overrides its choice for the icon.
                bindRelationText(position, binding, patientItem)
                binding.nameTv.text =
                    if (TextUtils.isEmpty(patientItem.fullName)) "" else CommonUtils.formatDisplayText(patientItem.fullName)

                // Example: with selectedPosition 2, row 2 never shows the icon even when insured,
                // while an insured patient at row 3 does.
                binding.ivInsurance.visibility =
                    if (hasInsurance(patientItem) && selectedPosition != position) View.VISIBLE else View.GONE
            }
        }

        return item
    }

    private fun applyTypefaces(binding: ProfileRelationSpinnerLayoutBinding) {
        try {
            binding.nameTv.typeface =
                ctx.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito_bold)
            binding.relationTv.typeface =
                ctx.loadFontOrDefault(com.quadevel.androidcommons.R.font.nunito)
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    private fun hasInsurance(patientItem: Patient): Boolean {
        // Insurance must be exactly true, so a null flag counts as uninsured.
        return patientItem.id != null && (patientItem.insurance == true)
    }

    private fun hideItemViews(binding: ProfileRelationSpinnerLayoutBinding) {
        binding.nameTv.visibility = View.GONE
        binding.relationTv.visibility = View.GONE
        binding.ivInsurance.visibility = View.GONE
    }

    private fun bindRelationText(
        position: Int,
        binding: ProfileRelationSpinnerLayoutBinding,
        patientItem: Patient
    ) {
        //if selected item then no need to show details
        if (selectedPosition != null && selectedPosition == position) {
            hideItemViews(binding)
        } else {
            binding.nameTv.visibility = View.VISIBLE
            binding.relationTv.visibility = View.VISIBLE
            binding.ivInsurance.visibility = View.VISIBLE

            if (isSelfRelation(patientItem)) {
                binding.relationTv.text = ctx.getString(R.string.pmm_self)
            } else {
                var relation = patientItem.relation
                // Languages other than English show relationId instead of relation, and both pass
                // through the same formatting.
                if (!LangUtil.isEnglishVersion(ctx)) {
                    relation = patientItem.relationId
                }
                // A null or empty value becomes "", so formatDisplayText always receives a
                // string.
                if (TextUtils.isEmpty(relation)) {
                    relation = ""
                }
                binding.relationTv.text = relation?.let { CommonUtils.formatDisplayText(it) }
            }
        }
    }

    // A missing relation is treated as the primary (self) profile.
    private fun isSelfRelation(patient: Patient?): Boolean {
        // The comparison with "SELF" is case-sensitive, so "self" is shown as an ordinary
        // relation.
        return patient?.relation == null || patient.relation == "SELF"
    }

    override fun getItemId(position: Int): Long {
        // Ids are just positions, so an item's id changes if the list is reordered.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: View
        val binding: ProfileRelationSpinnerSelectedItemLayoutBinding
        val patientItem = patientList?.get(position)

        if (convertView == null) {
            binding = ProfileRelationSpinnerSelectedItemLayoutBinding.inflate(
                LayoutInflater.from(ctx), parent, false
            )

            item = binding.root

            SelectedItemViewHolder(binding.root)
        } else {
            item = convertView
            binding = ProfileRelationSpinnerSelectedItemLayoutBinding
                .bind(convertView)
        }

        // A null patient or null name gives a formatted empty string. Unlike the drop-down, this
        // view has no add-profile text.
        val name = CommonUtils.formatDisplayText(patientItem?.fullName ?: "")
        binding.selectedRelationTv.text = name
        return item
    }

    /**
     * Both holder classes take a view but keep neither the view nor the binding.
     */
    inner class DropDownViewHolder
    internal constructor(view: View)

    inner class SelectedItemViewHolder
    internal constructor(view: View)
}
