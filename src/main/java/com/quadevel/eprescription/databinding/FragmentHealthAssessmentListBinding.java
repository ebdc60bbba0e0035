/*
 * Holds a ConstraintLayout root, returned by getRoot, and a public RecyclerView field; the class
 * itself defines no constructor, inflate or bind method that sets them.
 */
package com.quadevel.eprescription.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentHealthAssessmentListBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout rootView;

  @NonNull
  public RecyclerView rvAssessmentList;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
