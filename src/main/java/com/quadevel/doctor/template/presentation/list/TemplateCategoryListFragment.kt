/*
 * Screen that lists template categories and opens a category's templates when one is tapped.
 * onCreate builds the use case and the presenter, which binds itself back through setPresenter.
 * onViewCreated attaches the layout manager and an empty adapter, then onStart asks the presenter
 * to load. The result returns through showCategories or one of the error methods. When tracking is
 * enabled, showing the list and tapping a category both send analytics events carrying the current
 * doctor's details.
 */
package com.quadevel.doctor.template.presentation.list

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.currentDoctor
import com.quadevel.doctor.consultation.isTrackingEnabled
import com.quadevel.doctor.databinding.FragmentTemplateCategoriesBinding
import com.quadevel.doctor.template.domain.model.Category
import com.quadevel.doctor.template.domain.usecase.UCGetCategory
import com.quadevel.doctor.template.presentation.detail.TemplatesListActivity
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins
import java.util.ArrayList
import java.util.HashMap

class TemplateCategoryListFragment : Fragment(), TemplateCategoryListContract.View,
    TemplateCategoryAdapter.CategoryItemClickListner {
    /**
     * Set in onCreateView, so reading it earlier throws.
     */
    private lateinit var binding: FragmentTemplateCategoriesBinding
    /**
     * Stays null until the presenter's constructor calls setPresenter during onCreate.
     */
    private var presenter: TemplateCategoryListContract.Presenter? = null
    /**
     * Kept from onAttach and used as the layout manager's context.
     */
    private var attachedContext: Context? = null
    private var doctor: Doctor? = null
    /**
     * Created in setupAdapter. Until then, showCategories has no adapter to fill and does nothing.
     */
    private var templateCategoryAdapter: TemplateCategoryAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val useCaseHandler =
            Injection.provideCommonsUseCaseHandler()
        val useCaseGetCategory =
            UCGetCategory(
                Injection
                    .provideTemplateRepository(
                        requireContext(),
                        DoctorApp.getDataManager().getRoomDb()
                    )
            )
        // The presenter registers itself with this view through setPresenter
        TemplateCategoryListPresenter(
            useCaseHandler,
            useCaseGetCategory, this
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentTemplateCategoriesBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Loading runs on every onStart, so returning to the screen reloads the categories. The
     * adapter already exists by then because onViewCreated runs earlier.
     */
    override fun onStart() {
        super.onStart()
        presenter?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLayoutManager()
        setupAdapter()
    }

    private fun setupAdapter() {
        templateCategoryAdapter =
            TemplateCategoryAdapter(requireContext(), ArrayList(), this)
        binding.categoryRecyclerView.adapter = templateCategoryAdapter
    }

    private fun setupLayoutManager() {
        binding.categoryRecyclerView.layoutManager =
            LinearLayoutManager(attachedContext)
    }

    override fun showLoadError() {
        showSnackBar(getString(R.string.unable_to_connect_text))
    }

    /**
     * Attaches the snackbar to the first child of the activity's content view. It therefore needs
     * the fragment to be attached to an activity when called.
     */
    private fun showSnackBar(message: String) {
        UtilSnackBar.Builder()
            .setRootView(
                activity!!
                    .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
            )
            .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
            .setActionTextColor(resources.getColor(R.color.bottom_button_color))
            .setMessage(message)
            .build().show()
    }

    /**
     * Shows the same connection message as a load failure, so an empty result and an error look
     * alike to the user.
     */
    override fun showNoCategoriesError() {
        showSnackBar(getString(R.string.unable_to_connect_text))
    }

    override fun onCategoryClick(category: Category) {
        // Passes the category's id and name to the templates screen, then logs the selection. A
        // null name or id is sent to tracking as an empty string.
        startActivity(TemplatesListActivity.newIntent(requireContext(), category.id, category.name))
        trackCategorySelected(category.name ?: "", category.id ?: "")
    }

    override fun showCategories(categories: List<Category>) {
        templateCategoryAdapter?.replaceCategories(categories)
        // The count is sent as text; for example, three categories gives "3".
        trackPageView("${categories.size}")
    }

    /**
     * Called from the presenter's init block during onCreate.
     */
    override fun setPresenter(presenter: TemplateCategoryListContract.Presenter) {
        this.presenter = presenter
    }

    /**
     * Returns at once when tracking is off. Otherwise it builds the page view event. Both
     * speciality fields are taken from the stored user info's first speciality and are added only
     * when the current doctor has at least one speciality.
     */
    private fun trackPageView(numberOfCategory: String) {
        if (!isTrackingEnabled()) return

        val pageViewMap: HashMap<String, Any> = HashMap()
        if (currentDoctor().speciality.isNotEmpty()) {
            pageViewMap["doctor_speciality"] =
                DoctorApp.dataManager.userInfo.specialities[0].name ?: ""
        }
        if (currentDoctor().speciality.isNotEmpty()) {
            pageViewMap["doctor_speciality_id"] =
                DoctorApp.dataManager.userInfo.specialities[0].identifier ?: ""
        }
        pageViewMap["doctor_id "] = currentDoctor().doctorId
        pageViewMap["doctor_name "] = currentDoctor().doctorName
        pageViewMap["pagescreen_name"] = "doctor_reply_templates"
        pageViewMap["number_of_category"] = numberOfCategory
        DoctorApp.getDataManager().refreshSession()
        Nias.trackNamedEvent("pagescreen_view", pageViewMap, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * Sends a button click event with the doctor's details plus the chosen category's id and name.
     * It follows the same tracking check and speciality rule as trackPageView.
     */
    private fun trackCategorySelected(categoryName: String, categoryId: String) {
        if (!isTrackingEnabled()) return

        val paymentInfoHandleClickMap: HashMap<String, Any> = HashMap()
        paymentInfoHandleClickMap["doctor_id "] = currentDoctor().doctorId
        paymentInfoHandleClickMap["doctor_name "] = currentDoctor().doctorName
        if (currentDoctor().speciality.isNotEmpty()) {
            paymentInfoHandleClickMap["doctor_speciality"] =
                DoctorApp.dataManager.userInfo.specialities[0].name ?: ""
        }
        if (currentDoctor().speciality.isNotEmpty()) {
            paymentInfoHandleClickMap["doctor_speciality_id"] =
                DoctorApp.dataManager.userInfo.specialities[0].identifier ?: ""
        }
        paymentInfoHandleClickMap["button_name"] = "template_category_selected"
        paymentInfoHandleClickMap["source"] = "doctor_template_page"
        paymentInfoHandleClickMap["category_id"] = categoryId
        paymentInfoHandleClickMap["category_name"] = categoryName
        Nias.trackNamedEvent("button_click", paymentInfoHandleClickMap, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

}
