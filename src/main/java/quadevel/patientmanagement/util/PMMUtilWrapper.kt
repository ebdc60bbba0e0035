/*
 * Collects three unrelated helpers on an instance: one builds a placeholder Patient, one checks
 * availability through PMMCommonUtil, and one resizes a spinner's drop-down by reflection. The
 * class keeps no state, so the methods can be called in any order.
 */
package quadevel.patientmanagement.util

import android.content.Context
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ListPopupWindow
import android.widget.Spinner
import com.quadevel.androidcommons.extensions.dpToPx
import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.androidcommons.spinner.CustomSpinner
import quadevel.patientmanagement.R
import quadevel.patientmanagement.domain.model.Patient
import java.lang.reflect.Field
import timber.log.Timber

class PMMUtilWrapper {

    /**
     * Every constructor argument is null except the fourth and ninth, which both receive the
     * pmm_add_profile_text string from the context.
     */
    fun createAddProfilePatient(context: Context): Patient {
        return Patient(
            null,
            null,
            null,
            context.getString(R.string.pmm_add_profile_text),
            null,
            null,
            null,
            null,
            context.getString(R.string.pmm_add_profile_text),
            null,
            null
        )
    }

    /**
     * The answer comes solely from PMMCommonUtil.isEnglishVersion for the given context.
     */
    fun isPmmCommonAvailable(context: Context): Boolean {
        return PMMCommonUtil.isEnglishVersion(context)
    }

    @GeneratedAliasExcludeFromTestCoverage
    fun applySpinnerPopupHeight(context: Context?, itemCount: Int, spinner: CustomSpinner?, maxItems: Int) {
        try {
            // Reads Spinner's private mPopup field by reflection. If the field is missing, is not
            // a ListPopupWindow, or cannot be accessed, the catches below handle it and the popup
            // height is left unchanged.
            val popup: Field = Spinner::class.java.getDeclaredField("mPopup")
            popup.isAccessible = true
            val popupWindow: ListPopupWindow = popup.get(spinner) as ListPopupWindow
            // Once itemCount reaches maxItems the list is capped at 216 dp, so 5 items with
            // maxItems 5 gives 216 dp while 4 items gives WRAP_CONTENT. A null context also falls
            // back to WRAP_CONTENT, because dp conversion needs a context.
            if (itemCount >= maxItems && context != null) {
                popupWindow.height = 216.dpToPx(context)
            } else {
                popupWindow.height = WRAP_CONTENT
            }
        } catch (ncdfe: NoClassDefFoundError) {
            // Each failure is only logged at debug level, and the spinner keeps its existing popup
            // height.
            Timber.d("initSpinner failed with $ncdfe")
        } catch (cce: ClassCastException) {
            Timber.d("initSpinner failed with $cce")
        } catch (nsfe: NoSuchFieldException) {
            Timber.d("initSpinner failed with $nsfe")
        } catch (nsfe: IllegalAccessException) {
            Timber.d("initSpinner failed with $nsfe")
        }
    }
}
