/*
 * Gives typed access to the sidebar_header_layout, whose FrameLayout root has no children looked
 * up by id, so the holder keeps only the root. Both inflate overloads end in bind, which checks
 * that the view is non-null and casts it.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class SidebarHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SidebarHeaderLayoutBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SidebarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SidebarHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout parameters here. Passing attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.sidebar_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SidebarHeaderLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout throws ClassCastException instead of a missing-view error.
    return new SidebarHeaderLayoutBinding((FrameLayout) rootView);
  }
}
