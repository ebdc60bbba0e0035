package com.quadevel.androidcommons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import timber.log.Timber;

/**
 * Dialog settings are kept in the fragment arguments Bundle, so they survive recreation. The
 * result callback is resolved again on every attach.
 */
public class ConfirmationDialogFragment extends AppCompatDialogFragment {
    public static Builder newBuilder() {
        return new Builder();
    }

    protected static final String ARG_DATA = "arg_data";
    protected static final String ARG_ICON_RES = "arg_icon_res";
    protected static final String ARG_IS_CANCELLABLE = "arg_is_cancellable";
    protected static final String ARG_MESSAGE = "arg_description";
    protected static final String ARG_NEGATIVE_BUTTON = "arg_negative_button";
    protected static final String ARG_POSITIVE_BUTTON = "arg_positive_button";
    protected static final String ARG_REQUEST_CODE = "arg_request_code";
    protected static final String ARG_THEME = "arg_theme";
    protected static final String ARG_TITLE = "arg_title";

    private Callback callback;

    boolean finishOnConfirmation;

    /**
     * A stored 0 means the builder set no request code. In that case the code given to
     * showWithTarget is used, so 0 cannot be sent through the builder when a target is set.
     */
    private int getRequestCode() {
        int code = getArguments().getInt(ARG_REQUEST_CODE);
        if (code == 0) {
            code = getTargetRequestCode();
        }

        return code;
    }

    /**
     * With no resolved callback the result is dropped silently. The extra Bundle is null when the
     * builder had no data.
     */
    private void notifyResult(int resultCode) {
        if (callback != null) {
            callback.onResult(resultCode, getRequestCode(), getArguments().getBundle(ARG_DATA));
        }
    }

