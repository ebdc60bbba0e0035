/*
 * Screen for creating a template or editing an existing one within a category, depending on
 * whether a Template arrives in the launching Intent. onCreate reads the extras, fills the fields,
 * attaches text watchers and then builds the presenter, which registers itself back through
 * setPresenter. Typing updates the trimmed mShortName and mMessage and re-evaluates the save
 * button. Tapping save checks the characters and connectivity, then hands the trimmed text to the
 * presenter. The presenter reports back through onTemplateSaved, showSavingProgress or the error
 * callbacks, which either finish with RESULT_OK or re-enable saving and show an error.
 */
package com.quadevel.doctor.template.presentation.detail

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.network.ConnectivityUtils
import com.quadevel.androidcommons.progressbar.showProgressBarView
import com.quadevel.androidcommons.snackbar.UtilSnackBar
import com.quadevel.androidcommons.utils.setStatusBarColor
import com.quadevel.doctor.Injection
import com.quadevel.doctor.R
import com.quadevel.doctor.app.DoctorApp
import com.quadevel.doctor.databinding.AddTemplateActivityBinding
import com.quadevel.doctor.template.domain.model.Template
import com.quadevel.doctor.template.domain.usecase.UCCreateTemplate
import com.quadevel.doctor.template.domain.usecase.UCUpdateTemplate

class AddEditTemplateActivity : AppCompatActivity(), AddTemplateContract.View {
    companion object {
        private const val EXTRA_TEMPLATE = "template"
        private const val EXTRA_CATEGORY_ID = "category_id"
        private const val EXTRA_CATEGORY_NAME = "category_name"

        /**
         * A null template opens the screen for a new template. A non-null one pre-fills the fields
         * and sends onSaveClick down the addTemplate path. All three values travel in one Bundle
         * under the keys above.
         */
        @JvmStatic
        fun createIntent(
            context: Context,
            template: Template?,
            categoryId: String?,
            categoryName: String?
        ): Intent {
            val intent = Intent(context, AddEditTemplateActivity::class.java)
            val extras = Bundle()
            extras.putParcelable(EXTRA_TEMPLATE, template)
            extras.putString(EXTRA_CATEGORY_ID, categoryId)
            extras.putString(EXTRA_CATEGORY_NAME, categoryName)
            intent.putExtras(extras)
            return intent
        }
    }

