/*
 * Holds references for a specialist search screen: two RecyclerViews, a search card and a toolbar
 * under a ConstraintLayout root.
 */
package com.quadevel.eprescription.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class ActivitySearchSpecialistBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public RecyclerView rvDoctorSearch;

  @NonNull
  public RecyclerView rvSpecialistSearch;

  @NonNull
  public CardView searchCardView;

  @NonNull
  public Toolbar searchSpecialistToolbar;

  /**
   * Satisfies ViewBinding by returning rootView exactly as stored.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
