/*
 * Gives typed access to the transaction list layout, whose FrameLayout root holds a single
 * RecyclerView. bind looks that RecyclerView up by ID and either wraps it with the root or throws,
 * naming rv_transaction_list. The inflate overloads inflate fragment_transaction_list and feed its
 * root to bind.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class FragmentTransactionListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvTransactionList;

  private FragmentTransactionListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvTransactionList) {
    this.rootView = rootView;
    this.rvTransactionList = rvTransactionList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the FrameLayout itself, which bind casts.
    // Attaching, if asked, is done by addView on a parent that must be non-null.
    View root = inflater.inflate(R.layout.fragment_transaction_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_transaction_list;
      RecyclerView rvTransactionList = ViewBindings.findChildViewById(rootView, id);
      if (rvTransactionList == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind accepts only a view of that type beyond finding
      // the RecyclerView.
      return new FragmentTransactionListBinding((FrameLayout) rootView, rvTransactionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
