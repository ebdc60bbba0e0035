/*
 * Builds and shows a full-width confirmation sheet docked at the bottom of the screen, with a
 * title and up to two buttons, and reports which button was pressed. The Builder packs the texts,
 * a code string per button and a request code into the fragment arguments. onCreateView reads them
 * back into fields and hides any button whose text is empty, and onClick hands the stored code to
 * a ConfirmationBottomSheetCallBacks. That receiver comes either from the host found in onAttach
 * or from show(), which first removes any sheet already added under the same tag.
 */
package com.quadevel.doctor.apotiklite.presentation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quadevel.doctor.R;

/**
 * Utility class which creates confirmation DialogFragment for passed messages.
 * To show this dialog call the show method passing in your Activity and an
 * instance of ConfirmationBottomSheetCallBacks.
 */

public class ConfirmationBottomSheet extends AppCompatDialogFragment implements View.OnClickListener {
    /**
     * Argument keys shared by Builder.buildArguments and onCreateView; both sides must use the
     * same constants, or Bundle lookups return null for strings and 0 for ints.
     */
    private static String TITLE = "title";
    private static String POSITIVE_TEXT = "positiveBtnText";
    private static String NEGATIVE_TEXT = "negativeBtnText";
    private static String POSITIVE_BTN_CODE = "positiveBtnCode";
    private static String NEGATIVE_BTN_CODE = "negativeBtnCode";
    private static String REQ = "requestCode";
    private static String THEME = "theme";

    private Context context;
    /**
     * The request code and button codes are filled from the arguments in onCreateView and handed
     * back unchanged in onClick.
     */
    private int reqCode;
    private String positiveBtnCode = "";
    private String negativeBtnCode = "";

    /**
     * Receiver of button clicks, set by onAttach from the host or by setCallBacks; while it is
     * null a button click does nothing, not even dismiss.
     */
    private ConfirmationBottomSheetCallBacks mConfirmationBottomSheetCallBacks;

    /**
     * Collects the sheet's contents; every field defaults to an empty string or 0, so a button
     * whose text is never set stays hidden.
     */
    public static class Builder {
        String title = "";
        String positiveBtnText = "";
        String negativeBtnText = "";
        String positiveBtnCode = "";
        String negativeBtnCode = "";
        int requestCode = 0;

        public Builder() {
        }

        public ConfirmationBottomSheet.Builder title(String title) {
            this.title = title;
            return this;
        }

        public ConfirmationBottomSheet.Builder positiveBtnText(String positiveBtnText) {
            this.positiveBtnText = positiveBtnText;
            return this;
        }

        public ConfirmationBottomSheet.Builder negativeBtnText(String negativeBtnText) {
            this.negativeBtnText = negativeBtnText;
            return this;
        }

        public ConfirmationBottomSheet.Builder positiveBtnCode(String positiveBtnCode) {
            this.positiveBtnCode = positiveBtnCode;
            return this;
        }

        public ConfirmationBottomSheet.Builder negativeBtnCode(String negativeBtnCode) {
            this.negativeBtnCode = negativeBtnCode;
            return this;
        }

        /**
         * Copies the builder fields into the Bundle used as fragment arguments, which Android
         * restores when the fragment is recreated, unlike the in-memory callback field.
         */
        protected Bundle buildArguments() {
            Bundle bundle = new Bundle();
            bundle.putString(TITLE, title);
            bundle.putString(POSITIVE_TEXT, positiveBtnText);
            bundle.putString(NEGATIVE_TEXT, negativeBtnText);
            bundle.putString(POSITIVE_BTN_CODE, positiveBtnCode);
            bundle.putString(NEGATIVE_BTN_CODE, negativeBtnCode);
            bundle.putInt(REQ, requestCode);
            bundle.putInt(THEME, requestCode);
            return bundle;
        }

        /**
         * Each call makes a new sheet with fresh arguments; nothing appears until show() is called
         * on it.
         */
        public ConfirmationBottomSheet create() {
            ConfirmationBottomSheet dialogFragment = new ConfirmationBottomSheet();
            dialogFragment.setArguments(buildArguments());
            return dialogFragment;
        }
    }