    private lateinit var binding: AddTemplateActivityBinding
    private var mTemplate: Template? = null
    private var mCategoryId: String? = null
    private var mTemplateId: String? = null
    /**
     * Trimmed copies of the two inputs, kept current by the text watchers and checked by
     * refreshSaveButton.
     */
    private var mShortName = ""
    private var mMessage = ""
    private var mCategoryName: String = ""
    /**
     * Accepts only ASCII letters, digits and spaces, and also matches an empty string; for example
     * "BP check" passes and "BP-check" fails.
     */
    private val shortNameFormat = "^[0-9a-zA-Z ]*$"
    private lateinit var mPresenter: AddTemplateContract.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before readExtras, because populateFields writes into its views.
        binding = AddTemplateActivityBinding.inflate(layoutInflater).apply { setContentView(this.root) }
        readExtras(intent.extras)
        setupToolbar()
        applyStatusBarColor()
        // Watchers are attached after readExtras, so the setText calls in populateFields fire no
        // callbacks. That is why populateFields enables the save button itself.
        addTextWatchers()
        // Must follow readExtras, because the presenter copies mCategoryId and mTemplateId when it
        // is built; null values become empty strings.
        initPresenter()
        binding.btnSave.setOnClickListener {
            onSaveClick()
        }
    }

    private fun initPresenter() {
        mPresenter = AddEditTemplatePresenter(
            Injection.provideCommonsUseCaseHandler(),
            this,
            UCCreateTemplate(Injection.provideTemplateRepository(this, DoctorApp.dataManager.getRoomDb())),
            UCUpdateTemplate(Injection.provideTemplateRepository(this, DoctorApp.dataManager.getRoomDb())),
            mCategoryId ?: "",
            mTemplateId ?: ""

        )
    }

    /**
     * With null extras nothing is read, so the ids stay null and the fields stay empty. On API 33
     * and above the typed getParcelable is used; older versions use the untyped overload.
     */
    private fun readExtras(extras: Bundle?) {
        if (extras != null) {
            mTemplate =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getParcelable(EXTRA_TEMPLATE, Template::class.java)
                } else {
                    extras.getParcelable(EXTRA_TEMPLATE)
                }

            mCategoryId = extras.getString(EXTRA_CATEGORY_ID)
            mCategoryName = extras.getString(EXTRA_CATEGORY_NAME) ?: ""
            populateFields()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle((getString(R.string.add_text) + " " + mCategoryName + " " + getString(R.string.templates_text)))
    }

    private fun applyStatusBarColor() {
        val toolbarDrawable = binding.toolbar.background as? ColorDrawable
        // Stays 0 when the toolbar background is not a plain ColorDrawable.
        var barColor = 0
        if (toolbarDrawable != null) {
            barColor = toolbarDrawable.color
        }
        setStatusBarColor(this, binding.root, barColor)
    }

    private fun addTextWatchers() {
        binding.etShortName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Trimmed, so "  ab " counts as 2 characters for the save-button check.
                mShortName = s.toString().trim()
                refreshSaveButton()
            }

            override fun afterTextChanged(s: Editable) {
                // Uses the trimmed length, matching the limit in refreshSaveButton.
                if (!TextUtils.isEmpty(s) && s.trim().length > 25) {
                    binding.tvTitleError.setText(R.string.short_max_error)
                    binding.tvTitleError.visibility = View.VISIBLE
                } else {
                    binding.tvTitleError.visibility = View.GONE
                }
            }
        })
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
                // Do nothing
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                mMessage = charSequence.toString().trim()
                refreshSaveButton()
            }

            override fun afterTextChanged(editable: Editable) {
                // Same 500 limit as refreshSaveButton, checked against the trimmed length.
                if (!TextUtils.isEmpty(editable) && editable.trim().length > 500) {
                    binding.tvMessageError.visibility = View.VISIBLE
                } else {
                    binding.tvMessageError.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Copies the id, message and shortcut from the passed template into state and fields. It
     * enables the save button directly, without running the length checks in refreshSaveButton.
     */
    private fun populateFields() {
        mTemplate?.let {
            mTemplateId = it.id
            mMessage = it.message
            mShortName = it.shortCut
            binding.etShortName.setText(mShortName)
            binding.etMessage.setText(mMessage)
            binding.btnSave.isEnabled = true
            binding.btnSave.setBackgroundColor(resources.getColor(R.color.green_border))
            binding.btnSave.setTextColor(resources.getColor(com.quadevel.madura.ui.R.color.white))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Routes the toolbar up arrow through the back dispatcher, so it behaves like a
                // back press.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The character check runs before the network check, so an offline user with a bad shortcut
     * sees the character error first. While the request runs the button stays disabled; only
     * showUpdateError re-enables it, and the success paths finish the activity. An existing
     * template goes to addTemplate, which the presenter runs as an update. A new one goes to
     * updateTemplate, which the presenter runs as a create.
     */
    fun onSaveClick() {
        val shortCutName = binding.etShortName.text.toString().trim()
        if (!shortCutName.matches(Regex(shortNameFormat))) {
            val errorMsg = getString(R.string.special_character_error)
            showSnackBar(errorMsg)
            return
        }
        if (ConnectivityUtils.isNetworkAvailable(this)) {
            binding.btnSave.isEnabled = false
            showProgress("")
            if (mTemplate != null) {
                mPresenter.addTemplate(shortCutName, binding.etMessage.text.toString().trim())
            } else {
                mPresenter.updateTemplate(shortCutName, binding.etMessage.text.toString().trim())
            }
        } else {
            // The button is left enabled here, so the user can tap save again once online.
            val errorMsg = getString(R.string.error_no_internet)
            showSnackBar(errorMsg)
        }
    }

    private fun showProgress(tag: String) {
        binding.progressBarView.visibility = View.VISIBLE
        showProgressBarView(binding.progressBarView, tag)
    }

    private fun hideProgress() {
        binding.progressBarView.visibility = View.GONE
    }

    /**
     * Anchors the snackbar on the first child of the content frame, which is the binding root set
     * in onCreate.
     */
    private fun showSnackBar(msg: String) {
        val snackBar = UtilSnackBar.Builder()
            .setRootView(findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup)
            .setActionName(getString(com.quadevel.qchat.R.string.button_ok))
            .setActionTextColor(resources.getColor(R.color.bottom_button_color))
            .setMessage(msg)
            .build()
        snackBar.show()
    }

    /**
     * The presenter calls this after a create returns the stored template; the returned data is
     * not used here.
     */
    override fun onTemplateSaved(data: Template) {
        setResult(RESULT_OK)
        hideProgress()
        finish()
    }

    /**
     * The presenter calls this after a confirmed update; it ends the screen the same way as
     * onTemplateSaved.
     */
    override fun showSavingProgress() {
        setResult(RESULT_OK)
        hideProgress()
        finish()
    }

    override fun showAddError(error: UCError) {
        // Add failures share the update error handling.
        showUpdateError(error)
    }

    override fun showUpdateError(error: UCError) {
        hideProgress()
        binding.btnSave.isEnabled = true
        // A 409 status shows short_name_error under the shortcut field. Any other status gets a
        // generic snackbar.
        if (error.statusCode == 409) {
            binding.tvTitleError.setText(R.string.short_name_error)
            binding.tvTitleError.visibility = View.VISIBLE
        } else {
            val errorMsg = getString(R.string.update_template_error)
            showSnackBar(errorMsg)
        }
    }

    override fun setPresenter(presenter: AddTemplateContract.Presenter) {
        mPresenter = presenter
    }

    private fun refreshSaveButton() {
        // Both trimmed values must be non-empty, with at most 25 and 500 characters. For example,
        // a 26-character shortcut or an empty message disables the button and switches it to the
        // inactive colours.
        if (mShortName.length <= 25 && mShortName.isNotEmpty() && mMessage.length <= 500 && mMessage.isNotEmpty()) {
            binding.btnSave.isEnabled = true
            binding.btnSave.setBackgroundColor(resources.getColor(R.color.green_border))
            binding.btnSave.setTextColor(resources.getColor(com.quadevel.madura.ui.R.color.white))
        } else {
            binding.btnSave.setBackgroundColor(resources.getColor(R.color.save_template_background))
            binding.btnSave.setTextColor(resources.getColor(R.color.text_color))
            binding.btnSave.isEnabled = false
        }
    }
}
