/*
 * Turns the activity_ota_done_left layout into an object that holds typed references to its root
 * and six named child views: a countdown text, a progress bar, an image view and three linear
 * containers. inflate builds the view tree and hands its root to bind. bind resolves every child
 * by ID and throws on the first one it cannot find, so no field of a built instance is left null.
 * getRoot returns the ConstraintLayout root for display.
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

public final class ActivityOtaDoneLeftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView countDownTxt;

  @NonNull
  public final ImageView doneBtn;

  @NonNull
  public final LinearLayout imageContainer;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final LinearLayout rootContainer;

  @NonNull
  public final LinearLayout upperContainer;

  private ActivityOtaDoneLeftBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countDownTxt, @NonNull ImageView doneBtn,
      @NonNull LinearLayout imageContainer, @NonNull ProgressBar loadingProgressBar,
      @NonNull LinearLayout rootContainer, @NonNull LinearLayout upperContainer) {
    this.rootView = rootView;
    this.countDownTxt = countDownTxt;
    this.doneBtn = doneBtn;
    this.imageContainer = imageContainer;
    this.loadingProgressBar = loadingProgressBar;
    this.rootContainer = rootContainer;
    this.upperContainer = upperContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOtaDoneLeftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOtaDoneLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so parent only provides layout parameters; the addView
    // below attaches the root exactly once, when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_ota_done_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOtaDoneLeftBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order countDownTxt, done_btn, image_container, loadingProgressBar,
    // root_container, upper_container, and id is updated before each one, so a break leaves id on
    // the first failure; a layout lacking both loadingProgressBar and root_container reports
    // loadingProgressBar.
    missingId: {
      id = R.id.countDownTxt;
      // The found view is cast to the declared type on assignment, so a view with this ID that is
      // not a TextView throws ClassCastException rather than returning null.
      TextView countDownTxt = ViewBindings.findChildViewById(rootView, id);
      if (countDownTxt == null) {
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

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressBar == null) {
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

      return new ActivityOtaDoneLeftBinding((ConstraintLayout) rootView, countDownTxt, doneBtn,
          imageContainer, loadingProgressBar, rootContainer, upperContainer);
    }
    // getResourceName gives the readable package:type/entry name for the failing ID, so the
    // NullPointerException message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
