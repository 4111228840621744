/*
 * Gives typed access to the listitem_loading layout, whose LinearLayout root holds one
 * ProgressBar. Both inflate overloads build the view and pass it to bind. bind can also be called
 * on a view that is already inflated. It looks the bar up by id and builds the holder, or throws
 * when the bar is absent.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class ListitemLoadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressLoading;

  private ListitemLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressLoading) {
    this.rootView = rootView;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, so it uses parent only to size the root. The addView call
    // below does the attaching, which means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLoadingBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException here.
      return new ListitemLoadingBinding((LinearLayout) rootView, progressLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
