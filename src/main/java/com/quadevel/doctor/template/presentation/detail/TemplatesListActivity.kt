/*
 * Shows the templates of one category and lets the doctor add, edit and delete them. Category id
 * and name come in through the intent extras made by newIntent and must be read before the toolbar
 * title and the presenter are set up. The presenter loads templates and calls back showTemplates
 * or showEmptyState, and later onTemplateDeleted or showDeleteError. Adding and editing go through
 * an activity-result launcher that reloads the list on RESULT_OK. Deleting goes through a
 * confirmation dialog whose result brings the chosen template back to the presenter. Analytics
 * events go out through Nias when tracking is enabled.
 */
package com.quadevel.doctor.template.presentation.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.dialog.ConfirmationDialogFragment
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.consultation.currentDoctor
import com.quadevel.doctor.consultation.isTrackingEnabled
import com.quadevel.doctor.databinding.ActivityTemplatesListBinding
import com.quadevel.doctor.network.model.Profile
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.usecase.UCDeleteTemplate
import com.quadevel.doctor.template.domain.usecase.UCGetTemplates
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.nias.Nias
import com.quadevel.nias.NiasUtils
import com.quadevel.nias.event.Plugins

class TemplatesListActivity : AppCompatActivity(),
        TemplateListContract.View,
        TemplateItemView.ITemplateCallBacks,
    ConfirmationDialogFragment.Callback {
    /**
     * Used as the fragment tag when the delete confirmation dialog is shown.
     */
    private val TAG = TemplatesListActivity::class.java.toString()

    private lateinit var binding: ActivityTemplatesListBinding
    /**
     * Read from the extras in onCreate; a null id becomes "" for the presenter and in every
     * analytics event.
     */
    private var categoryId: String? = null
    private var doctor: Doctor? = null
    private lateinit var presenter: TemplateListContract.Presenter
    /**
     * Replaced on every showTemplates call and handed to the adapter as the same instance, so
     * removing from it in onTemplateDeleted shows up after notifyDataSetChanged.
     */
    private var templatesList: MutableList<Template> = ArrayList()
    private var adapter: TemplateListAdapter? = null
    private var categoryName: String? = null
    /**
     * Holds the template between the delete request and the presenter's onTemplateDeleted
     * callback, which removes this same object from the list.
     */
    private var mDeleteTemplate: Template? = null
    private lateinit var registerForActivityResult: ActivityResultLauncher<Intent>
    /**
     * The order matters: arguments are read first because setupToolbar uses categoryName for the
     * title and initPresenter needs categoryId.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        binding = ActivityTemplatesListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        super.onCreate(savedInstanceState)
        readCategoryArguments(intent.extras)
        setupToolbar()
        applyToolbarColorToRoot()
        initPresenter()
        binding.fabAddTemplate.setOnClickListener {
            onFabAddClick(it)
        }
        registerResultLauncher()
    }

    /**
     * Called back by ConfirmationDialogFragment; only a positive result acts, and without a
     * network connection a snackbar is shown and nothing is deleted.
     */
    override fun onResult(resultCode: Int, requestCode: Int, resultData: Bundle?) {
        when (resultCode) {
            Activity.RESULT_OK -> {
                when {
                    ConnectivityUtils.isNetworkAvailable(this) -> handleOnResult(resultData)
                    else -> showSnackBar(getString(R.string.error_no_internet))
                }
            }
        }
    }

    override fun onCancelled(requestCode: Int, resultData: Bundle?) {
        // No action needed when cancelled
    }

    private fun onFabAddClick(view: View) {
        launchAddEditTemplate(null)
    }

    /**
     * A null template opens the screen for adding; otherwise the given template is edited.
     * Category id and name go along in both cases.
     */
    private fun launchAddEditTemplate(template: Template?) {
        registerForActivityResult.launch(
            AddEditTemplateActivity.createIntent(
                this, template, categoryId, categoryName
            )
        )
    }

    private fun registerResultLauncher() {
        registerForActivityResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleAddEditResult(result)
        }
    }

    /**
     * Any other result code leaves the list as it is. On RESULT_OK the list is emptied on screen
     * and presenter.start reloads it, which leads again to showTemplates or showEmptyState.
     */
    private fun handleAddEditResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            templatesList.clear()
            adapter?.notifyDataSetChanged()
            presenter.start()
        }
    }

    // Deletes the template confirmed in the dialog
    private fun handleOnResult(data: Bundle?) {
        // The bundle is the one built in onDeleteClick under the key "template". From API 33 the
        // typed getParcelable overload is used.
        data?.let {
            mDeleteTemplate = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                data.getParcelable("template", Template::class.java)
            }else{
                data.getParcelable<Template>("template")
            }
            mDeleteTemplate?.let { template ->
                presenter.deleteTemplate(template)
                sendDeleteTemplateEvent(template.id)
            }
        }
    }

    /**
     * Sends nothing when tracking is off. Null ids are sent as "". The speciality name and id come
     * from the first entry of the user's specialities and are added only when the current doctor
     * has a speciality. Example: a doctor with no speciality gives a map of five entries instead
     * of seven.
     */
    private fun sendDeleteTemplateEvent(templateId: String?) {
        if (!isTrackingEnabled()) return
        val param: HashMap<String, Any?> = HashMap()
        param["button_name"] = "template_delete"
        param["category_id"] = categoryId ?: ""
        param["template_id"] = templateId ?: ""
        param["doctor_id "] = currentDoctor().doctorId
        param["doctor_name "] = currentDoctor().doctorName
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality"] =
                    (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).name
                            ?: ""
        }
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality_id"] =
                    (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).identifier
                            ?: ""
        }
        Nias.trackNamedEvent("button_click", param, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * The presenter is built and kept by initPresenter, so this callback stores nothing.
     */
    override fun setPresenter(presenter: TemplateListContract.Presenter) {
    }

    /**
     * Falls back to color 0 when the toolbar background is not a plain ColorDrawable.
     */
    private fun applyToolbarColorToRoot() {
        val color = (binding.toolbar.background as? ColorDrawable)?.color ?: 0
        setStatusBarColor(this, binding.root, color)
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // For example, category "Cardio" gives "Cardio " followed by the templates_text string.
        supportActionBar?.title = "$categoryName ${getString(R.string.templates_text)}"
    }

    /**
     * Reads the same keys that newIntent writes; a null bundle leaves both fields null.
     */
    fun readCategoryArguments(arguments: Bundle?) {
        arguments?.let {
            categoryId = it.getString("category_id")
            categoryName = it.getString("category_name")
        }
    }

    private fun hideProgressBar() {
        binding.progressBarView.visibility = View.GONE
    }

    private fun showProgressBar(message: String) {
        binding.progressBarView.visibility = View.VISIBLE
        showProgressBarView(binding.progressBarView, message)
    }

    /**
     * The progress bar stays visible until the first showTemplates or showEmptyState call hides
     * it. The two use cases each get a repository from the same provider and Room database.
     */
    private fun initPresenter() {
        showProgressBar("")
        presenter = TemplateListPresenter(Injection.provideCommonsUseCaseHandler(),
            categoryId ?: "",
            UCGetTemplates(Injection.provideTemplateRepository(this, DoctorApp.getDataManager().getRoomDb())),
            UCDeleteTemplate(Injection.provideTemplateRepository(this, DoctorApp.getDataManager().getRoomDb())),
            this)
        presenter.start()
    }

    /**
     * Each call builds a new layout manager and adapter over a fresh copy of the templates and
     * hides the empty-state layout. This is what makes the reload after add or edit replace the
     * old rows.
     */
    override fun showTemplates(templates: List<Template>) {
        binding.inclLayoutTemplate.emptyTemplatesLayout.visibility = View.GONE
        templatesList = templates.toMutableList()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        binding.templateRecyclerView.layoutManager = layoutManager
        adapter = TemplateListAdapter(templatesList, this)
        binding.templateRecyclerView.adapter = adapter
        hideProgressBar()
        sendTemplateListViewEvent(templates.size)
    }

    /**
     * Reports a view of the list with its template count. Like the other events, it is skipped
     * when tracking is off and takes the speciality fields from the first listed speciality.
     */
    private fun sendTemplateListViewEvent(size: Int) {
        if (!isTrackingEnabled()) return
        val param: HashMap<String, Any?> = HashMap()
        param["pagescreen_name"] = "template_list"
        param["number_of_templates"] = size
        param["category_id"] = categoryId ?: ""
        param["doctor_id "] = currentDoctor().doctorId
        param["doctor_name "] = currentDoctor().doctorName
        param["category_name"] = categoryName ?: ""
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality"] =
                (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).name
                    ?: ""
        }
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality_id"] =
                (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).identifier
                    ?: ""
        }
        Nias.trackNamedEvent("pagescreen_view", param, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }

    /**
     * A null template is ignored. Otherwise the editor is launched and the edit event is sent.
     */
    override fun onEditClick(position: Int, template: Template?) {
        template?.let {
            launchAddEditTemplate(template)
            sendEditTemplateEvent(it.id)
        }

    }

    /**
     * Same parameters as the delete event, with the button name "template_edit".
     */
    private fun sendEditTemplateEvent(templateId: String?) {
        if (!isTrackingEnabled()) return
        val param: HashMap<String, Any?> = HashMap()
        param["button_name"] = "template_edit"
        param["category_id"] = categoryId ?: ""
        param["template_id"] = templateId ?: ""
        param["doctor_id "] = currentDoctor().doctorId
        param["doctor_name "] = currentDoctor().doctorName
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality"] =
                (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).name
                    ?: ""
        }
        if (currentDoctor().speciality.isNotEmpty()) {
            param["doctor_speciality_id"] =
                (DoctorApp.getDataManager().userInfo.specialities[0] as Profile.DoctorProfileSections.Speciality).identifier
                    ?: ""
        }
        Nias.trackNamedEvent("button_click", param, NiasUtils.toPluginList(Plugins.CLEVERTAP))
    }
    /**
     * Nothing is deleted here. The template travels in the dialog's data bundle and comes back in
     * onResult, where handleOnResult reads it.
     */
    override fun onDeleteClick(position: Int, template: Template?) {
        val args = Bundle()
        args.putParcelable("template", template)
        ConfirmationDialogFragment.newBuilder()
            .setMessage(getString(R.string.delete_confirmation_text))
            .setPositiveButtonText(getString(R.string.yes_text))
            .setNegativeButtonText(getString(R.string.no_text))
            .setData(args)
            .setTheme(R.style.AppDialogStyle)
            .build()
            .show(supportFragmentManager, TAG)
    }
    /**
     * Shown when the presenter finds no templates; it also ends the initial loading state.
     */
    override fun showEmptyState() {
        binding.inclLayoutTemplate.emptyTemplatesLayout.visibility = View.VISIBLE
        hideProgressBar()
    }

    /**
     * The snackbar is attached to the first child of the content view, which is the inflated
     * layout root.
     */
    private fun showSnackBar(message: String?) {
        val rootView: ViewGroup = findViewById<View>(android.R.id.content) as ViewGroup
        val viewGroup: ViewGroup = rootView.getChildAt(0) as ViewGroup
        UtilSnackBar.Builder()
            .setRootView(viewGroup)
            .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
            .setActionTextColor(resources.getColor(com.quadevel.doctor.R.color.bottom_button_color))
            .setMessage(message)
            .build()
            .show()
    }

    /**
     * Only the template stored in mDeleteTemplate is removed. When that was the last one, the
     * empty-state layout is shown again.
     */
    override fun onTemplateDeleted() {
        mDeleteTemplate?.let { template ->
            templatesList.remove(template)
            adapter?.notifyDataSetChanged()
            if(templatesList.isEmpty()){
                binding.inclLayoutTemplate.emptyTemplatesLayout.visibility = View.VISIBLE
            }
        }
    }
    /**
     * Shown when the presenter reports that the delete failed.
     */
    override fun showDeleteError() {
        val message = getString(com.quadevel.doctor.R.string.unable_to_connect_text)
        showSnackBar(message)
    }

    /**
     * The toolbar's up arrow is handled like a back press.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * The extras keys here must match the ones readCategoryArguments reads.
     */
    companion object {
        @JvmStatic
        fun newIntent(context: Context, categoryId: String?, categoryName: String?): Intent {
            return Intent(context, TemplatesListActivity::class.java).apply {
                putExtra("category_id", categoryId)
                putExtra("category_name", categoryName)
            }
        }
    }
}
