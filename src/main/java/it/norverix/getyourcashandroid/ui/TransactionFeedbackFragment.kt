/*
 * Shows the result of a payment from the arguments that PayFragment.goToFeedback supplies. The
 * screen shows a status text with a matching clip played from raw resources, a print button only
 * when a receipt string was passed, and a button back to the keypad.
 */
package it.norverix.getyourcashandroid.ui

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.findNavController
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.databinding.FragmentTransactionFeedbackBinding
import it.norverix.getyourcashandroid.ui.base.MainActivityFragment

class TransactionFeedbackFragment : MainActivityFragment() {

    private var _binding: FragmentTransactionFeedbackBinding? = null
    private val binding get() = _binding!!

    override fun getTitleBarText(): String {
        return getString(R.string.pay)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTransactionFeedbackBinding.inflate(inflater, container, false)

        // Missing arguments count as a failed transaction, so the KO text and clip are shown.
        val isTransactionOk = this.arguments?.getBoolean("isOkTransaction") ?: false
        if (isTransactionOk) {
            this.binding.txtTransactionStatus.setText(R.string.transaction_result_ok)
            // Builds an android.resource URI from the package name and the raw resource id so the
            // VideoView can play the bundled clip.
            this.binding.videoTransactionFeedback.setVideoURI(Uri.parse("android.resource://${this.activity.packageName}/${R.raw.transaction_ok_audio}"))
        } else {
            this.binding.txtTransactionStatus.setText(R.string.transaction_result_ko)
            this.binding.videoTransactionFeedback.setVideoURI(Uri.parse("android.resource://${this.activity.packageName}/${R.raw.transaction_ko_audio}"))
        }
        this.binding.videoTransactionFeedback.start()

        val fullReceipt = this.arguments?.getString("fullReceipt")
        if (fullReceipt != null) {
            this.binding.btnTransactionFeedbackPrint.visibility = View.VISIBLE
            // The receipt is captured by the listener, so each tap sends the same text to
            // printerService.
            this.binding.btnTransactionFeedbackPrint.setOnClickListener {
                this.activity.printerService.print(fullReceipt)
            }
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift.
            this.binding.btnTransactionFeedbackPrint.visibility = View.INVISIBLE
        }

        this.binding.btnNewPayment.setOnClickListener {
            // PayFragment's onResume clears the amount, so the keypad opens empty.
            this.activity.findNavController(R.id.nav_host_fragment_content_main).navigate(R.id.PayFragment)
        }

        return this.binding.root
    }
}
