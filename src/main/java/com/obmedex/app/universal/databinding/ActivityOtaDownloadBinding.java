/*
 * Turns the activity_ota_download layout into an object with typed references to its root and six
 * child views: a close image, a progress bar and four linear containers. The one-argument inflate
 * delegates with no parent, and the three-argument inflate builds the tree and attaches it only if
 * asked. Both end in bind, which resolves each child by ID and throws on the first miss. The
 * fields are final, so a binding stays tied to the tree it was built from.
 */
package com.obmedex.app.universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.obmedex.app.universal.R;

public final class ActivityOtaDownloadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout bottomTextContainer;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout upperContainer;

  private ActivityOtaDownloadBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout bottomTextContainer, @NonNull ImageView closeButton,
      @NonNull LinearLayout imageContainer, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout upperContainer) {
    this.rootView = rootView;
    this.bottomTextContainer = bottomTextContainer;
    this.closeButton = closeButton;
    this.imageContainer = imageContainer;
    this.progressBar = progressBar;
    this.rootContainer = rootContainer;
    this.upperContainer = upperContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaDownloadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call; parent, when given, only shapes the root's layout
    // parameters, and attachment is left to the explicit addView below.
    View root = inflater.inflate(R.layout.activity_ota_download, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaDownloadBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every search, so when a lookup returns null and breaks out, id still
    // holds that view's ID; bottom_text_container is checked first, so a layout missing both it
    // and close_button reports bottom_text_container.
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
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

      // Reached only when all six lookups succeed; the cast needs the layout root to be a
      // ConstraintLayout.
      return new ActivityOtaDownloadBinding((ConstraintLayout) rootView, bottomTextContainer, closeButton, imageContainer, progressBar, rootContainer, upperContainer);
    }
    // Converts the numeric ID to its resource name, so the thrown message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
