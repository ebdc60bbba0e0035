/*
 * Gives typed, direct references to every view the product-detail layout must contain, resolved
 * once so callers never search by ID afterwards. The inflate overloads build the view tree from
 * the layout resource and hand its root to bind; bind can also be called on a tree inflated
 * elsewhere. bind looks up forty-two required descendants in a fixed order and passes them, with
 * the root, to the private constructor only after all are found, so an instance is never partially
 * populated. The first absent view aborts the lookup with a NullPointerException naming that
 * view's resource, and nothing is cached or shared between instances.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.eprescription.R;
import com.quadevel.eprescription.ui.widget.Identitycard;
import com.quadevel.eprescription.ui.widget.ProductDetailWidget;

/**
 * Every field is final and assigned once in the constructor, so an instance keeps pointing at the
 * same view objects for its whole life, even if the tree is rearranged later.
 */
public final class ActivityProductDetailNewBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView btAddProduct;

  @NonNull
  public final ImageView cautionImage;

  @NonNull
  public final FrameLayout container;

  /**
   * Declared as plain View, so the lookup accepts whatever widget class carries this ID, and
   * callers get only View methods unless they cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout flProgressBar;

  @NonNull
  public final FrameLayout fragmentPatientDetailsProductDetail;

  @NonNull
  public final Identitycard idCard;

  @NonNull
  public final RoundedImageView ivProductDetail;

  @NonNull
  public final LinearLayout linerLayout;

  @NonNull
  public final TextView moreText;

  /**
   * Unlike the root, this ScrollView is found by ID among the root's descendants, so it is a
   * different object from rootView.
   */
  @NonNull
  public final ScrollView parent;

  @NonNull
  public final ImageView patientActionIcon;

  @NonNull
  public final FrameLayout patientDetailLayouts;

  @NonNull
  public final ConstraintLayout patientNameConstraintLayout;

  @NonNull
  public final TextView patientsAgePill;

  @NonNull
  public final TextView patientsDcPackage;

  @NonNull
  public final TextView patientsDcPackageStatus;

  @NonNull
  public final LinearLayout patientsGenderAge;

  @NonNull
  public final TextView patientsGenderPill;

  @NonNull
  public final TextView patientsName;

  /**
   * The pd fields all share the ProductDetailWidget type but are distinct instances bound to
   * distinct IDs, declared in the same order bind checks them.
   */
  @NonNull
  public final ProductDetailWidget pdAllergy;

  @NonNull
  public final ProductDetailWidget pdCategory;

  @NonNull
  public final ProductDetailWidget pdComposition;

  @NonNull
  public final ProductDetailWidget pdDescription;

  @NonNull
  public final ProductDetailWidget pdDosage;

  @NonNull
  public final ProductDetailWidget pdDrugInteraction;

  @NonNull
  public final ProductDetailWidget pdGeneralIndication;

  @NonNull
  public final ProductDetailWidget pdHowToUse;

  @NonNull
  public final ProductDetailWidget pdPackage;

  @NonNull
  public final ProductDetailWidget pdPregnancy;

  @NonNull
  public final ProductDetailWidget pdSellingUnit;

  @NonNull
  public final ProductDetailWidget pdSideEffects;

  @NonNull
  public final ProductDetailWidget pdUsageRecommendation;

  @NonNull
  public final ProductDetailWidget pdWarnings;

  /**
   * Typed as ComposeView, so it hosts Compose UI; bind only checks that it is present and sets no
   * content on it.
   */
  @NonNull
  public final ComposeView progressBar;

  @NonNull
  public final RelativeLayout rlAvailablePharmacy;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAvailablePharmacies;

  @NonNull
  public final TextView tvAvailableText;

  @NonNull
  public final TextView tvProductDetailName;

  @NonNull
  public final TextView tvProductDetailSub;

  @NonNull
  public final TextView tvProductPrice;

  /**
   * Private, so the only way to get an instance is through bind, which has already confirmed that
   * every argument is non-null.
   */
  private ActivityProductDetailNewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btAddProduct, @NonNull ImageView cautionImage,
      @NonNull FrameLayout container, @NonNull View divider, @NonNull FrameLayout flProgressBar,
      @NonNull FrameLayout fragmentPatientDetailsProductDetail, @NonNull Identitycard idCard,
      @NonNull RoundedImageView ivProductDetail, @NonNull LinearLayout linerLayout,
      @NonNull TextView moreText, @NonNull ScrollView parent, @NonNull ImageView patientActionIcon,
      @NonNull FrameLayout patientDetailLayouts,
      @NonNull ConstraintLayout patientNameConstraintLayout, @NonNull TextView patientsAgePill,
      @NonNull TextView patientsDcPackage, @NonNull TextView patientsDcPackageStatus,
      @NonNull LinearLayout patientsGenderAge, @NonNull TextView patientsGenderPill,
      @NonNull TextView patientsName, @NonNull ProductDetailWidget pdAllergy,
      @NonNull ProductDetailWidget pdCategory, @NonNull ProductDetailWidget pdComposition,
      @NonNull ProductDetailWidget pdDescription, @NonNull ProductDetailWidget pdDosage,
      @NonNull ProductDetailWidget pdDrugInteraction,
      @NonNull ProductDetailWidget pdGeneralIndication, @NonNull ProductDetailWidget pdHowToUse,
      @NonNull ProductDetailWidget pdPackage, @NonNull ProductDetailWidget pdPregnancy,
      @NonNull ProductDetailWidget pdSellingUnit, @NonNull ProductDetailWidget pdSideEffects,
      @NonNull ProductDetailWidget pdUsageRecommendation, @NonNull ProductDetailWidget pdWarnings,
      @NonNull ComposeView progressBar, @NonNull RelativeLayout rlAvailablePharmacy,
      @NonNull Toolbar toolbar, @NonNull TextView tvAvailablePharmacies,
      @NonNull TextView tvAvailableText, @NonNull TextView tvProductDetailName,
      @NonNull TextView tvProductDetailSub, @NonNull TextView tvProductPrice) {
    // Each assignment stores a reference only; the views remain part of the tree under rootView,
    // and this object does not own or detach them.
    this.rootView = rootView;
    this.btAddProduct = btAddProduct;
    this.cautionImage = cautionImage;
    this.container = container;
    this.divider = divider;
    this.flProgressBar = flProgressBar;
    this.fragmentPatientDetailsProductDetail = fragmentPatientDetailsProductDetail;
    this.idCard = idCard;
    this.ivProductDetail = ivProductDetail;
    this.linerLayout = linerLayout;
    this.moreText = moreText;
    this.parent = parent;
    this.patientActionIcon = patientActionIcon;
    this.patientDetailLayouts = patientDetailLayouts;
    this.patientNameConstraintLayout = patientNameConstraintLayout;
    this.patientsAgePill = patientsAgePill;
    this.patientsDcPackage = patientsDcPackage;
    this.patientsDcPackageStatus = patientsDcPackageStatus;
    this.patientsGenderAge = patientsGenderAge;
    this.patientsGenderPill = patientsGenderPill;
    this.patientsName = patientsName;
    this.pdAllergy = pdAllergy;
    this.pdCategory = pdCategory;
    this.pdComposition = pdComposition;
    this.pdDescription = pdDescription;
    this.pdDosage = pdDosage;
    this.pdDrugInteraction = pdDrugInteraction;
    this.pdGeneralIndication = pdGeneralIndication;
    this.pdHowToUse = pdHowToUse;
    this.pdPackage = pdPackage;
    this.pdPregnancy = pdPregnancy;
    this.pdSellingUnit = pdSellingUnit;
    this.pdSideEffects = pdSideEffects;
    this.pdUsageRecommendation = pdUsageRecommendation;
    this.pdWarnings = pdWarnings;
    this.progressBar = progressBar;
    this.rlAvailablePharmacy = rlAvailablePharmacy;
    this.toolbar = toolbar;
    this.tvAvailablePharmacies = tvAvailablePharmacies;
    this.tvAvailableText = tvAvailableText;
    this.tvProductDetailName = tvProductDetailName;
    this.tvProductDetailSub = tvProductDetailSub;
    this.tvProductPrice = tvProductPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the stored root, the same object that bind received, so it can be set as an
    // activity's content or added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityProductDetailNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated with no layout params from a container and is
    // left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProductDetailNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies layout params for the root, and
    // attaching, when requested, happens in the next step. With attachToParent true, the parent
    // must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_product_detail_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a required view is missing, the exception is thrown
    // while the root is already a child of parent.
    return bind(root);
  }

  @NonNull
  public static ActivityProductDetailNewBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // Every failed lookup breaks to the end of this labeled block with id still set to the ID just
    // tried, and the return inside the block is reached only when all lookups succeed. The label
    // shares its name with the String variable after the block, which Java allows because labels
    // have their own namespace.
    missingId: {
      // Lookups run in this fixed order and stop at the first failure. For example, if both
      // toolbar and tvProductPrice are absent, only toolbar is reported.
      id = R.ViewIds.btAddProduct;
      TextView btAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (btAddProduct == null) {
        break missingId;
      }

      id = R.ViewIds.cautionImage;
      ImageView cautionImage = ViewBindings.findChildViewById(rootView, id);
      if (cautionImage == null) {
        break missingId;
      }

      id = R.ViewIds.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.ViewIds.divider;
      // findChildViewById searches the root's children and their descendants, not the root itself,
      // and returns null when the root is not a ViewGroup. In that case btAddProduct, the first
      // ID, is the one reported. The result type is inferred from the variable, so a view of the
      // wrong class throws ClassCastException at the assignment instead of producing the
      // missing-view message.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.ViewIds.flProgressBar;
      FrameLayout flProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (flProgressBar == null) {
        break missingId;
      }

      id = R.ViewIds.fragmentPatientDetailsProductDetail;
      FrameLayout fragmentPatientDetailsProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPatientDetailsProductDetail == null) {
        break missingId;
      }

      // The resource ID is id_card while the field is idCard, so a failure here names id_card in
      // the message.
      id = R.ViewIds.id_card;
      Identitycard idCard = ViewBindings.findChildViewById(rootView, id);
      if (idCard == null) {
        break missingId;
      }

      id = R.ViewIds.ivProductDetail;
      RoundedImageView ivProductDetail = ViewBindings.findChildViewById(rootView, id);
      if (ivProductDetail == null) {
        break missingId;
      }

      id = R.ViewIds.linerLayout;
      LinearLayout linerLayout = ViewBindings.findChildViewById(rootView, id);
      if (linerLayout == null) {
        break missingId;
      }

      id = R.ViewIds.moreText;
      TextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.ViewIds.parent;
      ScrollView parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      id = R.ViewIds.patientActionIcon;
      ImageView patientActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (patientActionIcon == null) {
        break missingId;
      }

      id = R.ViewIds.patientDetailLayouts;
      FrameLayout patientDetailLayouts = ViewBindings.findChildViewById(rootView, id);
      if (patientDetailLayouts == null) {
        break missingId;
      }

      id = R.ViewIds.patientNameConstraintLayout;
      ConstraintLayout patientNameConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (patientNameConstraintLayout == null) {
        break missingId;
      }

      id = R.ViewIds.patientsAgePill;
      TextView patientsAgePill = ViewBindings.findChildViewById(rootView, id);
      if (patientsAgePill == null) {
        break missingId;
      }

      id = R.ViewIds.patientsDcPackage;
      TextView patientsDcPackage = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackage == null) {
        break missingId;
      }

      id = R.ViewIds.patientsDcPackageStatus;
      TextView patientsDcPackageStatus = ViewBindings.findChildViewById(rootView, id);
      if (patientsDcPackageStatus == null) {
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

      // Fourteen ProductDetailWidget lookups follow, each with its own ID, so a layout that leaves
      // out any one of them fails the entire bind.
      id = R.ViewIds.pdAllergy;
      ProductDetailWidget pdAllergy = ViewBindings.findChildViewById(rootView, id);
      if (pdAllergy == null) {
        break missingId;
      }

      id = R.ViewIds.pdCategory;
      ProductDetailWidget pdCategory = ViewBindings.findChildViewById(rootView, id);
      if (pdCategory == null) {
        break missingId;
      }

      id = R.ViewIds.pdComposition;
      ProductDetailWidget pdComposition = ViewBindings.findChildViewById(rootView, id);
      if (pdComposition == null) {
        break missingId;
      }

      id = R.ViewIds.pdDescription;
      ProductDetailWidget pdDescription = ViewBindings.findChildViewById(rootView, id);
      if (pdDescription == null) {
        break missingId;
      }

      id = R.ViewIds.pdDosage;
      ProductDetailWidget pdDosage = ViewBindings.findChildViewById(rootView, id);
      if (pdDosage == null) {
        break missingId;
      }

      id = R.ViewIds.pdDrugInteraction;
      ProductDetailWidget pdDrugInteraction = ViewBindings.findChildViewById(rootView, id);
      if (pdDrugInteraction == null) {
        break missingId;
      }

      id = R.ViewIds.pdGeneralIndication;
      ProductDetailWidget pdGeneralIndication = ViewBindings.findChildViewById(rootView, id);
      if (pdGeneralIndication == null) {
        break missingId;
      }

      id = R.ViewIds.pdHowToUse;
      ProductDetailWidget pdHowToUse = ViewBindings.findChildViewById(rootView, id);
      if (pdHowToUse == null) {
        break missingId;
      }

      id = R.ViewIds.pdPackage;
      ProductDetailWidget pdPackage = ViewBindings.findChildViewById(rootView, id);
      if (pdPackage == null) {
        break missingId;
      }

      id = R.ViewIds.pdPregnancy;
      ProductDetailWidget pdPregnancy = ViewBindings.findChildViewById(rootView, id);
      if (pdPregnancy == null) {
        break missingId;
      }

      id = R.ViewIds.pdSellingUnit;
      ProductDetailWidget pdSellingUnit = ViewBindings.findChildViewById(rootView, id);
      if (pdSellingUnit == null) {
        break missingId;
      }

      id = R.ViewIds.pdSideEffects;
      ProductDetailWidget pdSideEffects = ViewBindings.findChildViewById(rootView, id);
      if (pdSideEffects == null) {
        break missingId;
      }

      id = R.ViewIds.pdUsageRecommendation;
      ProductDetailWidget pdUsageRecommendation = ViewBindings.findChildViewById(rootView, id);
      if (pdUsageRecommendation == null) {
        break missingId;
      }

      id = R.ViewIds.pdWarnings;
      ProductDetailWidget pdWarnings = ViewBindings.findChildViewById(rootView, id);
      if (pdWarnings == null) {
        break missingId;
      }

      id = R.ViewIds.progressBar;
      ComposeView progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.ViewIds.rlAvailablePharmacy;
      RelativeLayout rlAvailablePharmacy = ViewBindings.findChildViewById(rootView, id);
      if (rlAvailablePharmacy == null) {
        break missingId;
      }

      id = R.ViewIds.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.ViewIds.tvAvailablePharmacies;
      TextView tvAvailablePharmacies = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailablePharmacies == null) {
        break missingId;
      }

      id = R.ViewIds.tvAvailableText;
      TextView tvAvailableText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvailableText == null) {
        break missingId;
      }

      id = R.ViewIds.tvProductDetailName;
      TextView tvProductDetailName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDetailName == null) {
        break missingId;
      }

      id = R.ViewIds.tvProductDetailSub;
      TextView tvProductDetailSub = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDetailSub == null) {
        break missingId;
      }

      id = R.ViewIds.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      // The root is cast only after all forty-two lookups succeed. A root that contains every
      // child but is not a RelativeLayout fails here with ClassCastException, while any missing
      // child is reported first as a missing view.
      return new ActivityProductDetailNewBinding((RelativeLayout) rootView, btAddProduct,
          cautionImage, container, divider, flProgressBar, fragmentPatientDetailsProductDetail,
          idCard, ivProductDetail, linerLayout, moreText, parent, patientActionIcon,
          patientDetailLayouts, patientNameConstraintLayout, patientsAgePill, patientsDcPackage,
          patientsDcPackageStatus, patientsGenderAge, patientsGenderPill, patientsName, pdAllergy,
          pdCategory, pdComposition, pdDescription, pdDosage, pdDrugInteraction,
          pdGeneralIndication, pdHowToUse, pdPackage, pdPregnancy, pdSellingUnit, pdSideEffects,
          pdUsageRecommendation, pdWarnings, progressBar, rlAvailablePharmacy, toolbar,
          tvAvailablePharmacies, tvAvailableText, tvProductDetailName, tvProductDetailSub,
          tvProductPrice);
    }
    // getResourceName maps the numeric ID back to its package:type/entry name. If the resources do
    // not know the ID, Resources.NotFoundException is thrown and the next line is never reached.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException. For example, a missing price view gives Missing required
    // view with ID: followed by a name ending in id/tvProductPrice.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
