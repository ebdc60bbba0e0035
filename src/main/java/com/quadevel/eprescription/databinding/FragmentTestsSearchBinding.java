/*
 * Binds the thirteen views of the tests search screen to typed fields, with a ConstraintLayout as
 * root. inflate builds the tree from R.layout.fragment_tests_search and passes it to bind, which
 * checks each id in declaration order and stops at the first one it cannot find. Every field is a
 * direct view, including a ComposeView and two RecyclerViews, so nothing is wrapped in a nested
 * binding. Failure surfaces as a NullPointerException carrying the missing resource name. Success
 * returns a holder in which every field is non-null.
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
 * The private constructor makes bind the sole factory, which is what lets every field be final and
 * non-null.
 */
public final class FragmentTestsSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView allProceduresTitle;

  /**
   * Compose host embedded in the view layout. This class only locates it and sets no content on
   * it.
   */
  @NonNull
  public final ComposeView emptyResultComposeView;

  @NonNull
  public final ImageView ivDoctor;

  @NonNull
  public final ImageView ivSearchIcon;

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
   * Typed as AutoCompleteTextView, so callers get its adapter and dropdown API as well as plain
   * text editing.
   */
  @NonNull
  public final AutoCompleteTextView testAcSearch;

  @NonNull
  public final LinearLayout testAcSearchLL;

  @NonNull
  public final RecyclerView testsRcView;

  private FragmentTestsSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView allProceduresTitle, @NonNull ComposeView emptyResultComposeView,
      @NonNull ImageView ivDoctor, @NonNull ImageView ivSearchIcon,
      @NonNull LinearLayout possibleDiagnosisBanner, @NonNull TextView possibleDiagnosisBannerTitle,
      @NonNull LinearLayout proceduresRecommendedBanner,
      @NonNull RecyclerView recommendedPackageRcView,
      @NonNull TextView recommendedProceduresTitle, @NonNull NestedScrollView recyclerViewScrollView,
      @NonNull AutoCompleteTextView testAcSearch, @NonNull LinearLayout testAcSearchLL,
      @NonNull RecyclerView testsRcView) {
    this.rootView = rootView;
    this.allProceduresTitle = allProceduresTitle;
    this.emptyResultComposeView = emptyResultComposeView;
    this.ivDoctor = ivDoctor;
    this.ivSearchIcon = ivSearchIcon;
    this.possibleDiagnosisBanner = possibleDiagnosisBanner;
    this.possibleDiagnosisBannerTitle = possibleDiagnosisBannerTitle;
    this.proceduresRecommendedBanner = proceduresRecommendedBanner;
    this.recommendedPackageRcView = recommendedPackageRcView;
    this.recommendedProceduresTitle = recommendedProceduresTitle;
    this.recyclerViewScrollView = recyclerViewScrollView;
    this.testAcSearch = testAcSearch;
    this.testAcSearchLL = testAcSearchLL;
    this.testsRcView = testsRcView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. addView below does so only when attachToParent
    // is true, in which case parent must not be null.
    View root = inflater.inflate(R.layout.fragment_tests_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestsSearchBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.allProceduresTitle;
      TextView allProceduresTitle = ViewBindings.findChildViewById(rootView, id);
      if (allProceduresTitle == null) {
        break missingId;
      }

      id = R.id.emptyResultComposeView;
      // The generic lookup casts at this assignment. A view with this id that is not a ComposeView
      // raises ClassCastException instead of being reported as missing.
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
      // Found beneath the root, so this scroll view is a descendant and the root stays the
      // ConstraintLayout cast below.
      NestedScrollView recyclerViewScrollView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewScrollView == null) {
        break missingId;
      }

      id = R.id.testAcSearch;
      AutoCompleteTextView testAcSearch = ViewBindings.findChildViewById(rootView, id);
      if (testAcSearch == null) {
        break missingId;
      }

      id = R.id.testAcSearchLL;
      LinearLayout testAcSearchLL = ViewBindings.findChildViewById(rootView, id);
      if (testAcSearchLL == null) {
        break missingId;
      }

      id = R.id.testsRcView;
      RecyclerView testsRcView = ViewBindings.findChildViewById(rootView, id);
      if (testsRcView == null) {
        break missingId;
      }

      // Only reached after all thirteen lookups have returned views. The root cast throws
      // ClassCastException if the inflated root is not a ConstraintLayout.
      return new FragmentTestsSearchBinding((ConstraintLayout) rootView, allProceduresTitle,
          emptyResultComposeView, ivDoctor, ivSearchIcon, possibleDiagnosisBanner,
          possibleDiagnosisBannerTitle, proceduresRecommendedBanner, recommendedPackageRcView,
          recommendedProceduresTitle, recyclerViewScrollView, testAcSearch, testAcSearchLL,
          testsRcView);
    }
    // After a break, id holds the failed lookup. For example, if testAcSearch is missing, the ten
    // checks before it have passed and the two after it never run. The message then ends with the
    // resource name for id/testAcSearch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
