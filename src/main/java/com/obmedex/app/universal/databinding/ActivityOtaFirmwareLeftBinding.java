/*
 * Turns the activity_ota_firmware_left layout into an object with typed references to its root and
 * eight child views: two separate progress bars, a progress text, a close image and four linear
 * containers. inflate builds the view tree, attaches it to a parent if asked, and then calls bind.
 * bind resolves every child by ID in a fixed order and throws as soon as one is absent. A returned
 * instance therefore has all eight fields set, and getRoot yields the ConstraintLayout to display.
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

public final class ActivityOtaFirmwareLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomTextContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout imageContainer;

  /**
   * loadingProgressBar and progressBar are distinct views found under different IDs, so code must
   * pick the field whose view it means to update.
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

  private ActivityOtaFirmwareLeftBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityOtaFirmwareLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaFirmwareLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the inflater only borrows parent's layout parameters; the addView below
    // attaches the root once, and only if requested.
    View root = inflater.inflate(R.layout.activity_ota_firmware_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaFirmwareLeftBinding bind(@NonNull View rootView) {
    int id;
    // id takes each ID just before its lookup, so a break leaves it on the first missing view; the
    // order is bottom_text_container, close_button, image_container, loadingProgressBar,
    // progressBar, progressText, root_container, upper_container, so if progressBar and
    // upper_container are both absent the error names progressBar.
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
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progressText;
      // Assigning the result casts it to TextView, so a view with this ID of another type throws
      // ClassCastException instead of yielding null.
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

      return new ActivityOtaFirmwareLeftBinding((ConstraintLayout) rootView, bottomTextContainer,
          closeButton, imageContainer, loadingProgressBar, progressBar, progressText, rootContainer,
          upperContainer);
    }
    // getResourceName maps the ID to its package:type/entry name for the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
