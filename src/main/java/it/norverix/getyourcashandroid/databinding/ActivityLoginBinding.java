/*
 * Gives typed access to the login layout's five views under a LinearLayout root. Either inflate
 * overload inflates activity_login and passes the root to bind. bind resolves btnLogin, the two
 * EditText fields, llInvalid and pbLoading by ID, and builds the binding only when all five exist.
 * The binding keeps no state beyond these final references, fixed at construction.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLogin;

  @NonNull
  public final EditText etLoginEmail;

  @NonNull
  public final EditText etLoginPassword;

  @NonNull
  public final LinearLayout llInvalid;

  @NonNull
  public final ProgressBar pbLoading;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnLogin,
      @NonNull EditText etLoginEmail, @NonNull EditText etLoginPassword,
      @NonNull LinearLayout llInvalid, @NonNull ProgressBar pbLoading) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.etLoginEmail = etLoginEmail;
    this.etLoginPassword = etLoginPassword;
    this.llInvalid = llInvalid;
    this.pbLoading = pbLoading;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned View is the LinearLayout itself, which bind casts.
    // Attaching is then done by hand with addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before the null check, so a break leaves id holding the view
    // that was not found, and the code after the block reports exactly that one. Lookups run in
    // field order, so with several views absent only the first is named. For example, with
    // btn_login and pb_loading both absent, only btn_login reaches the message.
    missingId: {
      id = R.id.btn_login;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.et_login_email;
      EditText etLoginEmail = ViewBindings.findChildViewById(rootView, id);
      if (etLoginEmail == null) {
        break missingId;
      }

      id = R.id.et_login_password;
      EditText etLoginPassword = ViewBindings.findChildViewById(rootView, id);
      if (etLoginPassword == null) {
        break missingId;
      }

      id = R.id.ll_invalid;
      LinearLayout llInvalid = ViewBindings.findChildViewById(rootView, id);
      if (llInvalid == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, btnLogin, etLoginEmail,
          etLoginPassword, llInvalid, pbLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
