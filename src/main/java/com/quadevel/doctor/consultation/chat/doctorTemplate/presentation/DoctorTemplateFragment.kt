/*
 * Shows the templates of one category in a vertical list and publishes the doctor's pick to a view
 * model scoped to the activity. The category and consultation id come from the fragment arguments,
 * or from saved state, in onCreateView. Each onStart builds a DoctorTemplateListPresenter, whose
 * construction calls setPresenter and so starts the fetch. The presenter answers with
 * showTemplates or showEmptyState. Tapping a template sets it on the view model and sends a
 * tracking event.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.doctor.consultation.DoctorConsultationConfig
import com.quadevel.doctor.consultation.Injection
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.EventDoctorData
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.usecase.UCGetDoctorTemplates
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.adapter.TemplateAdapter
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateCardItem
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateViewModel
import com.quadevel.doctor.consultation.databinding.DoctorTemplateFragmentBinding
import com.quadevel.doctor.consultation.getDoctorInfo
import com.quadevel.doctor.consultation.getDoctorSpecialityName
import com.quadevel.doctor.consultation.isTrackingEnabled
import com.quadevel.doctor.consultation.util.ChatDoctorActionTypes
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class DoctorTemplateFragment : Fragment(), DoctorTemplateCardItem.ITemplateClicked, DoctorTemplateFragmentContract.View {

    private lateinit var binding : DoctorTemplateFragmentBinding
    private var doctorTemplateViewModel: DoctorTemplateViewModel? = null
    private var presenter: DoctorTemplateFragmentContract.Presenter? = null
    private var bundle: Bundle? = null
    private var category: Category? = null
    private var context: Context? = null
    /**
     * This is the adapter's backing data. showTemplates swaps it for the presenter's list and then
     * rebuilds the adapter around it.
     */
    private var list = arrayListOf<DoctorTemplate>()
    private var consultationId: String? = null
    /**
     * These are bundle keys for the add-template action and are separate from the argument keys
     * used by newInstance.
     */
    private val paramCategoryId = "category_id"
    private val paramCategoryName = "category_name"

    companion object {
        @JvmStatic
        fun newInstance(data: Category?, consultationId: String?): Fragment {
            val fragment = DoctorTemplateFragment()
            val bundle = Bundle()
            bundle.putString("consultation_id", consultationId)
            bundle.putParcelable("template_category", data)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The presenter is not stored here. Its init calls setPresenter on this fragment, which keeps
     * it and calls start, so building it is what triggers the fetch.
     */
    private fun initPresenter() {
        category?.let {
            DoctorTemplateListPresenter(
                Injection.useCaseHandler,
                UCGetDoctorTemplates(Injection.provideDoctorTemplateRepository()),
                it,
                this
            )
        }
    }

    /**
     * The event goes to the CleverTap plugin only when tracking is enabled. Both speciality fields
     * are added only when the doctor's speciality is non-empty.
     */
    private fun trackTemplateSelected(orderId: String?, doctorTemplate: DoctorTemplate) {
        if (!isTrackingEnabled()) return
        val data = hashMapOf<String, Any?>()
        data["button_name"] = "template_selected"
        data["template_name"] = doctorTemplate.shortCut
        data["template_id"] = doctorTemplate.id
        data["template_category"] = category?.name
        data["order_id"] = orderId
        data["category_id"] = doctorTemplate.categoryId
        data["doctor_id "] = getDoctorInfo().doctorId
        data["doctor_name "] = getDoctorInfo().doctorName
        if (getDoctorInfo().speciality.isNotEmpty()) {
            data["doctor_speciality"] = getDoctorSpecialityName()
        }
        if (getDoctorInfo().speciality.isNotEmpty()) {
            data["doctor_speciality_id"] = EventDoctorData.doctorSpecialityIds
        }
        Nias.trackNamedEvent(
            "button_click",
            data,
            NiasUtils.toPluginList(Plugins.CLEVERTAP)
        )
    }

    private fun setupRecyclerView() {
        binding.templateRecyclerView.layoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.VERTICAL
        }
        // A new adapter is made on every call, so the one on screen always wraps the current list.
        binding.templateRecyclerView.adapter = TemplateAdapter(list, this)
    }

    /**
     * Nothing happens unless both the template and the view model are non-null, so no event is
     * tracked for a tap that is not delivered.
     */
    override fun onTemplateClicked(template: DoctorTemplate?) {
        template?.let {
            doctorTemplateViewModel?.let {
                it.getDoctorTemplate().value = template
                trackTemplateSelected(consultationId, template)
            }
        }
    }

    override fun showTemplates(doctorTemplates: ArrayList<DoctorTemplate>) {
        // Clearing before reassigning also empties the list held by any earlier adapter, before a
        // new adapter takes the incoming list.
        list.clear()
        this.list = doctorTemplates
        binding.templatesEmptyLayout.emptyLayout.visibility = View.GONE
        setupRecyclerView()
    }

    /**
     * Only the empty layout's visibility changes here; the list and its adapter are left as they
     * were.
     */
    override fun showEmptyState() {
        binding.templatesEmptyLayout.emptyLayout.visibility = View.VISIBLE
    }

    override fun setPresenter(presenter: DoctorTemplateFragmentContract.Presenter) {
        this.presenter = presenter
        // This is reached from the presenter's init, so start runs while that presenter is still
        // being constructed.
        this.presenter?.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        binding = DoctorTemplateFragmentBinding.inflate(inflater, container, false)
        context = binding.root.context
        list.clear()
        bundle = arguments
        // Arguments are read first. If saved state exists, it then overwrites both values.
        bundle?.let {
            // From API 33 the typed getParcelable overload is used; older releases use the untyped
            // one.
            category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("template_category", Category::class.java)
            } else {
                it.getParcelable("template_category")
            }
            consultationId = bundle?.getString("consultation_id")
        }
        savedInstanceState?.let {
            category = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                savedInstanceState.getParcelable("template_category", Category::class.java)
            } else {
                savedInstanceState.getParcelable("template_category")
            }
            consultationId = savedInstanceState.getString("consultation_id")
        }
        // Because it is scoped to the activity, anything that obtains DoctorTemplateViewModel from
        // the same activity sees the template set in onTemplateClicked.
        activity?.let {
            doctorTemplateViewModel = ViewModelProvider(it).get(DoctorTemplateViewModel::class.java)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("consultation_id", consultationId)
        outState.putParcelable("template_category", category)
    }

    override fun onStart() {
        super.onStart()
        // This runs on every start, so returning to the fragment builds a fresh presenter and
        // fetches again.
        category?.let {
            initPresenter()
        }
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no category this does nothing. Otherwise it sends the category id and name as
        // ADD_TEMPLATE, but only if a config instance and action executor exist.
        binding.templatesEmptyLayout.btnAddTemplates.setOnClickListener {
            category?.let {
                val bundle = Bundle()
                bundle.putString(paramCategoryId, it.id)
                bundle.putString(paramCategoryName, it.name)
                DoctorConsultationConfig.requireInstance()?.actionExecutorProtocol?.executeSync(
                    ChatDoctorActionTypes.ADD_TEMPLATE, bundle
                )
            }
        }
    }
}
