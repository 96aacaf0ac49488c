/*
 * Turns the activity_ota_fail layout into an object that holds typed references to its root, an
 * image view and three linear containers. inflate builds the view tree and passes the root to
 * bind. bind finds each child by ID and throws on the first one missing, so every field of a
 * returned instance refers to a real view in that tree.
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

public final class ActivityOtaFailBinding implements ViewBinding {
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

  private ActivityOtaFailBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView doneBtn,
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
  public static ActivityOtaFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching lets parent supply layout parameters and leaves the decision to
    // attach to attachToParent, so the root is never added twice.
    View root = inflater.inflate(R.layout.activity_ota_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaFailBinding bind(@NonNull View rootView) {
    int id;
    // Checks run done_btn, image_container, root_container, upper_container, with id set before
    // each; if done_btn and root_container are both missing, the break leaves id at done_btn and
    // that is the name reported.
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

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
      return new ActivityOtaFailBinding((ConstraintLayout) rootView, doneBtn, imageContainer,
          rootContainer, upperContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
