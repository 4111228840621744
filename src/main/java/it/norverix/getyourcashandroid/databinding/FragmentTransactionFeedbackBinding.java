/*
 * Gives typed access to the transaction feedback layout: a new-payment button, a print button, a
 * status text and a VideoView, all under a LinearLayout root. bind finds the four views by ID in
 * that order and either builds the binding or throws, naming the first absent ID. The inflate
 * overloads inflate fragment_transaction_feedback and pass its root to bind.
 */
package it.norverix.getyourcashandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import it.norverix.getyourcashandroid.R;

@SuppressWarnings("ALL")
public final class FragmentTransactionFeedbackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNewPayment;

  @NonNull
  public final Button btnTransactionFeedbackPrint;

  @NonNull
  public final TextView txtTransactionStatus;

  @NonNull
  public final VideoView videoTransactionFeedback;

  /**
   * Private constructor: a binding exists only after bind has found all four views, so none of the
   * public fields is null.
   */
  private FragmentTransactionFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnNewPayment, @NonNull Button btnTransactionFeedbackPrint,
      @NonNull TextView txtTransactionStatus, @NonNull VideoView videoTransactionFeedback) {
    this.rootView = rootView;
    this.btnNewPayment = btnNewPayment;
    this.btnTransactionFeedbackPrint = btnTransactionFeedbackPrint;
    this.txtTransactionStatus = txtTransactionStatus;
    this.videoTransactionFeedback = videoTransactionFeedback;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTransactionFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTransactionFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the LinearLayout root that bind casts. parent,
    // when given, only lends layout parameters unless attachToParent adds the root to it, and that
    // case needs parent non-null.
    View root = inflater.inflate(R.layout.fragment_transaction_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTransactionFeedbackBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_new_payment;
      Button btnNewPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnNewPayment == null) {
        break missingId;
      }

      id = R.id.btn_transaction_feedback_print;
      Button btnTransactionFeedbackPrint = ViewBindings.findChildViewById(rootView, id);
      if (btnTransactionFeedbackPrint == null) {
        break missingId;
      }

      id = R.id.txt_transaction_status;
      TextView txtTransactionStatus = ViewBindings.findChildViewById(rootView, id);
      if (txtTransactionStatus == null) {
        break missingId;
      }

      // The VideoView is checked last, so it is reported only when the three earlier views are all
      // present.
      id = R.id.video_transaction_feedback;
      VideoView videoTransactionFeedback = ViewBindings.findChildViewById(rootView, id);
      if (videoTransactionFeedback == null) {
        break missingId;
      }

      return new FragmentTransactionFeedbackBinding((LinearLayout) rootView, btnNewPayment,
          btnTransactionFeedbackPrint, txtTransactionStatus, videoTransactionFeedback);
    }
    // Runs only after a break, with id still holding the ID of the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
