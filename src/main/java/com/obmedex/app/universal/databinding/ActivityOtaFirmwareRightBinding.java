/*
 * Turns the activity_ota_firmware_right layout into an object that holds typed references to its
 * root and eight child views: a close image, a loading progress bar, a second progress bar, a
 * progress text and four linear containers. The two inflate overloads differ only in how they
 * handle the parent, and both finish in bind. bind looks up each child by ID and throws an
 * exception at the first one missing. Every field is final and is checked for null during bind, so
 * a built binding never needs further lookups.
 */
package com.obmedex.app.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmedex.app.universal.R;

public final class ActivityOtaFirmwareRightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomTextContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout imageContainer;

  /**
   * Holds a different view from progressBar; the two are told apart only by their IDs,
   * loadingProgressBar and progressBar.
   */
  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout upperContainer;

  private ActivityOtaFirmwareRightBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomTextContainer, @NonNull ImageView closeButton,
      @NonNull LinearLayout imageContainer, @NonNull ProgressBar loadingProgressBar,
      @NonNull ProgressBar progressBar, @NonNull TextView progressText,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout upperContainer) {
    this.rootView = rootView;
    this.bottomTextContainer = bottomTextContainer;
    this.closeButton = closeButton;
    this.imageContainer = imageContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.rootContainer = rootContainer;
    this.upperContainer = upperContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaFirmwareRightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaFirmwareRightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent, if any, only contributes layout parameters, and
    // the root joins it below when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ota_firmware_right, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaFirmwareRightBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so leaving this block by break keeps the ID of the
    // view that was not found; with the order shown, a layout lacking both close_button and
    // progressText reports close_button.
    missingId: {
      id = R.id.bottom_text_container;
      LinearLayout bottomTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomTextContainer == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.image_container;
      LinearLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // The null check covers only absence: a view with this ID that is not a ProgressBar fails
      // with ClassCastException on assignment.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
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

      return new ActivityOtaFirmwareRightBinding((ConstraintLayout) rootView, bottomTextContainer,
          closeButton, imageContainer, loadingProgressBar, progressBar, progressText, rootContainer,
          upperContainer);
    }
    // The numeric ID becomes its package:type/entry resource name, so the thrown message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