    private void addPositiveButton(AlertDialog.Builder dBuilder, CharSequence positiveButtonText) {
        dBuilder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePositive();
            }
        });
    }

    private void showFragment(@NonNull final FragmentManager fragmentManager, String tag) {
        Fragment prev = fragmentManager.findFragmentByTag(tag);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        try {
            // The old fragment is removed in the same transaction as the add, so the tag never
            // maps to two dialogs at once.
            if (prev != null) {
                // Make sure the old fragment with same content is removed before opening the new one.
                transaction.remove(prev);
            }

            transaction.add(this, tag);
            transaction.commit();
        } catch (Throwable throwable) {
            // ignored
        }
    }

    /**
     * Handles processing when the user pressed the negative button.
     */
    public void handleNegative() {
        try {
            notifyResult(DialogInterface.BUTTON_NEGATIVE);
            dismiss();
        } catch (Exception e) {
            Timber.e(e);
            dismissAllowingStateLoss();
        }
    }

    /**
     * Handles processing when the user pressed the positive button.
     */
    public void handlePositive() {
        try {
            // The callback is notified before dismiss, so it runs while the fragment is still
            // attached.
            notifyResult(DialogInterface.BUTTON_POSITIVE);
            dismiss();

            // Nothing in the builder sets finishOnConfirmation. It stays false unless code in this
            // package sets it before the user confirms.
            if (finishOnConfirmation && getActivity() != null) {
                getActivity().finish();
            }
        } catch (Exception e) {
            Timber.e(e);
            dismissAllowingStateLoss();
            if (finishOnConfirmation && getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Attach the correct callback
        if (getTargetFragment() instanceof Callback) {
            callback = (Callback) getTargetFragment();
        } else if (getParentFragment() != null && getParentFragment() instanceof Callback) {
            callback = (Callback) getParentFragment();
        } else if (context instanceof Callback) {
            callback = (Callback) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        // This only fires for back or outside-tap cancels, which needs ARG_IS_CANCELLABLE to be
        // true. Button presses go through notifyResult instead.
        if (callback != null) {
            callback.onCancelled(getRequestCode(), getArguments().getBundle(ARG_DATA));
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        CharSequence title = getArguments().getCharSequence(ARG_TITLE);
        CharSequence description = getArguments().getCharSequence(ARG_MESSAGE);
        // A missing key reads as 0, which falls through to the default AlertDialog theme.
        int themeResId = args.getInt(ARG_THEME);

        AlertDialog.Builder dBuilder;
        if (themeResId > 0) {
            dBuilder = new AlertDialog.Builder(getContext(), themeResId);
        } else {
            dBuilder = new AlertDialog.Builder(getContext());
        }

        // Set the title and description
        if (!TextUtils.isEmpty(title)) {
            dBuilder.setTitle(title);
        }

        if (!TextUtils.isEmpty(description)) {
            dBuilder.setMessage(description);
        }

        // Set the icon drawable if provided
        int iconResourceId = args.getInt(ARG_ICON_RES);
        if (iconResourceId > 0) {
            dBuilder.setIcon(iconResourceId);
        }

        // This default of false matches the builder's default, so a missing key keeps the dialog
        // non-cancellable.
        boolean isCancellable = args.getBoolean(ARG_IS_CANCELLABLE, false);

        // Add the positive button of the dialog
        CharSequence positiveButtonText = args.getCharSequence(ARG_POSITIVE_BUTTON);
        // The positive button is always added. If its text was empty, the builder omitted the key
        // and null is passed here.
        addPositiveButton(dBuilder, positiveButtonText);

        // Add the negative button if provided
        CharSequence negativeButtonText = args.getCharSequence(ARG_NEGATIVE_BUTTON);
        if (!TextUtils.isEmpty(negativeButtonText)) {
            dBuilder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handleNegative();
                }
            });
        }

        Dialog dialog = dBuilder.create();
        dialog.setCancelable(isCancellable);
        // DialogFragment later applies its own cancelable flag to the dialog, and that flag
        // defaults to true. Setting only the dialog would let that default override it.
        setCancelable(isCancellable);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Show the dialog from an activity instances
     *
     * @param activity the activity instance to show the dialog
     * @param tag      the fragment tag
     */
    public void showFromActivity(@NonNull AppCompatActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        showFragment(fragmentManager, tag);
    }

    /**
     * Shows the dialog with a target that will listen to result. Check out {@link
     * ConfirmationDialogFragment.Callback} for more info
     *
     * @param target      the target will listen to the result
     * @param requestCode the request code to be passed to the target
     * @param tag         the dialog tag
     */
    public void showWithTarget(
            @NonNull Fragment target, int requestCode, String tag) {
        // The dialog is added to the target's parent manager, so it sits beside the target
        // fragment.
        FragmentManager fragmentManager = target.getParentFragmentManager();
        // onAttach prefers this target as the callback. getRequestCode falls back to this code
        // when the builder's code is 0.
        setTargetFragment(target, requestCode);
        showFragment(fragmentManager, tag);
    }

    /**
     * Marks values taken from DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE. SOURCE retention
     * means it has no runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.LOCAL_VARIABLE})
    public @interface DialogButtonId {
    }

    /**
     * Callback to be invoked when some action is done to the dialog such as button is pressed, or
     * dialog is cancelled.
     */
    public interface Callback {
        /**
         * extra is the builder's data Bundle, or null if none was set.
         */
        void onResult(@DialogButtonId int buttonId, int requestCode, Bundle extra);

        void onCancelled(int requestCode, Bundle extra);
    }

    /**
     * Use this static inner class to build a new instance of {@link ConfirmationDialogFragment} with
     * specific configurations.
     */
    public static class Builder {

        protected Bundle data;
        protected Integer iconRes;
        protected boolean isCancellable;
        protected CharSequence message;
        protected CharSequence negativeButtonText;
        protected CharSequence positiveButtonText;
        protected int requestCode;
        protected Integer theme;
        protected CharSequence title;
        protected Fragment targetFragment;

        protected Bundle buildArguments() {
            // The initial capacity is 9, one slot for each ARG_ key.
            Bundle args = new Bundle(9);
            // Null or empty texts are left out entirely, so the dialog reads null for them and
            // skips the title, the message and the negative button.
            if (!TextUtils.isEmpty(title)) {
                args.putCharSequence(ARG_TITLE, title);
            }

            if (!TextUtils.isEmpty(message)) {
                args.putCharSequence(ARG_MESSAGE, message);
            }

            if (!TextUtils.isEmpty(positiveButtonText)) {
                args.putCharSequence(ARG_POSITIVE_BUTTON, positiveButtonText);
            }

            if (!TextUtils.isEmpty(negativeButtonText)) {
                args.putCharSequence(ARG_NEGATIVE_BUTTON, negativeButtonText);
            }

            // A null or non-positive id is omitted. The dialog then reads 0 and shows no icon or
            // custom theme.
            if (iconRes != null && iconRes > 0) {
                args.putInt(ARG_ICON_RES, iconRes);
            }

            if (theme != null && theme > 0) {
                args.putInt(ARG_THEME, theme);
            }

            if (data != null) {
                args.putBundle(ARG_DATA, data);
            }

            // These two keys are always written. A request code of 0 defers to the target request
            // code.
            args.putBoolean(ARG_IS_CANCELLABLE, isCancellable);
            args.putInt(ARG_REQUEST_CODE, requestCode);

            return args;
        }

        /**
         * Build the {@link ConfirmationDialogFragment} instance.
         *
         * @return a new dialog fragment instance with the configurations
         */
        public ConfirmationDialogFragment build() {
            ConfirmationDialogFragment fragment =
                    new ConfirmationDialogFragment();
            // Config goes into arguments rather than fields, because the framework rebuilds
            // fragments through the no-arg constructor.
            fragment.setArguments(buildArguments());
            return fragment;
        }

        public Builder setData(Bundle data) {
            this.data = data;
            return this;
        }

        /**
         * Default is {@code null}, if <code>null</code>, the dialog's icon will not be shown
         */
        public Builder setIconRes(Integer iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        /**
         * Default is {@code false}. Whether can be cancelled back using the back button, and by
         * tapping outside the dialog
         */
        public Builder setCancellable(boolean cancellable) {
            isCancellable = cancellable;
            return this;
        }

        /**
         * Set the description of the dialog
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Default is {@code null}, if <code>null</code>, the negative button won't show
         */
        public Builder setNegativeButtonText(CharSequence negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * Set the text of the positive button
         */
        public Builder setPositiveButtonText(CharSequence positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Set the dialog theme for customization
         */
        public Builder setTheme(Integer theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Set the title of the dialog
         */
        public Builder setTitle(final CharSequence title) {
            this.title = title;
            return this;
        }
    }
}
