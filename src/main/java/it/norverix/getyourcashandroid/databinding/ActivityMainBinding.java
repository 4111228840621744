/*
 * Gives typed access to the main activity's shell: a DrawerLayout root holding a navigation view,
 * a toolbar, a title text and a footer text. bind looks up those four children by ID in a fixed
 * order and builds the binding only when all are present; otherwise it throws. The inflate
 * overloads inflate activity_main and pass its root to bind, and getRoot returns the DrawerLayout.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.navigation.NavigationView;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final TextView footerDevice;

  @NonNull
  public final NavigationView navView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtTitlebar;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull TextView footerDevice,
      @NonNull NavigationView navView, @NonNull Toolbar toolbar, @NonNull TextView txtTitlebar) {
    this.rootView = rootView;
    this.footerDevice = footerDevice;
    this.navView = navView;
    this.toolbar = toolbar;
    this.txtTitlebar = txtTitlebar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from one and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.footer_device;
      TextView footerDevice = ViewBindings.findChildViewById(rootView, id);
      if (footerDevice == null) {
        break missingId;
      }

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_titlebar;
      TextView txtTitlebar = ViewBindings.findChildViewById(rootView, id);
      if (txtTitlebar == null) {
        break missingId;
      }

      // The cast assumes the view handed to bind is a DrawerLayout. Any other root type fails here
      // with ClassCastException, after all four lookups have succeeded.
      return new ActivityMainBinding((DrawerLayout) rootView, footerDevice, navView, toolbar,
          txtTitlebar);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message. The
    // exception is a NullPointerException even though its cause is a layout lacking the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
