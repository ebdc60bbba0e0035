/*
 * Binds the consultation detail screen layout to its thirty required child views: patient header
 * texts, sticky alert rows, a progress overlay, Compose hosts, a custom identity card, an included
 * tab layout and a chat pager. inflate always creates the tree unattached and delegates to bind,
 * which fetches each child by id in the same order as the fields are declared. bind either returns
 * a binding with every field set or throws a NullPointerException naming the first id it failed to
 * find, so no field holds null in a constructed instance.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.doctor.consultation.detail.presentation.OnlinePatientIdentityCard;
import com.quadevel.doctor.consultation.util.NonSwipeableViewPager;

public final class FragmentConsultationDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * aidaIdCard is a plain ConstraintLayout with its own id, separate from idCard below, which is
   * the custom OnlinePatientIdentityCard view.
   */
  @NonNull
  public final ConstraintLayout aidaIdCard;

  @NonNull
  public final LinearLayout bottomLinearLayout;

  @NonNull
  public final CoordinatorLayout charLimitExceeded;

  @NonNull
  public final ImageView collapsedDropdownImage;

  /**
   * The ComposeView fields take Compose content through setContent rather than through added child
   * views.
   */
  @NonNull
  public final ComposeView composeDialogHost;

  @NonNull
  public final ComposeView composeViewPrescriptionReview;

  @NonNull
  public final ComposeView consultationExpiryTimer;

  /**
   * fragmentPatientDetail and patientDetailLayouts are both FrameLayouts with separate ids;
   * despite the similar names they are distinct views and not interchangeable.
   */
  @NonNull
  public final FrameLayout fragmentPatientDetail;

  @NonNull
  public final TextView hmoAlertText;

  @NonNull
  public final ImageView hmoInfoIcon;

  @NonNull
  public final LinearLayout hmoStickyMessageLayout;

  /**
   * Typed as the custom OnlinePatientIdentityCard, so the id_card element in the layout must be
   * that class or a subclass, or the assignment in bind fails.
   */
  @NonNull
  public final OnlinePatientIdentityCard idCard;

  /**
   * Not a view but a nested binding: bind finds the included layout's root by incl_tab_layout and
   * passes it to TabLayoutBinding.bind, so the tab layout's children are reached through this
   * object.
   */
  @NonNull
  public final TabLayoutBinding inclTabLayout;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final FrameLayout patientDetailLayouts;

  @NonNull
  public final TextView patientsAgePill;

  @NonNull
  public final TextView patientsDcPackage;

  @NonNull
  public final TextView patientsDcPackageStatus;

  /**
   * patientsGenderAge is a LinearLayout container while patientsGenderAge2 is a TextView; the
   * names differ only by the suffix, so check the type before using either.
   */
  @NonNull
  public final LinearLayout patientsGenderAge;

  @NonNull
  public final TextView patientsGenderAge2;

  @NonNull
  public final TextView patientsGenderPill;

  @NonNull
  public final TextView patientsName;

  @NonNull
  public final FrameLayout pbContainer;

  @NonNull
  public final ProgressBar pbLoading;

  /**
   * The profile mismatch text, icon and container mirror the hmo trio above in types (TextView,
   * ImageView, LinearLayout); each is looked up on its own, so removing any one from the layout
   * makes bind throw.
   */
  @NonNull
  public final TextView profileMismatchAlertText;

  @NonNull
  public final ImageView profileMismatchInfoIcon;

  @NonNull
  public final LinearLayout profileMismatchStickyMessageLayout;

  @NonNull
  public final ComposeView rejectionBottomComposeView;

  @NonNull
  public final FrameLayout topFrameLayout;

  /**
   * Typed as the custom NonSwipeableViewPager, so the layout element with id vpChatPager must be
   * that class or the assignment in bind fails.
   */
  @NonNull
  public final NonSwipeableViewPager vpChatPager;

  /**
   * Private, so instances come only from bind; the arguments are positional and many share the
   * type TextView or FrameLayout, so a reordered call would still compile while wiring views to
   * the wrong fields.
   */
  private FragmentConsultationDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aidaIdCard, @NonNull LinearLayout bottomLinearLayout,
      @NonNull CoordinatorLayout charLimitExceeded, @NonNull ImageView collapsedDropdownImage,
      @NonNull ComposeView composeDialogHost, @NonNull ComposeView composeViewPrescriptionReview,
      @NonNull ComposeView consultationExpiryTimer, @NonNull FrameLayout fragmentPatientDetail,
      @NonNull TextView hmoAlertText, @NonNull ImageView hmoInfoIcon,
      @NonNull LinearLayout hmoStickyMessageLayout, @NonNull OnlinePatientIdentityCard idCard,
      @NonNull TabLayoutBinding inclTabLayout, @NonNull TextView moreText,
      @NonNull FrameLayout patientDetailLayouts, @NonNull TextView patientsAgePill,
      @NonNull TextView patientsDcPackage, @NonNull TextView patientsDcPackageStatus,
      @NonNull LinearLayout patientsGenderAge, @NonNull TextView patientsGenderAge2,
      @NonNull TextView patientsGenderPill, @NonNull TextView patientsName,
      @NonNull FrameLayout pbContainer, @NonNull ProgressBar pbLoading,
      @NonNull TextView profileMismatchAlertText, @NonNull ImageView profileMismatchInfoIcon,
      @NonNull LinearLayout profileMismatchStickyMessageLayout,
      @NonNull ComposeView rejectionBottomComposeView, @NonNull FrameLayout topFrameLayout,
      @NonNull NonSwipeableViewPager vpChatPager) {
    this.rootView = rootView;
    this.aidaIdCard = aidaIdCard;
    this.bottomLinearLayout = bottomLinearLayout;
    this.charLimitExceeded = charLimitExceeded;
    this.collapsedDropdownImage = collapsedDropdownImage;
    this.composeDialogHost = composeDialogHost;
    this.composeViewPrescriptionReview = composeViewPrescriptionReview;
    this.consultationExpiryTimer = consultationExpiryTimer;
    this.fragmentPatientDetail = fragmentPatientDetail;
    this.hmoAlertText = hmoAlertText;
    this.hmoInfoIcon = hmoInfoIcon;
    this.hmoStickyMessageLayout = hmoStickyMessageLayout;
    this.idCard = idCard;
    this.inclTabLayout = inclTabLayout;
    this.moreText = moreText;
    this.patientDetailLayouts = patientDetailLayouts;
    this.patientsAgePill = patientsAgePill;
    this.patientsDcPackage = patientsDcPackage;
    this.patientsDcPackageStatus = patientsDcPackageStatus;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsGenderAge2 = patientsGenderAge2;
    this.patientsGenderPill = patientsGenderPill;
    this.patientsName = patientsName;
    this.pbContainer = pbContainer;
    this.pbLoading = pbLoading;
    this.profileMismatchAlertText = profileMismatchAlertText;
    this.profileMismatchInfoIcon = profileMismatchInfoIcon;
    this.profileMismatchStickyMessageLayout = profileMismatchStickyMessageLayout;
    this.rejectionBottomComposeView = rejectionBottomComposeView;
    this.topFrameLayout = topFrameLayout;
    this.vpChatPager = vpChatPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsultationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps parent only as the source of LayoutParams; attaching happens via
    // addView below, and with attachToParent true a null parent would throw there. There is no
    // single-argument overload, so callers always pass parent and the flag.
    View root = inflater.inflate(R.layout.fragment_consultation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsultationDetailBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup and read only after a break, so it always holds the id
    // of the lookup that returned null.
    int id;
    missingId: {
      // findChildViewById searches below rootView and its result is cast to the declared type at
      // the assignment, so a view with this id but another class raises ClassCastException rather
      // than the missing-id error.
      id = R.id.aidaIdCard;
      ConstraintLayout aidaIdCard = ViewBindings.findChildViewById(rootView, id);
      if (aidaIdCard == null) {
        break missingId;
      }

      id = R.id.bottomLinearLayout;
      LinearLayout bottomLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLinearLayout == null) {
        break missingId;
      }

      id = R.id.charLimitExceeded;
      CoordinatorLayout charLimitExceeded = ViewBindings.findChildViewById(rootView, id);
      if (charLimitExceeded == null) {
        break missingId;
      }

      id = R.id.collapsedDropdownImage;
      ImageView collapsedDropdownImage = ViewBindings.findChildViewById(rootView, id);
      if (collapsedDropdownImage == null) {
        break missingId;
      }

      id = R.id.composeDialogHost;
      ComposeView composeDialogHost = ViewBindings.findChildViewById(rootView, id);
      if (composeDialogHost == null) {
        break missingId;
      }

      id = R.id.composeViewPrescriptionReview;
      ComposeView composeViewPrescriptionReview = ViewBindings.findChildViewById(rootView, id);
      if (composeViewPrescriptionReview == null) {
        break missingId;
      }

      id = R.id.consultationExpiryTimer;
      ComposeView consultationExpiryTimer = ViewBindings.findChildViewById(rootView, id);
      if (consultationExpiryTimer == null) {
        break missingId;
      }

      id = R.id.fragmentPatientDetail;
      FrameLayout fragmentPatientDetail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetail == null) {
        break missingId;
      }

      id = R.id.hmoAlertText;
      TextView hmoAlertText = ViewBindings.findChildViewById(rootView, id);
      if (hmoAlertText == null) {
        break missingId;
      }

      id = R.id.hmoInfoIcon;
      ImageView hmoInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (hmoInfoIcon == null) {
        break missingId;
      }

      id = R.id.hmoStickyMessageLayout;
      LinearLayout hmoStickyMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (hmoStickyMessageLayout == null) {
        break missingId;
      }

      // The layout id is id_card while the field is idCard; ids in this layout mix snake_case and
      // camelCase, so the field name is not always the id.
      id = R.id.id_card;
      OnlinePatientIdentityCard idCard = ViewBindings.findChildViewById(rootView, id);
      if (idCard == null) {
        break missingId;
      }

      id = R.id.incl_tab_layout;
      // Fetched as a plain View; it gets its typed form only by being handed to
      // TabLayoutBinding.bind below.
      View inclTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (inclTabLayout == null) {
        break missingId;
      }
      // Runs only after the null check, so TabLayoutBinding.bind never receives null; any
      // exception thrown inside it propagates from this call instead of going through the
      // missingId path.
      TabLayoutBinding binding_inclTabLayout = TabLayoutBinding.bind(inclTabLayout);

      id = R.id.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.patientDetailLayouts;
      FrameLayout patientDetailLayouts = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailLayouts == null) {
        break missingId;
      }

      id = R.id.patientsAgePill;
      TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
      if (patientsAgePill == null) {
        break missingId;
      }

      id = R.id.patientsDcPackage;
      TextView patientsDcPackage = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackage == null) {
        break missingId;
      }

      id = R.id.patientsDcPackageStatus;
      TextView patientsDcPackageStatus = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackageStatus == null) {
        break missingId;
      }

      id = R.id.patientsGenderAge;
      LinearLayout patientsGenderAge = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge == null) {
        break missingId;
      }

      id = R.id.patientsGenderAge2;
      TextView patientsGenderAge2 = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderAge2 == null) {
        break missingId;
      }

      id = R.id.patientsGenderPill;
      TextView patientsGenderPill = ViewBindings.findChildViewById(rootView, id);
      if (patientsGenderPill == null) {
        break missingId;
      }

      id = R.id.patientsName;
      TextView patientsName = ViewBindings.findChildViewById(rootView, id);
      if (patientsName == null) {
        break missingId;
      }

      id = R.id.pbContainer;
      FrameLayout pbContainer = ViewBindings.findChildViewById(rootView, id);
      if (pbContainer == null) {
        break missingId;
      }

      id = R.id.pbLoading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.profileMismatchAlertText;
      TextView profileMismatchAlertText = ViewBindings.findChildViewById(rootView, id);
      if (profileMismatchAlertText == null) {
        break missingId;
      }

      id = R.id.profileMismatchInfoIcon;
      ImageView profileMismatchInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (profileMismatchInfoIcon == null) {
        break missingId;
      }

      id = R.id.profileMismatchStickyMessageLayout;
      LinearLayout profileMismatchStickyMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (profileMismatchStickyMessageLayout == null) {
        break missingId;
      }

      id = R.id.rejectionBottomComposeView;
      ComposeView rejectionBottomComposeView = ViewBindings.findChildViewById(rootView, id);
      if (rejectionBottomComposeView == null) {
        break missingId;
      }

      // Another snake_case id, top_frame_layout, bound to the camelCase field topFrameLayout.
      id = R.id.top_frame_layout;
      FrameLayout topFrameLayout = ViewBindings.findChildViewById(rootView, id);
      if (topFrameLayout == null) {
        break missingId;
      }

      id = R.id.vpChatPager;
      NonSwipeableViewPager vpChatPager = ViewBindings.findChildViewById(rootView, id);
      if (vpChatPager == null) {
        break missingId;
      }

      // All thirty lookups succeeded; the root is cast to ConstraintLayout only here, so a
      // different root type passes every lookup and then fails with ClassCastException. Argument
      // order must match the constructor's parameter list exactly.
      return new FragmentConsultationDetailBinding((ConstraintLayout) rootView, aidaIdCard,
          bottomLinearLayout, charLimitExceeded, collapsedDropdownImage, composeDialogHost,
          composeViewPrescriptionReview, consultationExpiryTimer, fragmentPatientDetail,
          hmoAlertText, hmoInfoIcon, hmoStickyMessageLayout, idCard, binding_inclTabLayout,
          moreText, patientDetailLayouts, patientsAgePill, patientsDcPackage,
          patientsDcPackageStatus, patientsGenderAge, patientsGenderAge2, patientsGenderPill,
          patientsName, pbContainer, pbLoading, profileMismatchAlertText, profileMismatchInfoIcon,
          profileMismatchStickyMessageLayout, rejectionBottomComposeView, topFrameLayout, vpChatPager);
    }
    // Reached only via a break. getResourceName gives the package:type/entry form, so if
    // patientsName and pbLoading were both missing the lookups stop at patientsName and the
    // message reads Missing required view with ID: <package>:id/patientsName; pbLoading is never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
