/*
 * Gives typed access to the two buttons of the activity_inactive_user layout, whose root is a
 * LinearLayout. Each inflate overload inflates that layout and hands the root to bind. bind looks
 * up each button by ID and either returns a binding holding both or throws, naming the first ID it
 * could not find. getRoot returns the root so a caller can show it.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class ActivityInactiveUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnLogout;

  private ActivityInactiveUserBinding(@NonNull LinearLayout rootView, @NonNull Button btnClose,
      @NonNull Button btnLogout) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnLogout = btnLogout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInactiveUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInactiveUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than parent, and bind can cast it. parent still supplies layout parameters. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_inactive_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInactiveUserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_logout;
      Button btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      return new ActivityInactiveUserBinding((LinearLayout) rootView, btnClose, btnLogout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
