/*
 * Wraps an inflated medicine edit layout in one object whose public final fields give typed access
 * to twenty of its child views and whose root is a ConstraintLayout. Callers either call inflate,
 * which inflates the layout and passes its root to bind, or call bind on a view that is already
 * inflated. bind looks up each child in a fixed order and builds an instance only when every
 * lookup succeeds. Otherwise it throws, naming the first id it could not find. All fields are
 * final, so an instance keeps the same views for its whole life.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.ComposerMedicineLayoutWidget;

public final class FragmentMedicineEditBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which satisfies the ViewBinding contract; bind
   * casts the view it was given to ConstraintLayout before storing it here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is non-null by construction, because bind returns an instance only after
   * each lookup has produced a view.
   */
  @NonNull
  public final ComposeView composeViewKeepOriginal;

  @NonNull
  public final ComposeView composeViewSave;

  @NonNull
  public final FrameLayout containerMedineEdit;

  @NonNull
  public final FrameLayout fragmentPatientDetailsMedicineMedineEdit;

  /**
   * Typed as the app's own widget, so the layout must declare this id on that widget class or one
   * of its subclasses.
   */
  @NonNull
  public final ComposerMedicineLayoutWidget medicineComposer;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final ImageView patientActionIcon;

  @NonNull
  public final FrameLayout patientDetailLayoutsMedineEdit;

  @NonNull
  public final View patientDivider;

  @NonNull
  public final ConstraintLayout patientNameConstraintLayoutMedineEdit;

  @NonNull
  public final TextView patientsAgePill;

  @NonNull
  public final LinearLayout patientsGenderAge;

  @NonNull
  public final TextView patientsGenderPill;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout stickyActionFooter;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout wrongProfileReviewBanner;

  @NonNull
  public final ImageView wrongProfileReviewBannerIcon;

  @NonNull
  public final TextView wrongProfileReviewBannerText;

  /**
   * Private, so bind is the only way to obtain an instance; that is what lets every field keep its
   * non-null guarantee.
   */
  private FragmentMedicineEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeViewKeepOriginal, @NonNull ComposeView composeViewSave,
      @NonNull FrameLayout containerMedineEdit,
      @NonNull FrameLayout fragmentPatientDetailsMedicineMedineEdit,
      @NonNull ComposerMedicineLayoutWidget medicineComposer, @NonNull TextView moreText,
      @NonNull ImageView patientActionIcon, @NonNull FrameLayout patientDetailLayoutsMedineEdit,
      @NonNull View patientDivider,
      @NonNull ConstraintLayout patientNameConstraintLayoutMedineEdit,
      @NonNull TextView patientsAgePill, @NonNull LinearLayout patientsGenderAge,
      @NonNull TextView patientsGenderPill, @NonNull TextView patientsName,
      @NonNull ScrollView scrollView, @NonNull LinearLayout stickyActionFooter,
      @NonNull Toolbar toolbar, @NonNull LinearLayout wrongProfileReviewBanner,
      @NonNull ImageView wrongProfileReviewBannerIcon,
      @NonNull TextView wrongProfileReviewBannerText) {
    this.rootView = rootView;
    this.composeViewKeepOriginal = composeViewKeepOriginal;
    this.composeViewSave = composeViewSave;
    this.containerMedineEdit = containerMedineEdit;
    this.fragmentPatientDetailsMedicineMedineEdit = fragmentPatientDetailsMedicineMedineEdit;
    this.medicineComposer = medicineComposer;
    this.moreText = moreText;
    this.patientActionIcon = patientActionIcon;
    this.patientDetailLayoutsMedineEdit = patientDetailLayoutsMedineEdit;
    this.patientDivider = patientDivider;
    this.patientNameConstraintLayoutMedineEdit = patientNameConstraintLayoutMedineEdit;
    this.patientsAgePill = patientsAgePill;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsGenderPill = patientsGenderPill;
    this.patientsName = patientsName;
    this.scrollView = scrollView;
    this.stickyActionFooter = stickyActionFooter;
    this.toolbar = toolbar;
    this.wrongProfileReviewBanner = wrongProfileReviewBanner;
    this.wrongProfileReviewBannerIcon = wrongProfileReviewBannerIcon;
    this.wrongProfileReviewBannerText = wrongProfileReviewBannerText;
  }

  /**
   * Returns the same root view on every call; it is the view that was passed to bind, or the one
   * inflate created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentMedicineEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent set to false even when the caller asks to attach. The parent
    // can still supply layout parameters, and the return value is the new layout root rather than
    // the parent, which is the view bind expects to receive.
    View root = inflater.inflate(R.layout.fragment_medicine_edit, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same result as inflating with attach set to true, but
      // keeps a reference to the layout's own root.
      parent.addView(root);
    }
    // Any missing child surfaces here as bind's exception, after the root may already have been
    // added to parent.
    return bind(root);
  }

  /**
   * Callable on any view that holds the expected children. The returned binding reuses the given
   * view as its root and creates no new views.
   */
  @NonNull
  public static FragmentMedicineEditBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    // The labeled block exits early on the first failed lookup. Because id still holds the id that
    // failed, the code after the block can report it without tracking extra state.
    missingId: {
      // Each lookup first stores its id in id, so the failure path always knows which view was
      // being searched for.
      id = R.ViewIds.composeViewKeepOriginal;
      ComposeView composeViewKeepOriginal = ViewBindings.findChildViewById(rootView, id);
      if (composeViewKeepOriginal == null) {
        break missingId;
      }

      id = R.ViewIds.composeViewSave;
      ComposeView composeViewSave = ViewBindings.findChildViewById(rootView, id);
      if (composeViewSave == null) {
        break missingId;
      }

      id = R.ViewIds.containerMedineEdit;
      FrameLayout containerMedineEdit = ViewBindings.findChildViewById(rootView, id);
      if (containerMedineEdit == null) {
        break missingId;
      }

      id = R.ViewIds.fragmentPatientDetailsMedicineMedineEdit;
      FrameLayout fragmentPatientDetailsMedicineMedineEdit = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetailsMedicineMedineEdit == null) {
        break missingId;
      }

      // The resource id here uses underscores while the field uses camel case, so a layout change
      // must keep this exact id name.
      id = R.ViewIds.medicine_composer;
      ComposerMedicineLayoutWidget medicineComposer = ViewBindings.findChildViewById(rootView, id);
      if (medicineComposer == null) {
        break missingId;
      }

      id = R.ViewIds.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.ViewIds.patientActionIcon;
      ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (patientActionIcon == null) {
        break missingId;
      }

      id = R.ViewIds.patientDetailLayoutsMedineEdit;
      FrameLayout patientDetailLayoutsMedineEdit = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailLayoutsMedineEdit == null) {
        break missingId;
      }

      // Typed as a plain View, so any view class in the layout satisfies this lookup.
      id = R.ViewIds.patientDivider;
      View patientDivider = ViewBindings.findChildViewById(rootView, id);
      if (patientDivider == null) {
        break missingId;
      }

      id = R.ViewIds.patientNameConstraintLayoutMedineEdit;
      ConstraintLayout patientNameConstraintLayoutMedineEdit = ViewBindings.findChildViewById(rootView, id);
      if (patientNameConstraintLayoutMedineEdit == null) {
        break missingId;
      }

      id = R.ViewIds.patientsAgePill;
      TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
      if (patientsAgePill == null) {
        break missingId;
      }

      id = R.ViewIds.patientsGenderAge;
      LinearLayout patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge == null) {
        break missingId;
      }

      id = R.ViewIds.patientsGenderPill;
      TextView patientsGenderPill = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderPill == null) {
        break missingId;
      }

      id = R.ViewIds.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.ViewIds.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.ViewIds.stickyActionFooter;
      LinearLayout stickyActionFooter = ViewBindings.findChildViewById(rootView, id);
      if (stickyActionFooter == null) {
        break missingId;
      }

      // This Toolbar comes from AppCompat, so the layout must declare that class or a subclass of
      // it. For example, if this lookup fails, the first sixteen lookups have succeeded, id equals
      // R.ViewIds.toolbar, and the message names the toolbar id.
      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Another id that uses underscores, as the last lookup below also does.
      id = R.ViewIds.wrong_profile_review_banner;
      LinearLayout wrongProfileReviewBanner = ViewBindings.findChildViewById(rootView, id);
      if (wrongProfileReviewBanner == null) {
        break missingId;
      }

      id = R.ViewIds.wrongProfileReviewBannerIcon;
      ImageView wrongProfileReviewBannerIcon = ViewBindings.findChildViewById(rootView, id);
      if (wrongProfileReviewBannerIcon == null) {
        break missingId;
      }

      id = R.ViewIds.wrong_profile_review_banner_text;
      TextView wrongProfileReviewBannerText = ViewBindings.findChildViewById(rootView, id);
      if (wrongProfileReviewBannerText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have returned views. The cast throws
      // ClassCastException if rootView is not a ConstraintLayout, even when every child is
      // present.
      return new FragmentMedicineEditBinding((ConstraintLayout) rootView, composeViewKeepOriginal,
          composeViewSave, containerMedineEdit, fragmentPatientDetailsMedicineMedineEdit,
          medicineComposer, moreText, patientActionIcon, patientDetailLayoutsMedineEdit,
          patientDivider, patientNameConstraintLayoutMedineEdit, patientsAgePill,
          patientsGenderAge, patientsGenderPill, patientsName, scrollView, stickyActionFooter,
          toolbar, wrongProfileReviewBanner, wrongProfileReviewBannerIcon,
          wrongProfileReviewBannerText);
    }
    // Turns the numeric id into its full resource name so the error message is readable. Only the
    // first missing view is reported, even when several are missing.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used to signal a missing required view. Callers see it as an
    // unchecked failure.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
