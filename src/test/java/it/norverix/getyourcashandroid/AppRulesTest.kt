/*
 * Robolectric tests of app rules seen from outside: stored preferences, keypad amount entry,
 * receipt and daily-closure text, the transaction list adapter, and when the card payment app is
 * initialised. Tests click real views found through the binding classes' bind. They check shown
 * texts, started intents, log lines and printed output. AppHost.prepare runs before each test.
 */
package it.norverix.getyourcashandroid

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.FrameLayout
import it.norverix.getyourcashandroid.databinding.FragmentPayBinding
import it.norverix.getyourcashandroid.databinding.TransactionItemBinding
import it.norverix.getyourcashandroid.models.Customer
import it.norverix.getyourcashandroid.models.GetTransactionRespItem
import it.norverix.getyourcashandroid.models.LoginResponse
import it.norverix.getyourcashandroid.models.PaymentTransactionStatus
import it.norverix.getyourcashandroid.services.marketpay.MarketPayPaymentResp
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.ui.MainActivity
import it.norverix.getyourcashandroid.ui.adapter.TransactionListAdapter
import it.norverix.getyourcashandroid.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import standin.AppHost
import standin.CardPaymentApp
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class AppRulesTest {
    @Before
    fun setUp() {
        AppHost.prepare()
    }

    /**
     * Binds the first child fragment of the activity's first fragment as the keypad. Any other
     * layout there makes bind throw, naming the first missing ID.
     */
    private fun payFragment(main: MainActivity) = FragmentPayBinding.bind(
        main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first().requireView())

    @Test
    fun preferencesRoundTrips() {
        val p = Preferences(app)
        assertEquals(0, p.merchantId)
        p.setLogin(LoginResponse("a", "r", null, "g", true, "c", null))
        assertEquals(0, p.merchantId)
        assertEquals(listOf("a", "r", "g", "c"), listOf(p.accessToken, p.refreshToken, p.deviceGuid, p.clientId))
        p.customer = Customer(9, "Ditta", null, "123", null)
        p.lastPaymentAttestationDate = "20261217"
        // logout clears the four session strings set by setLogin but keeps the customer and the
        // attestation date.
        p.logout()
        assertEquals(listOf(null, null, null, null), listOf(p.accessToken, p.refreshToken, p.deviceGuid, p.clientId))
        assertEquals(Customer(9, "Ditta", null, "123", null), p.customer)
        assertEquals("20261217", p.lastPaymentAttestationDate)
        p.customer = null
        assertNull(p.customer)
    }

    @Test
    fun keypadAmountRules() {
        val main = mainActivity()
        val pad = payFragment(main)
        // Pressing 00 on a zero amount leaves zero; 5 then makes five cents, shown with a comma as
        // 0,05.
        pad.btnPpad00.performClick()
        pad.btnPpad5.performClick()
        assertEquals("€ 0,05", pad.txtAmount.text)
        pad.btnPpadCancel.performClick()
        // The first cancel already reaches zero, so this second press shows that cancel on zero
        // keeps zero.
        pad.btnPpadCancel.performClick()
        assertEquals("€ 0,00", pad.txtAmount.text)
        // zero amount: refused with a snackbar, nothing asked of the card app
        pad.buttonPay.performClick()
        idleFor(100)
        assertTrue(AppHost.texts(main.window.decorView).contains("Inserire un valore maggiore di 0"))
        assertEquals(View.VISIBLE, pad.buttonPay.visibility)
        assertNull(shadowOf(main).nextStartedActivityForResult)
        // a digit that would overflow the amount is ignored
        repeat(19) { pad.btnPpad9.performClick() }
        // Eighteen nines are 999999999999999999 cents. A nineteenth would give
        // 9999999999999999999, above Long.MAX_VALUE, so only that press is ignored.
        assertEquals("€ 9999999999999999,99", pad.txtAmount.text)
    }

    @Test
    fun receiptAndClosureTexts() {
        val main = mainActivity()
        Preferences(app).customer = Customer(1, "Bar Centrale - di Mario", "Via Roma 1 - Milano", "0123", "RSSMRA")
        // The card app answers a 1234-cent request with a declined card. terminalId and date are
        // then added to that answer before mapResult builds the receipt.
        val (_, data) = CardPaymentApp.answer(Intent().setClassName(CardPaymentApp.PACKAGE, "${CardPaymentApp.PACKAGE}.POSActivity")
            .putExtra("Amount", 1234L).putExtra("userId", 1001).putExtra("userToken", "t"), CardPaymentApp.Card.DECLINED)
        data.putExtra("terminalId", "T-12-3").putExtra("date", "2026-12-17T09:05:00")
        val receipt = main.payService.mapResult(MarketPayPaymentResp(data, true)).fullReceipt!!
        // Name and address are each split at ' - ' into two lines. The terminal ID loses its
        // dashes, and the ISO date prints as day/month/year with seconds. 1234 cents print as
        // 12.34, Merchant ID matches the request's userId 1001, and Transaction ID echoes the
        // answer's transactionId extra.
        assertEquals("PAGAMENTO CONTACTLESS\nVISA\n\nBar Centrale\ndi Mario\nVia Roma 1\nMilano\nP.IVA 0123\nC.F.  RSSMRA\n\n\n" +
            "T123\nTransaction ID: ${data.getIntExtra("transactionId", 0)}\nMerchant ID: 1001\nA0000000031010 VISA CREDIT\n" +
            "411111******1111\n17/12/2026 09:05:00\nImporto: 12.34\nDECLINED\n51 FONDI INSUFFICIENTI\n", receipt)

        // the second closure names the first; with no stored customer there is no header
        Preferences(app).customer = null
        // The last of two closures is numbered 00002, zero-padded to five digits, and four
        // newlines follow its title line.
        repeat(2) { main.payService.printDailyClosure(closingOf(main)) }
        val second = printed().last()
        assertTrue(second, second.startsWith("CHIUSURA GIORNATA\n\n\n\nRiepilogo transazioni nr. 00002\ndel "))
        assertTrue(second.contains("Precedente chiusura\n"))
    }

    private fun closingOf(main: MainActivity) = ApiClient().getApiService(main).getNewClosingAccountingDay().execute().body()!!

    @Test
    fun transactionListAdapterPagingAndRows() {
        val context = ContextThemeWrapper(app, R.style.Theme_GetYourCashAndroid)
        // An empty adapter shows one row of type 1. A batch of three keeps that row after the item
        // rows of type 0, and an empty batch removes it.
        val adapter = TransactionListAdapter(context, 3)
        assertEquals(listOf(1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        fun item(n: Int, status: PaymentTransactionStatus?) =
            GetTransactionRespItem("$n", n, 5L + n, Date(), true, "VISA", "5355123412345678", null, status)
        adapter.addItems(listOf(item(0, PaymentTransactionStatus.Ok), item(1, PaymentTransactionStatus.Ko), item(2, null)))
        assertEquals(listOf(0, 0, 0, 1), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        adapter.addItems(listOf())
        assertEquals(listOf(0, 0, 0), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })

        val icons = (0..2).map { position ->
            val holder = adapter.onCreateViewHolder(FrameLayout(context), 0)
            adapter.onBindViewHolder(holder, position)
            val row = TransactionItemBinding.bind(holder.itemView)
            if (position == 0) {
                // Item 0 has amount 5 + 0 cents, shown as 0,05€, and its PAN is masked down to the
                // last four digits.
                assertEquals("0,05€", row.txtAmount.text)
                assertEquals("**** **** **** 5678", row.txtPan.text)
                assertEquals(View.GONE, row.btnPrint.visibility)
            }
            shadowOf(row.imgTransactionStatus.drawable).createdFromResId
        }
        // Ok, Ko and a null status map to the check, failed and help drawables. createdFromResId
        // tells which resource each icon was loaded from.
        assertEquals(listOf(R.drawable.ic_outline_check_circle_24, R.drawable.ic_outline_failed_circle_outline_24,
            R.drawable.ic_baseline_help_outline_24), icons)
    }

    @Test
    fun cardAppInitRulesAndReInitWhenTheTokenChanged() {
        val main = mainActivity()
        // a new session token: the payment first inits the card app again
        login()
        // After a fresh login the card app is first sent to InitActivity. The next answered
        // request is the payment, still carrying 7 cents.
        payFragment(main).run { btnPpad7.performClick(); buttonPay.performClick() }
        assertEquals("${CardPaymentApp.PACKAGE}.InitActivity", AppHost.answerCardApp(main).component!!.className)
        assertEquals(7L, AppHost.answerCardApp(main).getLongExtra("Amount", 0))

        // an init failure without details, or asking for help, reads "unknown"
        val other = launch(MainActivity::class.java)
        // Both a cancelled result without data and one with only helpNeeded true give the same log
        // line. Each pass waits for a new init request, so the second pass relies on the request
        // that follows the dialog's positive button.
        for (data in listOf(null, Intent().putExtra("helpNeeded", true))) {
            var request: Intent? = null
            AppHost.idleUntil("init request") { request = shadowOf(other).nextStartedActivityForResult?.intent; request != null }
            shadowOf(other).receiveResult(request!!, Activity.RESULT_CANCELED, data)
            assertEquals("MarketPayInit failed: INIT FAILED\nunknown", ShadowLog.getLogsForTag("PayService").last().msg)
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
    }
}
