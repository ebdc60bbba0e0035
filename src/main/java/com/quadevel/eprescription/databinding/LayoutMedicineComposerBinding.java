/*
 * Holds typed references to the views of a medicine-composer layout rooted at a FrameLayout. Among
 * them are the note field, warning rows, three RadioButtonWidget quantity options, two
 * recommendation lists, a ComposeView banner and two nested bindings. getRoot simply returns
 * rootView.
 */
package com.quadevel.eprescription.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quadevel.eprescription.ui.widget.RadioButtonWidget;

public final class LayoutMedicineComposerBinding implements ViewBinding {
    @NonNull
    private FrameLayout rootView;

    /**
     * Holds a nested binding, so its views are reached through its own members.
     */
    @NonNull
    public LayoutAssistedByAidaBinding layoutAssistedByAida;

    @NonNull
    public TextView allergyRisktv;

    @NonNull
    public TextView btnRemove;

    @NonNull
    public ComposeView composeViewSwapBanner;

    @NonNull
    public FrameLayout composerLayout;

    @NonNull
    public TextView dosageRecToggleToast;

    /**
     * Holds a nested binding rather than a view.
     */
    @NonNull
    public LayoutDosageRecBinding dosageRecView;

    @NonNull
    public EditText etAddNotes;

    @NonNull
    public TextView genderAgeWarningTv;

    @NonNull
    public LinearLayout layoutCollapsibleDosageInfo;

    @NonNull
    public ConstraintLayout layoutDosageWarning;

    @NonNull
    public ConstraintLayout layoutWrongProfileDosageWarning;

    @NonNull
    public View line;

    @NonNull
    public TextView pregnancyRisktv;

    /**
     * These three widgets are separate fields of the custom RadioButtonWidget type and are not
     * grouped by a RadioGroup in this class, so any exclusivity between them has to be handled by
     * the code that uses them.
     */
    @NonNull
    public RadioButtonWidget rdQuantityDay;

    @NonNull
    public RadioButtonWidget rdQuantityDosage;

    @NonNull
    public RadioButtonWidget rdQuantityMedicine;

    @NonNull
    public RecyclerView rvMealRecommendationMedicine;

    @NonNull
    public RecyclerView rvTimeRecommendationMedicine;

    @NonNull
    public TextView tvAddDosageManually;

    @NonNull
    public TextView tvDosageWarning;

    @NonNull
    public TextView tvMedicineName;

    @NonNull
    public TextView tvNotes;

    @NonNull
    public TextView tvWhenToUse;

    @NonNull
    public TextView tvWrongProfileDosageWarning;

    @NonNull
    public ImageView ivDosageWarning;

    @NonNull
    public LinearLayout clickableContainer;

    @NonNull
    public ImageView ivExpandCollapse;

    @NonNull
    public ImageView ivWrongProfileDosageWarning;

    @NonNull
    public TextView tvDosageInfoTitle;

    @NonNull
    public TextView tvQuantityPrescribed;

    /**
     * Returns whatever rootView currently holds.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
