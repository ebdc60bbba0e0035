/*
 * Static Android UI helpers with no state of their own. One opens a chat link through a view
 * intent, one checks whether the device language matches the english_version resource, and two
 * show error bottom sheets through the GenericBottomSheetDialogFragment builder. Both bottom-sheet
 * helpers catch any exception raised while building or showing the sheet and only log it, so a
 * failure leaves the screen unchanged.
 */
package quadevel.patientmanagement.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;

import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment;

import quadevel.patientmanagement.R;

import java.util.Locale;

import timber.log.Timber;

public class PMMCommonUtil {

    private PMMCommonUtil() {

    }

    public static void openWhatsAppChat(Activity activity) {
        // A null activity returns silently instead of failing on startActivity.
        if(activity == null) {
            return;
        }
        // The link is the fixed base followed by the fixed contact number; no message text is
        // appended.
        String urlWhatsApp = Constant.WHATSAPP_URL + Constant.HEIDY_CONTACT_NUMBER;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlWhatsApp));
        activity.startActivity(intent);
    }

    /**
     * Compares only the language part of the default locale, ignoring case, against the
     * english_version string resource; for example, en_US yields "en" and the region is ignored.
     */
    public static boolean isEnglishVersion(Context context) {
        String systemLanguage = Locale.getDefault().getLanguage();
        return systemLanguage.equalsIgnoreCase(context.getString(R.string.english_version));
    }

    /**
     * The activity is cast to GenericBottomSheetDialogFragment.ICallback to act as the button
     * listener. An activity that does not implement that interface raises ClassCastException
     * inside the try, so the sheet is not shown and only the message is logged. Request code 1 and
     * the tag "ERROR" identify this sheet.
     */
    public static void showErrorBottomSheet(AppCompatActivity context, String errorTitle, String errorMessage) {
        try {
            GenericBottomSheetDialogFragment bottomSheetDialogFragment =
                    new GenericBottomSheetDialogFragment.Builder().setTitle(errorTitle).setMessage(errorMessage)
                            .setPosBtnText(context.getString(R.string.dialog_button_ok))
                            .setMessageImageDrawable(R.drawable.ic_error)
                            .setRequestCode(1)
                            .setCancelable(true)
                            .setListener((GenericBottomSheetDialogFragment.ICallback) context)
                            .build();
            bottomSheetDialogFragment.showFromActivity(context, "ERROR");
        } catch (Exception e) {
            Timber.e(e.getMessage());
        }
    }

    /**
     * This variant sets no title, image or listener, so the activity needs no callback interface.
     * Its tag differs in case from the one in showErrorBottomSheet.
     */
    public static void showSimpleErrorBottomSheet(AppCompatActivity activity, String errorMessage){
        try {
            GenericBottomSheetDialogFragment bottomSheetDialogFragment =
                    new GenericBottomSheetDialogFragment.Builder()
                            .setMessage(errorMessage)
                            .setCancelable(true)
                            .setPosBtnText(activity.getString(R.string.dialog_button_ok))
                            .build();
            bottomSheetDialogFragment.showFromActivity(activity, "Error");
        } catch (Exception e){
            Timber.e(e.getMessage());
        }
    }

}
