/*
 * Gives typed access to the payment keypad layout under a LinearLayout root: ten single-digit
 * keys, a double-zero key, a cancel key, a pay button, a progress bar and the amount text. bind
 * resolves these fifteen views by ID in declaration order and constructs the binding only once
 * every one is found. A single absent view makes it throw with that view's resource name. The
 * inflate overloads inflate fragment_pay and route its root through bind, and getRoot hands the
 * root back.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class FragmentPayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnPpad0;

  @NonNull
  public final Button btnPpad00;

  @NonNull
  public final Button btnPpad1;

  @NonNull
  public final Button btnPpad2;

  @NonNull
  public final Button btnPpad3;

  @NonNull
  public final Button btnPpad4;

  @NonNull
  public final Button btnPpad5;

  @NonNull
  public final Button btnPpad6;

  @NonNull
  public final Button btnPpad7;

  @NonNull
  public final Button btnPpad8;

  @NonNull
  public final Button btnPpad9;

  @NonNull
  public final Button btnPpadCancel;

  @NonNull
  public final Button buttonPay;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView txtAmount;

  /**
   * Private, so instances come only from bind. The fifteen references are final and fixed here.
   */
  private FragmentPayBinding(@NonNull LinearLayout rootView, @NonNull Button btnPpad0,
      @NonNull Button btnPpad00, @NonNull Button btnPpad1, @NonNull Button btnPpad2,
      @NonNull Button btnPpad3, @NonNull Button btnPpad4, @NonNull Button btnPpad5,
      @NonNull Button btnPpad6, @NonNull Button btnPpad7, @NonNull Button btnPpad8,
      @NonNull Button btnPpad9, @NonNull Button btnPpadCancel, @NonNull Button buttonPay,
      @NonNull ProgressBar pbLoading, @NonNull TextView txtAmount) {
    this.rootView = rootView;
    this.btnPpad0 = btnPpad0;
    this.btnPpad00 = btnPpad00;
    this.btnPpad1 = btnPpad1;
    this.btnPpad2 = btnPpad2;
    this.btnPpad3 = btnPpad3;
    this.btnPpad4 = btnPpad4;
    this.btnPpad5 = btnPpad5;
    this.btnPpad6 = btnPpad6;
    this.btnPpad7 = btnPpad7;
    this.btnPpad8 = btnPpad8;
    this.btnPpad9 = btnPpad9;
    this.btnPpadCancel = btnPpadCancel;
    this.buttonPay = buttonPay;
    this.pbLoading = pbLoading;
    this.txtAmount = txtAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the keypad's own LinearLayout rather than parent,
    // keeping bind's cast valid. When attachToParent is true the root is added by addView, so
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPayBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block, so its last assigned value is still readable after
    // a break.
    int id;
    missingId: {
      // Lookups follow field order: 0, 00, 1 to 9, cancel, pay, progress bar, amount. If, for
      // example, btn_ppad_3 and txt_amount are both absent, the break happens at btn_ppad_3 and
      // only that ID reaches the error message.
      id = R.id.btn_ppad_0;
      // findChildViewById searches each child subtree of rootView, not rootView itself, and
      // returns null when rootView is not a ViewGroup. That null sends control to the throw,
      // naming btn_ppad_0.
      Button btnPpad0 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad0 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_00;
      Button btnPpad00 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad00 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_1;
      Button btnPpad1 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad1 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_2;
      Button btnPpad2 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad2 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_3;
      Button btnPpad3 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad3 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_4;
      Button btnPpad4 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad4 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_5;
      Button btnPpad5 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad5 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_6;
      Button btnPpad6 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad6 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_7;
      Button btnPpad7 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad7 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_8;
      Button btnPpad8 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad8 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_9;
      Button btnPpad9 = ViewBindings.findChildViewById(rootView, id);
      if (btnPpad9 == null) {
        break missingId;
      }

      id = R.id.btn_ppad_cancel;
      Button btnPpadCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnPpadCancel == null) {
        break missingId;
      }

      id = R.id.button_pay;
      Button buttonPay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPay == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.txt_amount;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all fifteen views were found. A root of another
      // type therefore fails with ClassCastException rather than the missing-view message.
      return new FragmentPayBinding((LinearLayout) rootView, btnPpad0, btnPpad00, btnPpad1,
          btnPpad2, btnPpad3, btnPpad4, btnPpad5, btnPpad6, btnPpad7, btnPpad8, btnPpad9,
          btnPpadCancel, buttonPay, pbLoading, txtAmount);
    }
    // Reached only by a break. The message is the fixed prefix followed by the resource name of
    // the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
