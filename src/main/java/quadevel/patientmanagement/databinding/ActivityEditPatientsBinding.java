/*
 * Binds the activity_edit_patients layout to typed fields. inflate builds the view tree from the
 * layout resource, optionally adds it to a parent, and passes the root to bind. bind looks up each
 * required descendant by id in a fixed order and stops at the first one that is absent, throwing
 * with that id's resource name. When all are found it hands them to the private constructor, which
 * stores them in public final fields that callers read alongside getRoot.
 */
package quadevel.patientmanagement.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView;

import quadevel.patientmanagement.R;
import quadevel.patientmanagement.presentation.widget.WrapContentHeightViewPagerContainer;

/**
 * Instances come only from bind, so each public field refers to a view that was under the root
 * when the binding was made. The class holds no other state and does not follow later changes to
 * the tree.
 */
public final class ActivityEditPatientsBinding implements ViewBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout; kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the other fields this one starts with a capital letter, matching its id BookingIDDesc
   * exactly.
   */
  @NonNull
  public final TextView BookingIDDesc;

  @NonNull
  public final ConstraintLayout bookingIDContainer;

  @NonNull
  public final ImageView bookingInfoIv;

  @NonNull
  public final ConstraintLayout bottomButtonContainer;

  @NonNull
  public final Button btnSubmit;

  /**
   * One of three AVLoadingIndicatorView fields, with changeIndicator and deleteLoading; bind
   * requires all three to exist whether or not they are visible.
   */
  @NonNull
  public final AVLoadingIndicatorView btnSubmitLoading;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final ConstraintLayout cannotDeleteContainer;

  @NonNull
  public final CheckBox cbConsent;

  @NonNull
  public final AVLoadingIndicatorView changeIndicator;

  /**
   * A ConstraintLayout Group is itself a View in the tree, so it is found and null-checked like
   * any widget.
   */
  @NonNull
  public final Group consentGroup;

  @NonNull
  public final LinearLayout contactDetailsLayout;

  @NonNull
  public final LinearLayout createAccountContainer;

  @NonNull
  public final ScrollView dataContainer;

  @NonNull
  public final FrameLayout deleteButtonContainer;

  @NonNull
  public final AVLoadingIndicatorView deleteLoading;

  @NonNull
  public final EditText dobEdit;

  @NonNull
  public final TextView dobError;

  @NonNull
  public final ConstraintLayout dobTextInput;

  /**
   * Same object as rootView and as getRoot's result; bind takes it from the root by a cast instead
   * of a lookup.
   */
  @NonNull
  public final ConstraintLayout editPatient;

  @NonNull
  public final EditText editPhone;

  @NonNull
  public final EditText emailEdit;

  @NonNull
  public final TextView emailError;

  @NonNull
  public final ConstraintLayout emailTextInput;

  @NonNull
  public final TextView emailTitle;

  @NonNull
  public final TextView fullNameError;

  @NonNull
  public final ConstraintLayout fullNameTextInput;

  @NonNull
  public final EditText fullnameEdit;

  /**
   * Checked only for presence; nothing here sets content on this ComposeView, so what it displays
   * has to be supplied by the caller.
   */
  @NonNull
  public final ComposeView genderContainer;

  @NonNull
  public final ImageView icDeleteAlert;

  @NonNull
  public final TextView idDesc;

  @NonNull
  public final ConstraintLayout idDetailsLayout;

  @NonNull
  public final TabLayout idTab;

  @NonNull
  public final ViewPager2 idViewpager;

  @NonNull
  public final WrapContentHeightViewPagerContainer idViewpagerContainer;

  @NonNull
  public final ImageView infoIv;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout ktpVerifiedContainer;

  @NonNull
  public final TextView ktpVerifiedDesc;

  @NonNull
  public final ConstraintLayout mobileHint;

  @NonNull
  public final ConstraintLayout nikContainer;

  @NonNull
  public final EditText nikText;

  @NonNull
  public final TextView nikTitle;

  @NonNull
  public final TextView numberChange;

  @NonNull
  public final ConstraintLayout relationContainer;

  @NonNull
  public final EditText relationET;

  @NonNull
  public final TextView relationTitle;

  /**
   * A ConstraintLayout nested inside this tree, so it has to be present under the root like the
   * other children.
   */
  @NonNull
  public final ConstraintLayout toastLayoutRoot;

  @NonNull
  public final TextView toastText;

  @NonNull
  public final ConstraintLayout toolbarContainer;

  @NonNull
  public final TextView tvDeleteAlert;

  @NonNull
  public final TextView tvDeleteSubmit;

  @NonNull
  public final TextView tvIdDetails;

  @NonNull
  public final TextView tvPrivacyPolicy;

  /**
   * A separate view from tvPrivacyPolicy with its own id; bind requires both.
   */
  @NonNull
  public final TextView tvPrivacyPolicy1;

  @NonNull
  public final TextView tvToolbarTitle;

  /**
   * Declared as plain View, so any widget kind carrying the viewBar id satisfies bind.
   */
  @NonNull
  public final View viewBar;

  @NonNull
  public final FrameLayout viewBlockingContainer;

  /**
   * Private, so bind is the only caller. The parameters are positional and many share a type, such
   * as TextView, so swapping two of the same type still compiles but binds the wrong views; the
   * order must match the call in bind.
   */
  private ActivityEditPatientsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView BookingIDDesc, @NonNull ConstraintLayout bookingIDContainer,
      @NonNull ImageView bookingInfoIv, @NonNull ConstraintLayout bottomButtonContainer,
      @NonNull Button btnSubmit, @NonNull AVLoadingIndicatorView btnSubmitLoading,
      @NonNull FrameLayout buttonContainer, @NonNull ConstraintLayout cannotDeleteContainer,
      @NonNull CheckBox cbConsent, @NonNull AVLoadingIndicatorView changeIndicator,
      @NonNull Group consentGroup, @NonNull LinearLayout contactDetailsLayout,
      @NonNull LinearLayout createAccountContainer, @NonNull ScrollView dataContainer,
      @NonNull FrameLayout deleteButtonContainer, @NonNull AVLoadingIndicatorView deleteLoading,
      @NonNull EditText dobEdit, @NonNull TextView dobError,
      @NonNull ConstraintLayout dobTextInput, @NonNull ConstraintLayout editPatient,
      @NonNull EditText editPhone, @NonNull EditText emailEdit, @NonNull TextView emailError,
      @NonNull ConstraintLayout emailTextInput, @NonNull TextView emailTitle,
      @NonNull TextView fullNameError, @NonNull ConstraintLayout fullNameTextInput,
      @NonNull EditText fullnameEdit, @NonNull ComposeView genderContainer,
      @NonNull ImageView icDeleteAlert, @NonNull TextView idDesc,
      @NonNull ConstraintLayout idDetailsLayout, @NonNull TabLayout idTab,
      @NonNull ViewPager2 idViewpager,
      @NonNull WrapContentHeightViewPagerContainer idViewpagerContainer, @NonNull ImageView infoIv,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout ktpVerifiedContainer,
      @NonNull TextView ktpVerifiedDesc, @NonNull ConstraintLayout mobileHint,
      @NonNull ConstraintLayout nikContainer, @NonNull EditText nikText,
      @NonNull TextView nikTitle, @NonNull TextView numberChange,
      @NonNull ConstraintLayout relationContainer, @NonNull EditText relationET,
      @NonNull TextView relationTitle, @NonNull ConstraintLayout toastLayoutRoot,
      @NonNull TextView toastText, @NonNull ConstraintLayout toolbarContainer,
      @NonNull TextView tvDeleteAlert, @NonNull TextView tvDeleteSubmit,
      @NonNull TextView tvIdDetails, @NonNull TextView tvPrivacyPolicy,
      @NonNull TextView tvPrivacyPolicy1, @NonNull TextView tvToolbarTitle, @NonNull View viewBar,
      @NonNull FrameLayout viewBlockingContainer) {
    // No checks here: bind has already rejected every null, and the @NonNull marks are not
    // enforced at run time.
    this.rootView = rootView;
    this.BookingIDDesc = BookingIDDesc;
    this.bookingIDContainer = bookingIDContainer;
    this.bookingInfoIv = bookingInfoIv;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnSubmit = btnSubmit;
    this.btnSubmitLoading = btnSubmitLoading;
    this.buttonContainer = buttonContainer;
    this.cannotDeleteContainer = cannotDeleteContainer;
    this.cbConsent = cbConsent;
    this.changeIndicator = changeIndicator;
    this.consentGroup = consentGroup;
    this.contactDetailsLayout = contactDetailsLayout;
    this.createAccountContainer = createAccountContainer;
    this.dataContainer = dataContainer;
    this.deleteButtonContainer = deleteButtonContainer;
    this.deleteLoading = deleteLoading;
    this.dobEdit = dobEdit;
    this.dobError = dobError;
    this.dobTextInput = dobTextInput;
    this.editPatient = editPatient;
    this.editPhone = editPhone;
    this.emailEdit = emailEdit;
    this.emailError = emailError;
    this.emailTextInput = emailTextInput;
    this.emailTitle = emailTitle;
    this.fullNameError = fullNameError;
    this.fullNameTextInput = fullNameTextInput;
    this.fullnameEdit = fullnameEdit;
    this.genderContainer = genderContainer;
    this.icDeleteAlert = icDeleteAlert;
    this.idDesc = idDesc;
    this.idDetailsLayout = idDetailsLayout;
    this.idTab = idTab;
    this.idViewpager = idViewpager;
    this.idViewpagerContainer = idViewpagerContainer;
    this.infoIv = infoIv;
    this.ivBack = ivBack;
    this.ktpVerifiedContainer = ktpVerifiedContainer;
    this.ktpVerifiedDesc = ktpVerifiedDesc;
    this.mobileHint = mobileHint;
    this.nikContainer = nikContainer;
    this.nikText = nikText;
    this.nikTitle = nikTitle;
    this.numberChange = numberChange;
    this.relationContainer = relationContainer;
    this.relationET = relationET;
    this.relationTitle = relationTitle;
    this.toastLayoutRoot = toastLayoutRoot;
    this.toastText = toastText;
    this.toolbarContainer = toolbarContainer;
    this.tvDeleteAlert = tvDeleteAlert;
    this.tvDeleteSubmit = tvDeleteSubmit;
    this.tvIdDetails = tvIdDetails;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvPrivacyPolicy1 = tvPrivacyPolicy1;
    this.tvToolbarTitle = tvToolbarTitle;
    this.viewBar = viewBar;
    this.viewBlockingContainer = viewBlockingContainer;
  }

  /**
   * Returns the ConstraintLayout given to bind, the same object as editPatient; after the
   * one-argument inflate this is the view the caller still has to attach.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's own layout_ attributes get no
   * LayoutParams from a parent and the tree is in no hierarchy yet; the caller has to add getRoot
   * somewhere.
   */
  @NonNull
  public static ActivityEditPatientsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent has two roles: when non-null it supplies LayoutParams for the inflated root, and when
   * attachToParent is true the root is added to it. attachToParent true with a null parent fails
   * at addView with a NullPointerException.
   */
  @NonNull
  public static ActivityEditPatientsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here because with true LayoutInflater returns the parent rather
    // than the layout's root, and bind needs that root; attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_edit_patients, parent, false);
    // Adds the root as the last child of parent, using the LayoutParams set on it during
    // inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required id, bind throws here, so this call either returns a full
    // binding or fails; by then the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Works on a tree that already exists. rootView must contain every required id among its
   * descendants, and must be a ConstraintLayout, or the cast that follows the first lookups throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityEditPatientsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is set before each search so that after a break
    // it names the view that was missing.
    int id;
    // Each break jumps past the return to the failure code below the block; the return is the only
    // other way out, so that code runs only for a missing view.
    missingId: {
      id = R.id.BookingIDDesc;
      // findChildViewById searches the root's children and their subtrees, not the root itself,
      // and returns the first match in child order; if an id appears twice, the view under the
      // earlier child is bound.
      TextView BookingIDDesc = ViewBindings.findChildViewById(rootView, id);
      // Every check follows this pattern in field order, so the first absent id stops the
      // remaining lookups from running.
      if (BookingIDDesc == null) {
        break missingId;
      }

      id = R.id.bookingIDContainer;
      ConstraintLayout bookingIDContainer = ViewBindings.findChildViewById(rootView, id);
      if (bookingIDContainer == null) {
        break missingId;
      }

      id = R.id.bookingInfoIv;
      ImageView bookingInfoIv = ViewBindings.findChildViewById(rootView, id);
      if (bookingInfoIv == null) {
        break missingId;
      }

      id = R.id.bottomButtonContainer;
      ConstraintLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.btnSubmitLoading;
      AVLoadingIndicatorView btnSubmitLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmitLoading == null) {
        break missingId;
      }

      id = R.id.buttonContainer;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cannotDeleteContainer;
      ConstraintLayout cannotDeleteContainer = ViewBindings.findChildViewById(rootView, id);
      if (cannotDeleteContainer == null) {
        break missingId;
      }

      id = R.id.cbConsent;
      CheckBox cbConsent = ViewBindings.findChildViewById(rootView, id);
      if (cbConsent == null) {
        break missingId;
      }

      id = R.id.changeIndicator;
      AVLoadingIndicatorView changeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (changeIndicator == null) {
        break missingId;
      }

      id = R.id.consentGroup;
      Group consentGroup = ViewBindings.findChildViewById(rootView, id);
      if (consentGroup == null) {
        break missingId;
      }

      // The id is contact_details_layout while the field is contactDetailsLayout; the lookup uses
      // the id's spelling, so only the id has to agree with the layout.
      id = R.id.contact_details_layout;
      LinearLayout contactDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsLayout == null) {
        break missingId;
      }

      id = R.id.createAccountContainer;
      LinearLayout createAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (createAccountContainer == null) {
        break missingId;
      }

      id = R.id.data_container;
      ScrollView dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.deleteButtonContainer;
      FrameLayout deleteButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (deleteButtonContainer == null) {
        break missingId;
      }

      id = R.id.deleteLoading;
      AVLoadingIndicatorView deleteLoading = ViewBindings.findChildViewById(rootView, id);
      if (deleteLoading == null) {
        break missingId;
      }

      id = R.id.dob_edit;
      EditText dobEdit = ViewBindings.findChildViewById(rootView, id);
      if (dobEdit == null) {
        break missingId;
      }

      id = R.id.dobError;
      TextView dobError = ViewBindings.findChildViewById(rootView, id);
      if (dobError == null) {
        break missingId;
      }

      id = R.id.dobTextInput;
      ConstraintLayout dobTextInput = ViewBindings.findChildViewById(rootView, id);
      if (dobTextInput == null) {
        break missingId;
      }

      // The root is bound as editPatient by a cast, since findChildViewById skips the root. There
      // is no id assignment or null check, so a failing cast throws ClassCastException rather than
      // reaching the missing-id message.
      ConstraintLayout editPatient = (ConstraintLayout) rootView;

      id = R.id.edit_phone;
      EditText editPhone = ViewBindings.findChildViewById(rootView, id);
      // From here lookups resume in field order; a failure still reports the id of the view being
      // searched, such as edit_phone.
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.email_edit;
      EditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      id = R.id.emailError;
      TextView emailError = ViewBindings.findChildViewById(rootView, id);
      if (emailError == null) {
        break missingId;
      }

      id = R.id.emailTextInput;
      ConstraintLayout emailTextInput = ViewBindings.findChildViewById(rootView, id);
      if (emailTextInput == null) {
        break missingId;
      }

      id = R.id.emailTitle;
      TextView emailTitle = ViewBindings.findChildViewById(rootView, id);
      if (emailTitle == null) {
        break missingId;
      }

      id = R.id.fullNameError;
      TextView fullNameError = ViewBindings.findChildViewById(rootView, id);
      if (fullNameError == null) {
        break missingId;
      }

      id = R.id.fullNameTextInput;
      ConstraintLayout fullNameTextInput = ViewBindings.findChildViewById(rootView, id);
      if (fullNameTextInput == null) {
        break missingId;
      }

      id = R.id.fullname_edit;
      EditText fullnameEdit = ViewBindings.findChildViewById(rootView, id);
      if (fullnameEdit == null) {
        break missingId;
      }

      id = R.id.genderContainer;
      ComposeView genderContainer = ViewBindings.findChildViewById(rootView, id);
      if (genderContainer == null) {
        break missingId;
      }

      id = R.id.icDeleteAlert;
      ImageView icDeleteAlert = ViewBindings.findChildViewById(rootView, id);
      if (icDeleteAlert == null) {
        break missingId;
      }

      id = R.id.idDesc;
      TextView idDesc = ViewBindings.findChildViewById(rootView, id);
      if (idDesc == null) {
        break missingId;
      }

      id = R.id.idDetailsLayout;
      ConstraintLayout idDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (idDetailsLayout == null) {
        break missingId;
      }

      id = R.id.idTab;
      // The TabLayout and ViewPager2 are only found here; nothing in this class connects them to
      // each other.
      TabLayout idTab = ViewBindings.findChildViewById(rootView, id);
      if (idTab == null) {
        break missingId;
      }

      id = R.id.idViewpager;
      ViewPager2 idViewpager = ViewBindings.findChildViewById(rootView, id);
      if (idViewpager == null) {
        break missingId;
      }

      id = R.id.idViewpagerContainer;
      // findChildViewById casts its result without a check, so a view of another class under this
      // id is not treated as missing; the assignment throws ClassCastException instead.
      WrapContentHeightViewPagerContainer idViewpagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (idViewpagerContainer == null) {
        break missingId;
      }

      id = R.id.infoIv;
      ImageView infoIv = ViewBindings.findChildViewById(rootView, id);
      if (infoIv == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ktpVerifiedContainer;
      ConstraintLayout ktpVerifiedContainer = ViewBindings.findChildViewById(rootView, id);
      if (ktpVerifiedContainer == null) {
        break missingId;
      }

      id = R.id.ktpVerifiedDesc;
      TextView ktpVerifiedDesc = ViewBindings.findChildViewById(rootView, id);
      if (ktpVerifiedDesc == null) {
        break missingId;
      }

      id = R.id.mobileHint;
      ConstraintLayout mobileHint = ViewBindings.findChildViewById(rootView, id);
      if (mobileHint == null) {
        break missingId;
      }

      id = R.id.nikContainer;
      ConstraintLayout nikContainer = ViewBindings.findChildViewById(rootView, id);
      if (nikContainer == null) {
        break missingId;
      }

      id = R.id.nikText;
      EditText nikText = ViewBindings.findChildViewById(rootView, id);
      if (nikText == null) {
        break missingId;
      }

      id = R.id.nikTitle;
      TextView nikTitle = ViewBindings.findChildViewById(rootView, id);
      if (nikTitle == null) {
        break missingId;
      }

      id = R.id.numberChange;
      TextView numberChange = ViewBindings.findChildViewById(rootView, id);
      if (numberChange == null) {
        break missingId;
      }

      id = R.id.relationContainer;
      ConstraintLayout relationContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationContainer == null) {
        break missingId;
      }

      id = R.id.relationET;
      EditText relationET = ViewBindings.findChildViewById(rootView, id);
      if (relationET == null) {
        break missingId;
      }

      id = R.id.relationTitle;
      TextView relationTitle = ViewBindings.findChildViewById(rootView, id);
      if (relationTitle == null) {
        break missingId;
      }

      id = R.id.toastLayoutRoot;
      ConstraintLayout toastLayoutRoot = ViewBindings.findChildViewById(rootView, id);
      if (toastLayoutRoot == null) {
        break missingId;
      }

      id = R.id.toastText;
      TextView toastText = ViewBindings.findChildViewById(rootView, id);
      if (toastText == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      ConstraintLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      id = R.id.tvDeleteAlert;
      TextView tvDeleteAlert = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteAlert == null) {
        break missingId;
      }

      id = R.id.tvDeleteSubmit;
      TextView tvDeleteSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteSubmit == null) {
        break missingId;
      }

      id = R.id.tvIdDetails;
      TextView tvIdDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvIdDetails == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy1;
      TextView tvPrivacyPolicy1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy1 == null) {
        break missingId;
      }

      id = R.id.tvToolbarTitle;
      TextView tvToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvToolbarTitle == null) {
        break missingId;
      }

      id = R.id.viewBar;
      // Looked up as plain View, so this check can fail only by absence, never by a type mismatch.
      View viewBar = ViewBindings.findChildViewById(rootView, id);
      if (viewBar == null) {
        break missingId;
      }

      id = R.id.viewBlockingContainer;
      // Last lookup; reaching the return below means every required view was found.
      FrameLayout viewBlockingContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewBlockingContainer == null) {
        break missingId;
      }

      // rootView is cast again here and is also passed as editPatient, so both fields hold the
      // same object; the arguments follow the constructor's parameter order exactly.
      return new ActivityEditPatientsBinding((ConstraintLayout) rootView, BookingIDDesc,
          bookingIDContainer, bookingInfoIv, bottomButtonContainer, btnSubmit, btnSubmitLoading,
          buttonContainer, cannotDeleteContainer, cbConsent, changeIndicator, consentGroup,
          contactDetailsLayout, createAccountContainer, dataContainer, deleteButtonContainer,
          deleteLoading, dobEdit, dobError, dobTextInput, editPatient, editPhone, emailEdit,
          emailError, emailTextInput, emailTitle, fullNameError, fullNameTextInput, fullnameEdit,
          genderContainer, icDeleteAlert, idDesc, idDetailsLayout, idTab, idViewpager,
          idViewpagerContainer, infoIv, ivBack, ktpVerifiedContainer, ktpVerifiedDesc, mobileHint,
          nikContainer, nikText, nikTitle, numberChange, relationContainer, relationET,
          relationTitle, toastLayoutRoot, toastText, toolbarContainer, tvDeleteAlert, tvDeleteSubmit,
          tvIdDetails, tvPrivacyPolicy, tvPrivacyPolicy1, tvToolbarTitle, viewBar,
          viewBlockingContainer);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, so a
    // missing btnSubmit yields a message ending in :id/btnSubmit.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException carrying that name, and no partial binding is
    // returned; a caller that wants to tolerate a missing view has to catch it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
