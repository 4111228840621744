/*
 * Gives typed access to the transaction_item layout, a LinearLayout row with twelve required child
 * views: two buttons, two images, a bottom LinearLayout and seven text fields. inflate builds the
 * view from the layout and hands it to bind. bind looks up each child by id in field order and
 * builds the holder only when all twelve are found. A missing child stops the lookup at that
 * point, so the error names only the first missing id.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class TransactionItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. Every public field below is a view found under this root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnPrint;

  @NonNull
  public final AppCompatImageButton btnSwitchOpenItem;

  @NonNull
  public final ImageView imgLogoDetail;

  @NonNull
  public final ImageView imgTransactionStatus;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final TextView txtAmount;

  @NonNull
  public final TextView txtCircuitBottom;

  @NonNull
  public final TextView txtCircuitTop;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtHour;

  @NonNull
  public final TextView txtPan;

  @NonNull
  public final TextView txtTransactionId;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private TransactionItemBinding(@NonNull LinearLayout rootView, @NonNull AppCompatButton btnPrint,
      @NonNull AppCompatImageButton btnSwitchOpenItem, @NonNull ImageView imgLogoDetail,
      @NonNull ImageView imgTransactionStatus, @NonNull LinearLayout llBottom,
      @NonNull TextView txtAmount, @NonNull TextView txtCircuitBottom,
      @NonNull TextView txtCircuitTop, @NonNull TextView txtDate, @NonNull TextView txtHour,
      @NonNull TextView txtPan, @NonNull TextView txtTransactionId) {
    this.rootView = rootView;
    this.btnPrint = btnPrint;
    this.btnSwitchOpenItem = btnSwitchOpenItem;
    this.imgLogoDetail = imgLogoDetail;
    this.imgTransactionStatus = imgTransactionStatus;
    this.llBottom = llBottom;
    this.txtAmount = txtAmount;
    this.txtCircuitBottom = txtCircuitBottom;
    this.txtCircuitTop = txtCircuitTop;
    this.txtDate = txtDate;
    this.txtHour = txtHour;
    this.txtPan = txtPan;
    this.txtTransactionId = txtTransactionId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to build LayoutParams from,
    // and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false whatever the flag says, so parent only shapes the root's
    // LayoutParams. The addView below attaches it, and a true flag with a null parent fails there
    // with a NullPointerException.
    View root = inflater.inflate(R.layout.transaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionItemBinding bind(@NonNull View rootView) {
    // Leaves the labelled block with the id of the first required child that is missing.
    int id;
    // Example: if the layout lacks txt_date, the checks from btn_print through txt_circuit_top
    // pass. id then holds R.id.txt_date at the break, and txt_hour, txt_pan and txt_transactionId
    // are never looked up.
    missingId: {
      id = R.id.btn_print;
      // The lookup returns null when no view under rootView has this id. A view with the right id
      // but a different class fails at this assignment with ClassCastException.
      AppCompatButton btnPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnPrint == null) {
        break missingId;
      }

      id = R.id.btn_switch_open_item;
      AppCompatImageButton btnSwitchOpenItem = ViewBindings.findChildViewById(rootView, id);
      if (btnSwitchOpenItem == null) {
        break missingId;
      }

      id = R.id.img_logo_detail;
      ImageView imgLogoDetail = ViewBindings.findChildViewById(rootView, id);
      if (imgLogoDetail == null) {
        break missingId;
      }

      id = R.id.img_transaction_status;
      ImageView imgTransactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgTransactionStatus == null) {
        break missingId;
      }

      id = R.id.ll_bottom;
      LinearLayout llBottom = ViewBindings.findChildViewById(rootView, id);
      if (llBottom == null) {
        break missingId;
      }

      id = R.id.txt_amount;
      TextView txtAmount = ViewBindings.findChildViewById(rootView, id);
      if (txtAmount == null) {
        break missingId;
      }

      id = R.id.txt_circuit_bottom;
      TextView txtCircuitBottom = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitBottom == null) {
        break missingId;
      }

      id = R.id.txt_circuit_top;
      TextView txtCircuitTop = ViewBindings.findChildViewById(rootView, id);
      if (txtCircuitTop == null) {
        break missingId;
      }

      id = R.id.txt_date;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txt_hour;
      TextView txtHour = ViewBindings.findChildViewById(rootView, id);
      if (txtHour == null) {
        break missingId;
      }

      id = R.id.txt_pan;
      TextView txtPan = ViewBindings.findChildViewById(rootView, id);
      if (txtPan == null) {
        break missingId;
      }

      // Unlike the other ids, this one keeps mixed case, so the layout id must match
      // txt_transactionId exactly.
      id = R.id.txt_transactionId;
      TextView txtTransactionId = ViewBindings.findChildViewById(rootView, id);
      if (txtTransactionId == null) {
        break missingId;
      }

      // Reached only after all twelve lookups succeed, so no field of the holder is ever null. The
      // cast assumes a LinearLayout root.
      return new TransactionItemBinding((LinearLayout) rootView, btnPrint, btnSwitchOpenItem,
          imgLogoDetail, imgTransactionStatus, llBottom, txtAmount, txtCircuitBottom,
          txtCircuitTop, txtDate, txtHour, txtPan, txtTransactionId);
    }
    // getResourceName gives the full package:type/name form, e.g.
    // it.norverix.getyourcashandroid:id/txt_pan.
    String missingId = rootView.getResources().getResourceName(id);
    // Apart from the return above, this throw is the only exit, so bind never produces a partly
    // filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