    /**
     * Looks for a click receiver in this order: target fragment, parent fragment, then the host
     * context such as the activity. The first one that implements ConfirmationBottomSheetCallBacks
     * is used, and if none does, the field keeps any value set earlier by setCallBacks.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        if (getTargetFragment() instanceof ConfirmationBottomSheetCallBacks) {
            mConfirmationBottomSheetCallBacks = (ConfirmationBottomSheetCallBacks) getTargetFragment();
        } else if (getParentFragment() != null && getParentFragment() instanceof ConfirmationBottomSheetCallBacks) {
            mConfirmationBottomSheetCallBacks = (ConfirmationBottomSheetCallBacks) getParentFragment();
        } else if (context instanceof ConfirmationBottomSheetCallBacks) {
            mConfirmationBottomSheetCallBacks = (ConfirmationBottomSheetCallBacks) context;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // The title bar is removed here, before the fragment's view becomes the dialog content,
        // because window features can only be requested before content is set; the layout's own
        // tv_title shows the title instead.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window sizing is applied in onStart, once the dialog window exists. It stretches the
        // window to full width with content height, docks it at the bottom and clears the default
        // background, so only the inflated layout is drawn.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(com.quadevel.doctor.R.layout.confirmation_bottom_sheet, container);
        TextView tvTitle;
        Button btnPositive, btnNegative;
        // Tapping outside the sheet closes it without calling either callback.
        getDialog().setCanceledOnTouchOutside(true);
        String title = "", positiveText = "", negativeText = "";

        // Without arguments, as with a sheet not made by the Builder, the title and button texts
        // stay empty and both buttons are hidden.
        if (getArguments() != null) {
            title = getArguments().getString(TITLE);
            positiveText = getArguments().getString(POSITIVE_TEXT);
            negativeText = getArguments().getString(NEGATIVE_TEXT);
            positiveBtnCode = getArguments().getString(POSITIVE_BTN_CODE);
            negativeBtnCode = getArguments().getString(NEGATIVE_BTN_CODE);
            reqCode = getArguments().getInt(REQ);
            getArguments().getInt(THEME);
        }

        tvTitle = view.findViewById(com.quadevel.doctor.R.id.tv_title);
        tvTitle.setText(title);

        btnPositive = view.findViewById(com.quadevel.doctor.R.id.btn_positive);
        // TextUtils.isEmpty treats null and "" alike, so a button is shown and wired to onClick
        // only when it has text; e.g. Builder().title("Delete?").positiveBtnText("Yes") gives a
        // sheet with a single Yes button.
        if (!TextUtils.isEmpty(positiveText)) {
            btnPositive.setVisibility(View.VISIBLE);
            btnPositive.setText(positiveText);
            btnPositive.setOnClickListener(this);
        } else {
            btnPositive.setVisibility(View.GONE);
        }

        btnNegative = view.findViewById(R.id.btn_negative);
        if (!TextUtils.isEmpty(negativeText)) {
            btnNegative.setVisibility(View.VISIBLE);
            btnNegative.setText(negativeText);
            btnNegative.setOnClickListener(this);
        } else {
            btnNegative.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        // The sheet is dismissed before the callback runs, and the callback gets the request code
        // plus that button's code string; e.g. positiveBtnCode("DELETE") yields
        // onPositiveButtonClicked(reqCode, "DELETE").
        int id = view.getId();
        if (id == com.quadevel.doctor.R.id.btn_positive) {
            if (mConfirmationBottomSheetCallBacks != null) {
                dismiss();
                mConfirmationBottomSheetCallBacks.onPositiveButtonClicked(reqCode, positiveBtnCode);
            }
        } else if (id == R.id.btn_negative) {
            if (mConfirmationBottomSheetCallBacks != null) {
                dismiss();
                mConfirmationBottomSheetCallBacks.onNegativeButtonClicked(reqCode, negativeBtnCode);
            }
        }
    }

    /**
     * Shows the sheet through the activity's support FragmentManager under the given tag and
     * installs the given callbacks.
     */
    public void show(AppCompatActivity activity, String tag, ConfirmationBottomSheetCallBacks mConfirmationBottomSheetCallBacks) {
        showDistinct(activity.getSupportFragmentManager(), tag, mConfirmationBottomSheetCallBacks);
    }

    /**
     * Replaces the click receiver directly; this value lives only in memory, so after the fragment
     * is recreated only what onAttach finds is used.
     */
    public void setCallBacks(ConfirmationBottomSheetCallBacks mConfirmationBottomSheetCallBacks) {
        this.mConfirmationBottomSheetCallBacks = mConfirmationBottomSheetCallBacks;
    }

    /**
     * Adds this sheet under the tag in one transaction that also removes an earlier fragment with
     * the same tag, so repeated calls leave one sheet per tag. commit() is applied later, so
     * onAttach runs after setCallBacks and replaces the passed callbacks when a parent fragment or
     * the host implements the interface.
     */
    private void showDistinct(FragmentManager fragmentManager, String tag,
            ConfirmationBottomSheetCallBacks callBacks) {
        Fragment previousFragment = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any throwable from the transaction, such as committing after the activity has saved its
        // state, is swallowed, and setCallBacks is then skipped as well.
        try {
            // if there was an existing fragment with the tag that we are trying to add, remove it first
            if (previousFragment != null) {
                fragmentTransaction.remove(previousFragment);
            }

            fragmentTransaction.add(this, tag);
            fragmentTransaction.commit();
            setCallBacks(callBacks);
        } catch (Throwable t) {
            // the sheet is simply not shown
        }
    }

    /**
     * Implemented by whoever handles the choice; btnCode is the string given to the Builder for
     * the pressed button, so one receiver can tell several sheets apart by request code or button
     * code.
     */
    public interface ConfirmationBottomSheetCallBacks {
        void onPositiveButtonClicked(Integer requestCode, String btnCode);
        void onNegativeButtonClicked(Integer requestCode, String btnCode);
    }

}
