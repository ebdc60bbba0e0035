/*
 * Binds the drawer_header layout. inflate creates the view tree, and bind pulls out four required
 * children (the profile image and three text views) by id, wrapping them with the RelativeLayout
 * root. If any child is absent, binding ends in a NullPointerException that names the missing id,
 * so a constructed binding always holds all four views.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.androidcommons.widget.RoundedImageView;
import com.quadevel.doctor.R;

public final class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView drawerProfile;

  @NonNull
  public final TextView doctorFees;

  @NonNull
  public final TextView doctorName;

  @NonNull
  public final TextView doctorSpeciality;

  private DrawerHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView drawerProfile, @NonNull TextView doctorFees,
      @NonNull TextView doctorName, @NonNull TextView doctorSpeciality) {
    this.rootView = rootView;
    this.drawerProfile = drawerProfile;
    this.doctorFees = doctorFees;
    this.doctorName = doctorName;
    this.doctorSpeciality = doctorSpeciality;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attachToParent forced to false, so the inflater only borrows
    // parent for layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
    // id tracks the view currently being searched for. A null lookup breaks out of the labelled
    // block with id still set, which skips the return and leads to the throw.
    int id;
    missingId: {
      id = R.id.drawer_profile;
      RoundedImageView drawerProfile = ViewBindings.findChildViewById(rootView, id);
      if (drawerProfile == null) {
        break missingId;
      }

      id = R.id.doctor_fees;
      TextView doctorFees = ViewBindings.findChildViewById(rootView, id);
      if (doctorFees == null) {
        break missingId;
      }

      id = R.id.doctor_name;
      TextView doctorName = ViewBindings.findChildViewById(rootView, id);
      if (doctorName == null) {
        break missingId;
      }

      id = R.id.doctor_speciality;
      TextView doctorSpeciality = ViewBindings.findChildViewById(rootView, id);
      if (doctorSpeciality == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, which throws ClassCastException if the layout's root
      // is another type.
      return new DrawerHeaderBinding((RelativeLayout) rootView, drawerProfile, doctorFees,
          doctorName, doctorSpeciality);
    }
    // getResourceName turns the id left by the break into a readable package:id/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
