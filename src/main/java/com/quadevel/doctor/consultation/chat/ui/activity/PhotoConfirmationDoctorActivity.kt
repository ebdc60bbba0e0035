package com.quadevel.doctor.consultation.chat.ui.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.quadevel.doctor.consultation.R
import com.quadevel.madura.ui.chat.ui.activity.SendPhotoConfirmationActivity

class PhotoConfirmationDoctorActivity : SendPhotoConfirmationActivity() {

    companion object {

        /**
         * Create an intent for starting this activity with the photo at [uri].
         * [id] is accepted but not put into the intent.
         *
         * @return intent for starting this activity
         */
        fun createIntent(context: Context, id: Long, uri: Uri): Intent {
            return Intent(context, PhotoConfirmationDoctorActivity::class.java).apply {
                // The Uri is stored as its string form under "image_uri", so whatever reads that
                // key gets a String to parse back.
                putExtra("image_uri", uri.toString())
            }
        }
    }

    /**
     * The ids looked up below must all exist in this layout, or findViewById finds no view for
     * them.
     */
    override fun getLayoutResId() = R.layout.activity_doctor_send_photo_confirmation

    override fun createPhotoView(): ImageView {
        return findViewById(R.id.ivPhoto)
    }

    override fun createSubmitView(): ImageView {
        return findViewById(R.id.submit)
    }

    override fun createCaptionInput(): EditText {
        return findViewById(R.id.etFieldMessage)
    }

    override fun createBackButtonView(): FrameLayout {
        return findViewById(R.id.backButtonView)
    }
}
