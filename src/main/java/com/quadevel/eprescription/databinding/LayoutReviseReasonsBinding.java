/*
 * Wraps a revise-reason question form rooted at a LinearLayout, with a question text, a
 * RadioGroup, four RadioButtons and a free-text EditText. bind resolves each of these seven
 * children in a fixed order, starting with the EditText. It constructs the binding only when all
 * are found and otherwise throws a NullPointerException naming the first missing id. The buttons
 * are stored as separate fields as well as existing inside the group.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Class exposes a {@link #getRoot()} method to provide a reference to the root view.
 */
public final class LayoutReviseReasonsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText editTextOtherReasons;

    @NonNull
    public final TextView questionText;

    /**
     * Exposed together with the buttons, so callers can read the checked id from the group or
     * query each button directly. Both reach the same views.
     */
    @NonNull
    public final RadioGroup radioGroupOptions;

    @NonNull
    public final RadioButton radioOption1;

    @NonNull
    public final RadioButton radioOption2;

    @NonNull
    public final RadioButton radioOption3;

    @NonNull
    public final RadioButton radioOptionOther;

    /**
     * Private and called only by bind, so every field receives a view that bind has already
     * checked.
     */
    private LayoutReviseReasonsBinding(@NonNull LinearLayout rootView, @NonNull EditText editTextOtherReasons,
                                       @NonNull TextView questionText, @NonNull RadioGroup radioGroupOptions,
                                       @NonNull RadioButton radioOption1, @NonNull RadioButton radioOption2,
                                       @NonNull RadioButton radioOption3, @NonNull RadioButton radioOptionOther) {
        this.rootView = rootView;
        this.editTextOtherReasons = editTextOtherReasons;
        this.questionText = questionText;
        this.radioGroupOptions = radioGroupOptions;
        this.radioOption1 = radioOption1;
        this.radioOption2 = radioOption2;
        this.radioOption3 = radioOption3;
        this.radioOptionOther = radioOptionOther;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The order of lookups decides which id is reported: with the EditText and one radio option
     * both missing, the EditText id appears in the message because it is checked first.
     */
    @NonNull
    public static LayoutReviseReasonsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId:
        {
            // editTextOtherReasons is required even though it pairs with the "other" option, so a
            // layout without it fails here.
            id = R.ViewIds.editTextOtherReasons;
            EditText editTextOtherReasons = ViewBindings.findChildViewById(rootView, id);
            if (editTextOtherReasons == null) {
                break missingId;
            }

            id = R.ViewIds.questionText;
            TextView questionText = ViewBindings.findChildViewById(rootView, id);
            if (questionText == null) {
                break missingId;
            }

            id = R.ViewIds.radioGroupOptions;
            RadioGroup radioGroupOptions = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupOptions == null) {
                break missingId;
            }

            // The buttons are found with the same search from rootView, not from
            // radioGroupOptions, so a button located elsewhere under the root would still be
            // found.
            id = R.ViewIds.radioOption1;
            RadioButton radioOption1 = ViewBindings.findChildViewById(rootView, id);
            if (radioOption1 == null) {
                break missingId;
            }

            id = R.ViewIds.radioOption2;
            RadioButton radioOption2 = ViewBindings.findChildViewById(rootView, id);
            if (radioOption2 == null) {
                break missingId;
            }

            id = R.ViewIds.radioOption3;
            RadioButton radioOption3 = ViewBindings.findChildViewById(rootView, id);
            if (radioOption3 == null) {
                break missingId;
            }

            id = R.ViewIds.radioOptionOther;
            RadioButton radioOptionOther = ViewBindings.findChildViewById(rootView, id);
            if (radioOptionOther == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all seven children have been
            // found.
            return new LayoutReviseReasonsBinding((LinearLayout) rootView, editTextOtherReasons, questionText,
                    radioGroupOptions, radioOption1, radioOption2, radioOption3, radioOptionOther);
        }
        // Resolves the id left by the failed step into a resource name, for example
        // R.ViewIds.radioOption2 when the second option is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
