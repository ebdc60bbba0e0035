/*
 * Gives typed access to a ConstraintLayout-rooted layout with eight required children: a Group,
 * two Buttons, a plain divider View and four TextViews. inflate builds the layout without
 * attaching, optionally adds it to the parent, then delegates to bind. bind resolves each child by
 * ID, stopping at the first missing one, and only a complete set reaches the private constructor.
 */
package com.quadevel.doctor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.R;

public final class FragmentTroubleShootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group has no layout of its own; it applies visibility and elevation changes
   * to the views it references, so toggling it shows or hides that set together.
   */
  @NonNull
  public final Group batterySaverGroup;

  @NonNull
  public final Button btnBatterySaver;

  @NonNull
  public final Button btnOpenSettingsNotification;

  /**
   * Held as a plain View, so bind applies no cast to it and any view class under that ID is
   * accepted.
   */
  @NonNull
  public final View notificationDivider;

  @NonNull
  public final TextView tvBatterySaver;

  @NonNull
  public final TextView tvBatterySaverDesc;

  @NonNull
  public final TextView tvNotification;

  @NonNull
  public final TextView tvNotificationDesc;

  private FragmentTroubleShootBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group batterySaverGroup, @NonNull Button btnBatterySaver,
      @NonNull Button btnOpenSettingsNotification, @NonNull View notificationDivider,
      @NonNull TextView tvBatterySaver, @NonNull TextView tvBatterySaverDesc,
      @NonNull TextView tvNotification, @NonNull TextView tvNotificationDesc) {
    this.rootView = rootView;
    this.batterySaverGroup = batterySaverGroup;
    this.btnBatterySaver = btnBatterySaver;
    this.btnOpenSettingsNotification = btnOpenSettingsNotification;
    this.notificationDivider = notificationDivider;
    this.tvBatterySaver = tvBatterySaver;
    this.tvBatterySaverDesc = tvBatterySaverDesc;
    this.tvNotification = tvNotification;
    this.tvNotificationDesc = tvNotificationDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTroubleShootBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws; with false, parent may
    // be null and only supplies layout params when given.
    View root = inflater.inflate(R.layout.fragment_trouble_shoot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTroubleShootBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last assigned value survives the break and
    // identifies which lookup failed.
    int id;
    missingId: {
      id = R.id.batterySaverGroup;
      // Lookups run in this fixed order and the first null wins, so when several views are absent
      // only the earliest in this sequence is reported.
      Group batterySaverGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (batterySaverGroup == null) {
        break missingId;
      }

      id = R.id.btnBatterySaver;
      Button btnBatterySaver = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnBatterySaver == null) {
        break missingId;
      }

      id = R.id.btnOpenSettingsNotification;
      Button btnOpenSettingsNotification = (Button) ViewBindings.findChildViewById(rootView, id);
      if (btnOpenSettingsNotification == null) {
        break missingId;
      }

      id = R.id.notificationDivider;
      View notificationDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationDivider == null) {
        break missingId;
      }

      id = R.id.tvBatterySaver;
      TextView tvBatterySaver = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySaver == null) {
        break missingId;
      }

      id = R.id.tvBatterySaverDesc;
      TextView tvBatterySaverDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBatterySaverDesc == null) {
        break missingId;
      }

      id = R.id.tvNotification;
      TextView tvNotification = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNotification == null) {
        break missingId;
      }

      id = R.id.tvNotificationDesc;
      TextView tvNotificationDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationDesc == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root that is not a ConstraintLayout fails
      // here with ClassCastException after all children were found.
      return new FragmentTroubleShootBinding((ConstraintLayout) rootView, batterySaverGroup,
          btnBatterySaver, btnOpenSettingsNotification, notificationDivider, tvBatterySaver,
          tvBatterySaverDesc, tvNotification, tvNotificationDesc);
    }
    // The message carries the full resource name, for example
    // com.quadevel.doctor:id/tvBatterySaver, rather than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
