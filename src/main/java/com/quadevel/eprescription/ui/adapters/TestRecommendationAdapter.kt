/*
 * Lists recommended tests as cards, choosing each card's name and details text by
 * LangUtil.isEnglishVersion. Click handling is set up once per holder in onCreateViewHolder with
 * the two View.OnClickListener instances passed in. bind stores the current TestMedicalResult in
 * view tags so those shared listeners can tell which item a click belongs to. Stable ids come from
 * each item's slugs.
 */
package com.quadevel.eprescription.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.eprescription.databinding.ItemTestRecommendationViewBinding
import com.quadevel.eprescription.domain.model.TestMedicalResult
import timber.log.Timber

class TestRecommendationAdapter(
    private var procedureInfoClickListeners: ProcedureInfoListClickListeners,
    private var procedureInfoList: List<TestMedicalResult>,
    private var context: Context,
    private var addTestPackageClickListener: View.OnClickListener,
    private var viewResultClickListener: View.OnClickListener,
) : RecyclerView.Adapter<TestRecommendationAdapter.ProcedureInfoViewHolder>() {

    private lateinit var binding: ItemTestRecommendationViewBinding

    init {
        // RecyclerView requires stable ids to be switched on before the adapter is attached, which
        // doing it in the constructor ensures; getItemId supplies the ids.
        setHasStableIds(true)
    }

    class ProcedureInfoViewHolder(private val binding: ItemTestRecommendationViewBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            procedureInfo: TestMedicalResult,
        ) {
            // Tags are rewritten on every bind, so a recycled holder's listeners see the item now
            // shown rather than an earlier one.
            binding.root.tag = procedureInfo
            binding.btAddTestPackage.tag = procedureInfo
            // When isEnglishVersion is true the default field is shown, otherwise the id field; a
            // null displayName or details leaves the text null.
            binding.tvTestRecommendationName.text = if (LangUtil.isEnglishVersion(binding.root.context)) {
                procedureInfo.displayName?.default
            } else {
                procedureInfo.displayName?.id
            }
            binding.tvTestRecommendationDetails.text = if (LangUtil.isEnglishVersion(binding.root.context)) {
                procedureInfo.details?.default
            } else {
                procedureInfo.details?.id
            }
        }
    }

    override fun getItemCount() = procedureInfoList.size.also {
        Timber.d("TestRecommendationAdapter: $it")
    }

    override fun getItemId(position: Int): Long {
        // Items with equal slugs, or whose hash codes collide, get the same id; the id is the Int
        // hash widened to Long.
        return procedureInfoList[position].slugs.hashCode().toLong()
    }

    override fun onBindViewHolder(holder: TestRecommendationAdapter.ProcedureInfoViewHolder, position: Int) {
        Timber.d("TestRecommendationAdapter:: onBindViewHolder $position")
        holder.bind(procedureInfoList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestRecommendationAdapter.ProcedureInfoViewHolder {
        binding = ItemTestRecommendationViewBinding.inflate(
            LayoutInflater.from(context),
            parent,
            false,
        )
        binding.btAddTestPackage.setOnClickListener(addTestPackageClickListener)
        binding.cardView.setOnClickListener(viewResultClickListener)
        return ProcedureInfoViewHolder(binding)
    }

    interface ProcedureInfoListClickListeners
}
