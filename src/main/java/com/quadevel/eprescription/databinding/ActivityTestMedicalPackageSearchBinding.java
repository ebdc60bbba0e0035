/*
 * Holds references for a test and medical package search screen: a SearchView, a results
 * RecyclerView, and separate ConstraintLayouts for the search area, the package list and an
 * empty-result state with its own image and texts. getRoot returns the stored ConstraintLayout
 * root, and nothing here switches between those layouts.
 */
package com.quadevel.eprescription.databinding;

import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivityTestMedicalPackageSearchBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public ImageView imageView3;

  @NonNull
  public TextView labelEmptySearch;

  @NonNull
  public TextView labelFreqRecommend;

  @NonNull
  public ConstraintLayout layoutEmptySearch;

  @NonNull
  public ConstraintLayout layoutSearch;

  @NonNull
  public ConstraintLayout layoutTestPackage;

  @NonNull
  public RecyclerView rvTestRecommedation;

  @NonNull
  public SearchView testPackageSearchView;

  @NonNull
  public Toolbar testRecommendationToolbar;

  @NonNull
  public TextView textEmptySearchDetails;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
