/*
 * Ties a chat input to a template picker inside an activity. The init block looks up the message
 * field, a curtain view and a toggle button by id, so the layout must already hold them, and
 * builds a DoctorTemplateKeyboard whose layout it shows and hides. Soft-keyboard callbacks from
 * the input and clicks on the template wrapper flip isTemplateKeyboardVisible and swap the button
 * icon. Templates emitted by the activity-scoped DoctorTemplateViewModel are written into the
 * input and selected.
 */
package com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.views

import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadevel.doctor.consultation.R
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.Category
import com.quadevel.doctor.consultation.chat.doctorTemplate.domain.model.DoctorTemplate
import com.quadevel.doctor.consultation.chat.doctorTemplate.presentation.viewModel.DoctorTemplateViewModel
import timber.log.Timber
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class DoctorTemplatePanel(
        private val activity: AppCompatActivity,
        categoryList: List<Category>,
        childFragmentManager: FragmentManager,
        private val consultationId: String?
) : View.OnClickListener, DoctorTemplateEditText.OnSoftKeyboardListener {
    private lateinit var doctorTemplateViewModel: DoctorTemplateViewModel
    private lateinit var templateView: LinearLayout
    private lateinit var btnTemplate: ImageView
    private lateinit var input: DoctorTemplateEditText
    private val doctorTemplateKeyboard: DoctorTemplateKeyboard
    @JvmField
    var isTemplateKeyboardVisible = false

    /**
     * input is looked up before initViews registers the observer, because a delivered template is
     * handled through input at once.
     */
    init {
        initInput()
        initViews()
        doctorTemplateKeyboard = DoctorTemplateKeyboard(activity, categoryList.toMutableList(), consultationId,
                childFragmentManager)
    }

    private fun hideTemplateView() {
        templateView.visibility = View.GONE
    }

    private fun handleTemplateClicked(template: DoctorTemplate?) {
        // Re-runs the lookup instead of reading an unset lateinit field.
        if (!this::input.isInitialized) {
            Timber.w("DoctorTemplatePanel: handleTemplateClicked fired before input was initialized — initializing now")
            initInput()
        }
        if (template != null && !TextUtils.isEmpty(template.message)) {
            template.message?.apply {
                val currentText = input.text.toString()
                // min and max keep the range valid when the selection was made backwards, so
                // substring and replaceRange get start <= end.
                val start: Int = minOf(input.selectionStart, input.selectionEnd)
                val end: Int = maxOf(input.selectionStart, input.selectionEnd)
                val selection = currentText.substring(start, end)
                // Example: "Take rest" with "rest" selected (5 to 9) and template "water" becomes
                // "Take water"; the selection then runs from the first "water" found to the end.
                if (selection.isNotEmpty()) {
                    val replaced = currentText.replaceRange(start, end, this)
                    input.setText(replaced)
                    input.requestFocus()
                    val stringIndex = replaced.indexOf(this)
                    if (stringIndex >= 0) {
                        input.setSelection(stringIndex, replaced.length)
                    }
                } else {
                    // With no selection the template goes after a space at the end, e.g. "Hi" and
                    // "thanks" give "Hi thanks", and lastIndexOf selects "thanks".
                    input.append(" $this")
                    input.requestFocus()
                    val appended = input.text.toString()
                    val stringIndex = appended.lastIndexOf(this)
                    if (stringIndex >= 0) {
                        input.setSelection(stringIndex, appended.length)
                    }
                }
                btnTemplate.setImageResource(R.drawable.ic_message_green)
                input.hideKeyboard()
            }
        }
    }

    /**
     * Waits keyboardHeight milliseconds on the calling thread before hiding the layout; an
     * interrupt ends the wait and restores the thread's interrupt flag.
     */
    private fun hideTemplateKeyboard(keyboardHeight: Int) {
        try {
            if (keyboardHeight > 0) Thread.sleep(keyboardHeight.toLong())
        } catch (e: InterruptedException) {
            Timber.w(e, "Sleep interrupted")
            Thread.currentThread().interrupt()
        }
        btnTemplate.setImageResource(R.drawable.ic_template)
        isTemplateKeyboardVisible = false
        doctorTemplateKeyboard.getTemplateKeyboardLayout().visibility = View.GONE
    }

    private fun initViews() {
        val wrapper: LinearLayout = activity.findViewById(R.id.template_wrapper)
        templateView = activity.findViewById(R.id.curtain)
        btnTemplate = activity.findViewById(R.id.template_btn)
        wrapper.setOnClickListener(this)
        doctorTemplateViewModel = ViewModelProviders.of(activity).get(DoctorTemplateViewModel::class.java)
        doctorTemplateViewModel.getDoctorTemplate().observe(activity, Observer { template -> handleTemplateClicked(template) })
    }

    private fun showTemplateView() {
        templateView.visibility = View.VISIBLE
    }

    private fun initInput() {
        input = activity.findViewById(R.id.field_message)
        input.setOnSoftKeyboardListener(this)
    }

    /**
     * Every caller in this class passes 0, so no wait happens before the layout appears.
     */
    private fun showTemplateKeyboard(keyboardHeight: Int) {
        try {
            if (keyboardHeight > 0) Thread.sleep(keyboardHeight.toLong())
        } catch (e: InterruptedException) {
            Timber.w(e, "Sleep interrupted")
            Thread.currentThread().interrupt()
        }
        isTemplateKeyboardVisible = true
        doctorTemplateKeyboard.getTemplateKeyboardLayout().visibility = View.VISIBLE
    }

    /**
     * Acts only while the template keyboard is showing: closes the curtain and layout, then hides
     * the soft keyboard if it is still up.
     */
    override fun onKeyboardHidden(space: Int) {
        if (isTemplateKeyboardVisible) {
            hideTemplateView()
            hideTemplateKeyboard(space)
            if (input.isKeyboardVisible()) {
                input.hideKeyboard()
            }
        }
    }

    /**
     * If the template keyboard is not up, showTemplateViewAndKeyboard runs on the main looper
     * about 150 ms later; the per-call executor is shut down at once, which still lets the already
     * scheduled task run.
     */
    override fun onKeyboardRequested() {
        btnTemplate.setImageResource(R.drawable.ic_template)
        Timber.d("isTemplateKeyboardVisible$isTemplateKeyboardVisible")
        if (!isTemplateKeyboardVisible) {
            val scheduledExecutorService = Executors.newScheduledThreadPool(1)
            scheduledExecutorService.schedule({ Handler(activity.mainLooper).post { showTemplateViewAndKeyboard() } }, 150,
                    TimeUnit.MILLISECONDS)
            scheduledExecutorService.shutdown()
        }
    }

    private fun showTemplateViewAndKeyboard() {
        showTemplateView()
        showTemplateKeyboard(0)
    }

    /**
     * With the template keyboard up, a click toggles the soft keyboard and
     * isTemplateKeyboardVisible stays true; otherwise the template layout opens at once.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.template_wrapper) {
            if (isTemplateKeyboardVisible) {
                hideTemplateView()
                if (input.isKeyboardVisible()) {
                    input.hideKeyboard()
                    btnTemplate.setImageResource(R.drawable.ic_message_green)
                } else {
                    btnTemplate.setImageResource(R.drawable.ic_template)
                    input.showKeyboard()
                }
            } else {
                btnTemplate.setImageResource(R.drawable.ic_message_green)
                hideTemplateView()
                showTemplateKeyboard(0)
            }
        }
    }

    companion object {
        private const val TAG = "DoctorTemplatePanel"
    }

}
