/*
 * Holds typed references to the views of the fragment_packages_search layout. inflate builds the
 * layout and passes its root to bind, and bind can also be called directly on an inflated view.
 * bind looks up 13 child ids in a fixed order and returns a binding only when all of them exist;
 * otherwise it throws, naming the first missing id. getRoot hands back the root for display.
 */
package com.quadevel.eprescription.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.eprescription.R;

/**
 * Unlike the package-detail binding, every field here is a plain view with no nested binding, and
 * all are final and assigned once.
 */
public final class FragmentPackagesSearchBinding implements ViewBinding {
  /**
   * The layout root, cast to ConstraintLayout in bind and returned only by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allProceduresTitle;

  /**
   * A ComposeView is an ordinary View in the hierarchy, so it is found by id like the others; this
   * binding does not set any composable content on it.
   */
  @NonNull
  public final ComposeView emptyResultComposeView;

  @NonNull
  public final ImageView ivDoctor;

  @NonNull
  public final ImageView ivSearchIcon;

  @NonNull
  public final AutoCompleteTextView packageAcSearch;

  @NonNull
  public final LinearLayout packageAcSearchLL;

  @NonNull
  public final RecyclerView packageRcView;

  @NonNull
  public final LinearLayout possibleDiagnosisBanner;

  @NonNull
  public final TextView possibleDiagnosisBannerTitle;

  @NonNull
  public final LinearLayout proceduresRecommendedBanner;

  @NonNull
  public final RecyclerView recommendedPackageRcView;

  @NonNull
  public final TextView recommendedProceduresTitle;

  @NonNull
  public final NestedScrollView recyclerViewScrollView;

  /**
   * Reachable only through bind, which supplies each view after confirming it is non-null.
   */
  private FragmentPackagesSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allProceduresTitle, @NonNull ComposeView emptyResultComposeView,
      @NonNull ImageView ivDoctor, @NonNull ImageView ivSearchIcon,
      @NonNull AutoCompleteTextView packageAcSearch, @NonNull LinearLayout packageAcSearchLL,
      @NonNull RecyclerView packageRcView, @NonNull LinearLayout possibleDiagnosisBanner,
      @NonNull TextView possibleDiagnosisBannerTitle,
      @NonNull LinearLayout proceduresRecommendedBanner,
      @NonNull RecyclerView recommendedPackageRcView, @NonNull TextView recommendedProceduresTitle,
      @NonNull NestedScrollView recyclerViewScrollView) {
    this.rootView = rootView;
    this.allProceduresTitle = allProceduresTitle;
    this.emptyResultComposeView = emptyResultComposeView;
    this.ivDoctor = ivDoctor;
    this.ivSearchIcon = ivSearchIcon;
    this.packageAcSearch = packageAcSearch;
    this.packageAcSearchLL = packageAcSearchLL;
    this.packageRcView = packageRcView;
    this.possibleDiagnosisBanner = possibleDiagnosisBanner;
    this.possibleDiagnosisBannerTitle = possibleDiagnosisBannerTitle;
    this.proceduresRecommendedBanner = proceduresRecommendedBanner;
    this.recommendedPackageRcView = recommendedPackageRcView;
    this.recommendedProceduresTitle = recommendedProceduresTitle;
    this.recyclerViewScrollView = recyclerViewScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, parent must be non-null or addView fails.
   */
  @NonNull
  public static FragmentPackagesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root correct layout params while still
    // returning the root itself rather than parent.
    View root = inflater.inflate(R.layout.fragment_packages_search, parent, false);
    if (attachToParent) {
      // Adds the root as parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with ClassCastException if rootView is not a ConstraintLayout, or with
   * NullPointerException naming the earliest required id absent beneath it.
   */
  @NonNull
  public static FragmentPackagesSearchBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first missing one ends the block and is reported.
    int id;
    // A break skips the return and leaves id set to the view that was not found; falling through
    // to the return means all 13 lookups succeeded.
    missingId: {
      // id is set before each lookup so the error path can name the view; if both ivDoctor and
      // packageRcView were absent, only ivDoctor would be reported, because it is searched first.
      id = R.id.allProceduresTitle;
      // Returns null when no descendant of rootView has this id.
      TextView allProceduresTitle = ViewBindings.findChildViewById(rootView, id);
      if (allProceduresTitle == null) {
        break missingId;
      }

      id = R.id.emptyResultComposeView;
      ComposeView emptyResultComposeView = ViewBindings.findChildViewById(rootView, id);
      if (emptyResultComposeView == null) {
        break missingId;
      }

      id = R.id.ivDoctor;
      ImageView ivDoctor = ViewBindings.findChildViewById(rootView, id);
      if (ivDoctor == null) {
        break missingId;
      }

      id = R.id.ivSearchIcon;
      ImageView ivSearchIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSearchIcon == null) {
        break missingId;
      }

      id = R.id.packageAcSearch;
      AutoCompleteTextView packageAcSearch = ViewBindings.findChildViewById(rootView, id);
      if (packageAcSearch == null) {
        break missingId;
      }

      id = R.id.packageAcSearchLL;
      LinearLayout packageAcSearchLL = ViewBindings.findChildViewById(rootView, id);
      if (packageAcSearchLL == null) {
        break missingId;
      }

      id = R.id.packageRcView;
      RecyclerView packageRcView = ViewBindings.findChildViewById(rootView, id);
      if (packageRcView == null) {
        break missingId;
      }

      id = R.id.possibleDiagnosisBanner;
      LinearLayout possibleDiagnosisBanner = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisBanner == null) {
        break missingId;
      }

      id = R.id.possibleDiagnosisBannerTitle;
      TextView possibleDiagnosisBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (possibleDiagnosisBannerTitle == null) {
        break missingId;
      }

      id = R.id.proceduresRecommendedBanner;
      LinearLayout proceduresRecommendedBanner = ViewBindings.findChildViewById(rootView, id);
      if (proceduresRecommendedBanner == null) {
        break missingId;
      }

      id = R.id.recommendedPackageRcView;
      RecyclerView recommendedPackageRcView = ViewBindings.findChildViewById(rootView, id);
      if (recommendedPackageRcView == null) {
        break missingId;
      }

      id = R.id.recommendedProceduresTitle;
      TextView recommendedProceduresTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendedProceduresTitle == null) {
        break missingId;
      }

      id = R.id.recyclerViewScrollView;
      NestedScrollView recyclerViewScrollView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewScrollView == null) {
        break missingId;
      }

      // This cast restricts bind to layouts whose root is a ConstraintLayout.
      return new FragmentPackagesSearchBinding((ConstraintLayout) rootView, allProceduresTitle,
          emptyResultComposeView, ivDoctor, ivSearchIcon, packageAcSearch, packageAcSearchLL,
          packageRcView, possibleDiagnosisBanner, possibleDiagnosisBannerTitle,
          proceduresRecommendedBanner, recommendedPackageRcView, recommendedProceduresTitle,
          recyclerViewScrollView);
    }
    // Turns the numeric id into its package:type/entry name; for example, a missing
    // recyclerViewScrollView gives a message ending in id/recyclerViewScrollView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
