/*
 * Turns the activity_ota_start layout into an object with typed references to its root, two image
 * views and three linear containers. inflate builds the view tree and hands its root to bind. bind
 * resolves each child by ID and throws on the first absent one, so a returned instance has all
 * five fields set. getRoot returns the ConstraintLayout root for display.
 */
package com.obmedex.app.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmedex.app.universal.R;

public final class ActivityOtaStartBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * closeButton and doneBtn are both ImageViews and differ only by ID, close_button and done_btn.
   */
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout upperContainer;

  private ActivityOtaStartBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull ImageView doneBtn,
      @NonNull LinearLayout imageContainer, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout upperContainer) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.doneBtn = doneBtn;
    this.imageContainer = imageContainer;
    this.rootContainer = rootContainer;
    this.upperContainer = upperContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; parent only shapes layout parameters, and the addView below
    // adds the root once when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ota_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaStartBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it naming the first missing view;
    // close_button is checked before done_btn, so a layout lacking both reports close_button.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.done_btn;
      ImageView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.image_container;
      LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.root_container;
      LinearLayout rootContainer = ViewBindings.findChildViewById(rootView, id);
      if (rootContainer == null) {
        break missingId;
      }

      id = R.id.upper_container;
      LinearLayout upperContainer = ViewBindings.findChildViewById(rootView, id);
      if (upperContainer == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityOtaStartBinding((ConstraintLayout) rootView, closeButton, doneBtn,
          imageContainer, rootContainer, upperContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
