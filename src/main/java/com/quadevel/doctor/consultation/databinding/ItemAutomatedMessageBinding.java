/*
 * Wraps an inflated chat-row layout rooted in a RelativeLayout and exposes each required child as
 * a final typed public field. Instances come only from the static inflate overloads or bind, as
 * the constructor is private; inflate builds the view tree and passes its root to bind. bind
 * resolves every child by id and either returns a fully populated binding or throws naming the
 * first id it could not find.
 */
package com.quadevel.doctor.consultation.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quadevel.doctor.consultation.R;
import com.quadevel.madura.ui.chat.ui.view.ChatFlowLayout;

public final class ItemAutomatedMessageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: bind assigns the root view itself here, so this field and getRoot return
   * one and the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout automatedMessageContainer;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView doctorBubble;

  @NonNull
  public final TextView doctorContents;

  @NonNull
  public final TextView doctorDate;

  @NonNull
  public final ChatFlowLayout doctorMessage;

  @NonNull
  public final RelativeLayout doctorMessageContainer;

  @NonNull
  public final TextView doctorSenderName;

  @NonNull
  public final TextView doctorTime;

  @NonNull
  public final ImageView iconRead;

  @NonNull
  public final ImageView myBubble;

  @NonNull
  public final TextView myContents;

  @NonNull
  public final ChatFlowLayout myMessage;

  @NonNull
  public final RelativeLayout myMessageContainer;

  @NonNull
  public final TextView mySenderName;

  @NonNull
  public final TextView time;

  /**
   * Private, so only bind creates instances, and only after every lookup has returned non-null;
   * each field is final, so the set of views is fixed for the binding's lifetime.
   */
  private ItemAutomatedMessageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout automatedMessageContainer, @NonNull TextView date,
      @NonNull ImageView doctorBubble, @NonNull TextView doctorContents,
      @NonNull TextView doctorDate, @NonNull ChatFlowLayout doctorMessage,
      @NonNull RelativeLayout doctorMessageContainer, @NonNull TextView doctorSenderName,
      @NonNull TextView doctorTime, @NonNull ImageView iconRead, @NonNull ImageView myBubble,
      @NonNull TextView myContents, @NonNull ChatFlowLayout myMessage,
      @NonNull RelativeLayout myMessageContainer, @NonNull TextView mySenderName,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.automatedMessageContainer = automatedMessageContainer;
    this.date = date;
    this.doctorBubble = doctorBubble;
    this.doctorContents = doctorContents;
    this.doctorDate = doctorDate;
    this.doctorMessage = doctorMessage;
    this.doctorMessageContainer = doctorMessageContainer;
    this.doctorSenderName = doctorSenderName;
    this.doctorTime = doctorTime;
    this.iconRead = iconRead;
    this.myBubble = myBubble;
    this.myContents = myContents;
    this.myMessage = myMessage;
    this.myMessageContainer = myMessageContainer;
    this.mySenderName = mySenderName;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout params are not generated
   * from any parent; the caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static ItemAutomatedMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null when attachToParent is true, since it is then
   * dereferenced; a given parent still supplies the root's layout params during inflation.
   */
  @NonNull
  public static ItemAutomatedMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false; attaching here would make inflate return the
    // parent rather than the item root, which is what bind must receive.
    View root = inflater.inflate(R.layout.item_automated_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAutomatedMessageBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one ends the lookup.
    int id;
    // rootView must be a RelativeLayout, or the cast below throws ClassCastException before any
    // lookup runs. id is set before each lookup, so after a break it still holds the failing id;
    // the block exits normally only through its return.
    missingId: {
      RelativeLayout automatedMessageContainer = (RelativeLayout) rootView;

      // Lookups run in field order, which decides the reported id when several are missing: with
      // both doctorBubble and time absent, the check at doctorBubble breaks first and the message
      // names that id, never reaching time.
      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.doctorBubble;
      ImageView doctorBubble = ViewBindings.findChildViewById(rootView, id);
      if (doctorBubble == null) {
        break missingId;
      }

      id = R.id.doctorContents;
      TextView doctorContents = ViewBindings.findChildViewById(rootView, id);
      if (doctorContents == null) {
        break missingId;
      }

      id = R.id.doctorDate;
      TextView doctorDate = ViewBindings.findChildViewById(rootView, id);
      if (doctorDate == null) {
        break missingId;
      }

      id = R.id.doctorMessage;
      ChatFlowLayout doctorMessage = ViewBindings.findChildViewById(rootView, id);
      if (doctorMessage == null) {
        break missingId;
      }

      id = R.id.doctorMessageContainer;
      RelativeLayout doctorMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (doctorMessageContainer == null) {
        break missingId;
      }

      id = R.id.doctorSenderName;
      TextView doctorSenderName = ViewBindings.findChildViewById(rootView, id);
      if (doctorSenderName == null) {
        break missingId;
      }

      id = R.id.doctorTime;
      TextView doctorTime = ViewBindings.findChildViewById(rootView, id);
      if (doctorTime == null) {
        break missingId;
      }

      id = R.id.iconRead;
      ImageView iconRead = ViewBindings.findChildViewById(rootView, id);
      if (iconRead == null) {
        break missingId;
      }

      id = R.id.myBubble;
      ImageView myBubble = ViewBindings.findChildViewById(rootView, id);
      if (myBubble == null) {
        break missingId;
      }

      id = R.id.myContents;
      TextView myContents = ViewBindings.findChildViewById(rootView, id);
      if (myContents == null) {
        break missingId;
      }

      id = R.id.myMessage;
      ChatFlowLayout myMessage = ViewBindings.findChildViewById(rootView, id);
      if (myMessage == null) {
        break missingId;
      }

      id = R.id.myMessageContainer;
      RelativeLayout myMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (myMessageContainer == null) {
        break missingId;
      }

      id = R.id.mySenderName;
      TextView mySenderName = ViewBindings.findChildViewById(rootView, id);
      if (mySenderName == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemAutomatedMessageBinding((RelativeLayout) rootView, automatedMessageContainer,
          date, doctorBubble, doctorContents, doctorDate, doctorMessage, doctorMessageContainer,
          doctorSenderName, doctorTime, iconRead, myBubble, myContents, myMessage,
          myMessageContainer, mySenderName, time);
    }
    // getResourceName turns the numeric id back into its full resource name for the message; the
    // exception type is NullPointerException, so callers handling a missing view must catch that
    // type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
