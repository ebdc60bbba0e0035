package com.quadevel.eprescription.ui.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.data.source.remote.ICDUtils
import com.quadevel.eprescription.databinding.ItemRowSearchResultBinding
import com.quadevel.eprescription.databinding.ItemRowSearchResultHeaderBinding

/**
 * Adapter for supplying diagnosis code data to a RecyclerView.
 * This class provides functionality for creating views for each item in the list,
 * binding data to those views, and updating the list when new data is available.
 *
 * @property diagnosisCodeListener Listener for handling diagnosis code selection.
 *
 * @param diagnosisCodeListener Listener for handling diagnosis code selection.
 */
class ICDCodeAdapter(private val diagnosisCodeListener: DiagnosisCodeListener) :
    RecyclerView.Adapter<ICDCodeAdapter.RecommendedItemViewHolder>() {

    /**
     * The header row always sits at adapter position 0, so the code at icdCodeList[i] is shown at
     * adapter position i + 1.
     */
    private var searchKeyWord: String? = null
    private val ITEM_TYPE_HEADER = 1
    private val ITEM_TYPE_DATA = 2
    private var icdCodeList: MutableList<DiagnosisCode> = mutableListOf()

    /**
     * Updates the list of diagnosis codes with new data.
     * @param data The new list of diagnosis codes to display.
     * @param searchKeyWord The keyword used for searching diagnosis codes.
     * @param page The page number of the data being loaded.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(data: List<DiagnosisCode>, searchKeyWord: String?, page: Int) {
        this.searchKeyWord = searchKeyWord
        // Rebinds the header so its title shows the new keyword, even when the list itself is
        // unchanged.
        notifyItemChanged(0)
        when (page) {
            // Page 1 replaces the whole list. Any other page is appended after the codes already
            // loaded.
            1 -> {
                icdCodeList.clear()
                icdCodeList.addAll(data)
                notifyDataSetChanged()
            }

            else -> {
                // Example: with 10 codes loaded, a 5-code page is stored at indexes 10..14 and
                // shown at adapter positions 11..15, one past the index because of the header.
                val startIndex = icdCodeList.size
                icdCodeList.addAll(startIndex, data)
                notifyItemRangeInserted(startIndex + 1, data.size)
            }
        }
    }

    /**
     * Creates a ViewHolder for the given ViewGroup based on the view type.
     * @param parent The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A ViewHolder for the created View.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedItemViewHolder {
        return when (viewType) {
            ITEM_TYPE_HEADER -> RecommendedItemViewHolder(
                ItemRowSearchResultHeaderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            else -> RecommendedItemViewHolder(
                ItemRowSearchResultBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
        }
    }

    /**
     * Binds the data to the ViewHolder for a given position.
     * @param holder The ViewHolder to bind data to.
     * @param position The position of the item in the list.
     */
    override fun onBindViewHolder(holder: RecommendedItemViewHolder, position: Int) {
        when (getItemViewType(position)) {
            ITEM_TYPE_HEADER -> holder.bindHeader(searchKeyWord)
            else -> holder.bindItem(diagnosisCodeListener, icdCodeList[position - 1])
        }
    }

    /**
     * Returns the view type of the item at the given position.
     * @param position The position of the item in the list.
     * @return The view type of the item at the given position.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) ITEM_TYPE_HEADER else ITEM_TYPE_DATA
    }

    /**
     * Returns the total number of items in the list.
     */
    override fun getItemCount(): Int {
        // Counts one extra row for the header, so an empty list still reports 1.
        return icdCodeList.size + 1
    }

    /**
     * Clears the list of diagnosis codes and notifies the adapter.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearData() {
        // searchKeyWord is kept, so the header still shows the last keyword after clearing.
        icdCodeList.clear()
        notifyDataSetChanged()
    }

    interface DiagnosisCodeListener {
        fun onDiagnosisCodeSelected(diagnosis: DiagnosisCode)
    }

    /**
     * Serves both row types. Only the binding passed to the constructor is set and the other stays
     * null, so the ?. calls skip views this holder does not have.
     */
    class RecommendedItemViewHolder(private val item: View) : RecyclerView.ViewHolder(item) {
        private var itemBinding: ItemRowSearchResultBinding? = null
        private var headerBinding: ItemRowSearchResultHeaderBinding? = null

        constructor(headerBinding: ItemRowSearchResultHeaderBinding) : this(headerBinding.root) {
            this.headerBinding = headerBinding
        }

        constructor(itemBinding: ItemRowSearchResultBinding) : this(itemBinding.root) {
            this.itemBinding = itemBinding
        }

        /**
         * Binds diagnosis code data to the views.
         * @param listener Listener for handling diagnosis code selection.
         * @param diagnosis The diagnosis code to bind.
         */
        fun bindItem(listener: DiagnosisCodeListener?, diagnosis: DiagnosisCode) {
            itemBinding?.code?.text = diagnosis.code
            itemBinding?.description?.text =
                ICDUtils.getDiagnosisDescription(item.context, diagnosis)
            // Replaced on every bind, so a recycled row reports the diagnosis it currently shows.
            this.item.setOnClickListener {
                listener?.onDiagnosisCodeSelected(diagnosis)
            }
        }

        /**
         * Binds header data to the views.
         * @param s The search keyword to display in the header.
         */
        fun bindHeader(s: String?) {
            // A null or blank keyword gives the default title. Otherwise the keyword is formatted
            // into the search-result title.
            headerBinding?.recommondedDignosisTitle?.text =
                if (s.isNullOrBlank()) item.context.getString(
                    R.string.recommended_diagnosis_code
                ) else String.format(
                    item.context.getString(
                        R.string.code_search_result_for
                    ), s
                )
        }
    }
}
