/*
 * Holds direct references to the views of the fragment_pending_or_inactive_info layout: a
 * RelativeLayout root with a bottom bar, one button and six text views. inflate builds the view
 * tree and passes it to bind. bind finds each required child by id in a fixed order, then either
 * returns a binding with every field set or throws with the first id it could not find. The
 * constructor is private, so a binding exists only after every lookup has succeeded.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentPendingOrInactiveInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final TextView changeNumber;

  @NonNull
  public final TextView customerServiceInfo;

  @NonNull
  public final TextView loginMobNum;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView profilePhoneNumber;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, and only after all eight lookups return non-null. Each argument is
   * stored as given.
   */
  private FragmentPendingOrInactiveInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout bottomBar, @NonNull TextView changeNumber,
      @NonNull TextView customerServiceInfo, @NonNull TextView loginMobNum,
      @NonNull Button positiveButton, @NonNull TextView profilePhoneNumber,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.changeNumber = changeNumber;
    this.customerServiceInfo = customerServiceInfo;
    this.loginMobNum = loginMobNum;
    this.positiveButton = positiveButton;
    this.profilePhoneNumber = profilePhoneNumber;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPendingOrInactiveInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater size the root with the parent's layout params. The false
    // argument keeps the root detached, so attaching depends only on attachToParent.
    View root = inflater.inflate(R.layout.fragment_pending_or_inactive_info, parent, false);
    // This branch calls addView on parent, so a true attachToParent needs a non-null parent. With
    // false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPendingOrInactiveInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that could not be found.
    int id;
    missingId: {
      // id is assigned before each lookup, so after a break it still holds the failing id. For
      // example, if bottom_bar is found but change_number is not, the throw reports
      // R.ViewId.change_number and the later views are never searched.
      id = R.ViewId.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.ViewId.change_number;
      TextView changeNumber = ViewBindings.findChildViewById(rootView, id);
      if (changeNumber == null) {
        break missingId;
      }

      id = R.ViewId.customer_service_info;
      TextView customerServiceInfo = ViewBindings.findChildViewById(rootView, id);
      if (customerServiceInfo == null) {
        break missingId;
      }

      id = R.ViewId.login_mob_num;
      TextView loginMobNum = ViewBindings.findChildViewById(rootView, id);
      if (loginMobNum == null) {
        break missingId;
      }

      id = R.ViewId.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.ViewId.profile_phone_number;
      TextView profilePhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (profilePhoneNumber == null) {
        break missingId;
      }

      id = R.ViewId.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.ViewId.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException, not the missing-view error, if the inflated root is
      // not a RelativeLayout.
      return new FragmentPendingOrInactiveInfoBinding((RelativeLayout) rootView, bottomBar,
          changeNumber, customerServiceInfo, loginMobNum, positiveButton, profilePhoneNumber,
          tvMessage, tvTitle);
    }
    // This line is reached only through a break. It turns the numeric id into its resource name so
    // the exception text is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
