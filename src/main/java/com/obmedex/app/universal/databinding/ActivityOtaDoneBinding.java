/*
 * Turns the activity_ota_done layout into an object that holds typed references to its root and
 * four named child views. inflate builds the view tree and passes its root to bind. bind looks up
 * each child by ID and throws if one is absent, so a constructed instance always has every field
 * set. Callers then read the public fields directly and use getRoot as the view to show.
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

public final class ActivityOtaDoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout upperContainer;

  private ActivityOtaDoneBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView doneBtn,
      @NonNull LinearLayout imageContainer, @NonNull LinearLayout rootContainer,
      @NonNull LinearLayout upperContainer) {
    this.rootView = rootView;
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
  public static ActivityOtaDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the root while still letting parent supply
    // layout parameters; the root is added to parent only on the next line, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ota_done, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaDoneBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID into id before the search, so breaking out leaves id naming the
    // first missing view; if both image_container and upper_container are absent, the error names
    // image_container.
    missingId: {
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
      return new ActivityOtaDoneBinding((ConstraintLayout) rootView, doneBtn, imageContainer,
          rootContainer, upperContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
