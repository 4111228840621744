/*
 * Runs a numeric keypad for entering a payment amount in cents and sends that amount for payment.
 * Each keypad tap appends a digit to a Long counter, and the counter's setter redraws the euro
 * label on every change. The pay button swaps itself for a progress bar, builds a PaymentRequest
 * and hands it to the activity's payService. That service's callback then moves to the transaction
 * feedback screen with the outcome and the receipt. onResume clears the amount and re-enables the
 * button, so each visit starts from zero.
 */
package it.norverix.getyourcashandroid.ui

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import com.google.android.material.snackbar.Snackbar
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.databinding.FragmentPayBinding
import it.norverix.getyourcashandroid.models.PaymentRequest
import it.norverix.getyourcashandroid.server.proto17.models.PaymentResponse
import it.norverix.getyourcashandroid.ui.base.MainActivityFragment

class PayFragment : MainActivityFragment() {

    private var _binding: FragmentPayBinding? = null
    /**
     * Throws if used before onCreateView or after onDestroyView, which clears _binding.
     */
    private val binding get() = _binding!!
    /**
     * Amount in cents. Every assignment redraws the label through the setter, so the amount may
     * only change while the view binding exists; the initializer does not run the setter.
     */
    private var digits: Long = 0
        set(value) {
            field = value
            setupTextByDigits()
        }

    override fun getTitleBarText(): String {
        return getString(R.string.pay)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPayBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()
    }

    override fun onResume() {
        super.onResume()

        digits = 0
        setupTextByDigits()
        enablePayButton()
    }

    private fun setupButtons() {
        this.binding.btnPpad1.setOnClickListener { digitBtnTapped(1) }
        this.binding.btnPpad2.setOnClickListener { digitBtnTapped(2) }
        this.binding.btnPpad3.setOnClickListener { digitBtnTapped(3) }
        this.binding.btnPpad4.setOnClickListener { digitBtnTapped(4) }
        this.binding.btnPpad5.setOnClickListener { digitBtnTapped(5) }
        this.binding.btnPpad6.setOnClickListener { digitBtnTapped(6) }
        this.binding.btnPpad7.setOnClickListener { digitBtnTapped(7) }
        this.binding.btnPpad8.setOnClickListener { digitBtnTapped(8) }
        this.binding.btnPpad9.setOnClickListener { digitBtnTapped(9) }
        this.binding.btnPpad0.setOnClickListener { digitBtnTapped(0) }
        // Two single taps rather than one multiply by 100, so each zero goes through the same
        // overflow check and redraw.
        this.binding.btnPpad00.setOnClickListener { digitBtnTapped(0); digitBtnTapped(0) }
        this.binding.btnPpadCancel.setOnClickListener { removeLastDigit() }
        this.enablePayButton()
    }

    private fun digitBtnTapped(number: Int) {
        // Fires only when the first non-zero digit is typed into an empty amount; leading zeros do
        // not trigger it.
        if (this.digits == 0L && number != 0) {
            this.activity.payService.attestationTrigger()
        }

        val digits = this.digits * 10 + number
        // If multiplying by ten overflows a Long, the result wraps below the old value, so the tap
        // is dropped and the amount is kept.
        if (digits < this.digits)
            return
        else
            this.digits = digits
    }

    private fun removeLastDigit() {
        // Drops the last digit, so 1234 becomes 123; on 0 the amount stays 0.
        this.digits = Math.floorDiv(this.digits, 10)
    }

    private fun setupTextByDigits() {
        // Splits the cents: 1234 gives euros 12 and cents "34", while 5 gives 0 and "05", shown as
        // € 0,05.
        val euros = Math.floorDiv(this.digits, 100)
        val cents = (this.digits - euros * 100).toString().padStart(2, '0')
        this.binding.txtAmount.text = "\u20ac %d,%s".format(euros, cents)
    }

    private fun enablePayButton() {
        this.binding.buttonPay.setOnClickListener { pay() }
        this.binding.pbLoading.visibility = View.GONE
        this.binding.buttonPay.visibility = View.VISIBLE
    }

    private fun disablePayButton() {
        this.binding.buttonPay.setOnClickListener(null)
        this.binding.pbLoading.visibility = View.VISIBLE
        this.binding.buttonPay.visibility = View.GONE
    }

    private fun pay() {
        // Disabled before the check so a second tap cannot start another payment while this one
        // runs; after a request is sent, the button stays disabled until onResume re-enables it.
        this.disablePayButton()

        if (this.digits <= 0) {
            Snackbar.make(binding.root, "Inserire un valore maggiore di 0", Snackbar.LENGTH_SHORT).show()
            this.enablePayButton()
            return
        }

        val request = PaymentRequest(this.digits)
        // goToFeedback runs with the server reply.
        this.activity.payService.executePayment(request, this::goToFeedback)
    }

    internal fun goToFeedback(data: PaymentResponse) {
        // Reports success only when the reply is both ok and authorized.
        val bundle = bundleOf(
            "isOkTransaction" to (data.isOkTransaction && data.isAuthorized),
            "fullReceipt" to data.fullReceipt
        )
        this.activity.findNavController(R.id.nav_host_fragment_content_main).navigate(R.id.TransactionFeedbackFragment, bundle)
    }

    private fun showDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
