/*
 * Exercises MainActivity under Robolectric. This covers the drawer, the title bar and back
 * handling; the retry when card-app init fails; the once-a-day attestation broadcast; keypad
 * payments with feedback and printing; a card app that returns no result; the paged transaction
 * list with reprint; and the daily closure with its errors. Helpers find the fragment that
 * navigation is showing, select drawer items, and press keypad keys. transactions() seeds the
 * backend through the app's own ApiClient, so the list and closure screens have data to read.
 * Receipts are checked through the printer log that printed() reads. The card app is answered
 * through AppHost.
 */
package it.norverix.getyourcashandroid

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import it.norverix.getyourcashandroid.databinding.FragmentPayBinding
import it.norverix.getyourcashandroid.databinding.FragmentTransactionFeedbackBinding
import it.norverix.getyourcashandroid.databinding.TransactionItemBinding
import it.norverix.getyourcashandroid.models.PostTransactionRequest
import it.norverix.getyourcashandroid.models.PutTransactionRequest
import it.norverix.getyourcashandroid.services.ws.ApiClient
import it.norverix.getyourcashandroid.ui.MainActivity
import it.norverix.getyourcashandroid.util.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.AppHost
import standin.BackendStandIn
import standin.CardPaymentApp

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private lateinit var backend: BackendStandIn

    @Before
    fun setUp() {
        backend = AppHost.prepare()
    }

    /**
     * This assumes the nav host is the activity's first fragment; the screen being shown is the
     * first child of that host.
     */
    private fun shown(main: MainActivity) =
        main.supportFragmentManager.fragments.first().childFragmentManager.fragments.first()

    /**
     * Selecting an item goes through the NavigationView menu, just as tapping it would. The short
     * idle lets navigation and the title update run.
     */
    private fun select(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idleFor(50)
    }

    /**
     * Keys are pressed in the given order before Pay. For example, 1, 2 and 00 enter 1200 cents,
     * shown as "€ 12,00".
     */
    private fun pay(main: MainActivity, vararg keys: Int): FragmentPayBinding {
        val pad = FragmentPayBinding.bind(shown(main).requireView())
        keys.forEach { pad.root.findViewById<View>(it).performClick() }
        pad.buttonPay.performClick()
        return pad
    }

    /** Opens [count] transactions at the backend and stores a card result on each, as the app does. */
    private fun transactions(count: Int, ok: Boolean = true) {
        val api = ApiClient().getApiService(app)
        repeat(count) { n ->
            val id = api.postTransaction(PostTransactionRequest(100L + n)).execute().body()!!
            api.putTransaction(PutTransactionRequest(id, 1001, 1001, "T", n + 1, 100L + n, "EUR", null, ok, null,
                null, null, "VISA", "411111******${1000 + n}", null, null, null, null, "A1", null, null, null, null,
                "receipt ${n + 1}", ok, null)).execute()
        }
    }

    @Test
    fun mainScreenDrawerFooterTitleAndBack() {
        val main = mainActivity()
        idleFor(50)
        // The drawer footer shows the device guid stored at login.
        assertEquals("Device: $MARIO_GUID", main.findViewById<TextView>(R.id.footer_device).text)
        assertEquals(app.getString(R.string.pay), main.findViewById<TextView>(R.id.txt_titlebar).text)
        select(main, R.id.menu_transactions)
        assertEquals(R.id.TransactionListFragment, main.navController!!.currentDestination!!.id)
        assertEquals(app.getString(R.string.transactions), main.findViewById<TextView>(R.id.txt_titlebar).text)
        select(main, R.id.menu_pay)
        assertEquals(R.id.PayFragment, main.navController!!.currentDestination!!.id)

        // The DrawerLayout is reached as the parent of the NavigationView.
        val drawer = main.findViewById<NavigationView>(R.id.nav_view).parent as DrawerLayout
        // the drawer slides as frames scroll it
        val frames = { repeat(30) { idleFor(20); drawer.computeScroll() } }
        // On a top-level screen, the first back opens the drawer and the second closes it.
        main.onBackPressed()
        frames()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        main.onBackPressed()
        frames()
        assertTrue(!drawer.isDrawerOpen(GravityCompat.START))
        // up on a top-level screen opens the drawer
        assertTrue(main.onSupportNavigateUp())
        frames()
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
    }

    @Test
    fun cardAppInitFailureOffersRetry() {
        // There is no login here, so the card-app init is answered with a failure, and the app
        // logs it and offers a retry.
        val main = launch(MainActivity::class.java)
        AppHost.answerCardApp(main)
        assertEquals("Inizializzazione fallita, riprovare", dialogMessage())
        assertEquals("MarketPayInit failed: INIT FAILED\nE001\nNOT_INITIALIZED\nUtente o token mancante",
            ShadowLog.getLogsForTag("PayService").last().msg)
        // After login, Retry runs the init again and it succeeds. The dialog count stays at 1
        // because no new error dialog is shown.
        login()
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.answerCardApp(main)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun attestationIsBroadcastAtMostOnceADay() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A pause and resume on the same day must not send the broadcast a second time.
        controller.pause().resume()
        val sent = shadowOf(app).broadcastIntents.filter { it.action == "com.dejamobile.cbp.sps.ATTESTATION_BROADCAST" }
        assertEquals(1, sent.size)
        // The broadcast is addressed to the card app's package.
        assertEquals(CardPaymentApp.PACKAGE, sent[0].component!!.packageName)
    }

    @Test
    fun keypadPaymentPrintsReceiptAndShowsFeedback() {
        val main = mainActivity()
        val pad = pay(main, R.id.btn_ppad_1, R.id.btn_ppad_2, R.id.btn_ppad_00)
        assertEquals("€ 12,00", pad.txtAmount.text)
        val request = AppHost.answerCardApp(main)
        // The amount from the keypad reaches the card app as the Amount extra, in cents.
        assertEquals(1200L, request.getLongExtra("Amount", 0))
        AppHost.idleUntil("feedback") { main.navController!!.currentDestination!!.id == R.id.TransactionFeedbackFragment }
        val feedback = FragmentTransactionFeedbackBinding.bind(shown(main).requireView())
        assertEquals(app.getString(R.string.transaction_result_ok), feedback.txtTransactionStatus.text)
        // On success, the feedback video view plays the ok audio resource.
        assertEquals("android.resource://${app.packageName}/${R.raw.transaction_ok_audio}",
            shadowOf(feedback.videoTransactionFeedback).videoURIString)
        // A successful payment prints its receipt without being asked, and the receipt includes
        // the amount.
        assertTrue(printed().any { it.startsWith("PAGAMENTO CONTACTLESS\nVISA") && it.contains("Importo: 12") })
        // The card result is sent to the backend as the PUT on the transaction that was opened.
        AppHost.idleUntil("transaction stored") { backend.transactions.singleOrNull()?.put != null }
        assertEquals(1200L, backend.transactions[0].amount)

        feedback.btnTransactionFeedbackPrint.performClick()
        // The print button prints a second copy.
        assertEquals(2, printed().count { it.startsWith("PAGAMENTO") })
        // New payment goes back to the Pay screen with the amount reset to zero.
        feedback.btnNewPayment.performClick()
        idleFor(50)
        assertEquals(R.id.PayFragment, main.navController!!.currentDestination!!.id)
        assertEquals("€ 0,00", FragmentPayBinding.bind(shown(main).requireView()).txtAmount.text)
    }

    @Test
    fun failedCardPaymentShowsKoWithoutPrinting() {
        val main = mainActivity()
        pay(main, R.id.btn_ppad_5)
        AppHost.answerCardApp(main, CardPaymentApp.Card.ERROR)
        AppHost.idleUntil("feedback") { main.navController!!.currentDestination!!.id == R.id.TransactionFeedbackFragment }
        val feedback = FragmentTransactionFeedbackBinding.bind(shown(main).requireView())
        assertEquals(app.getString(R.string.transaction_result_ko), feedback.txtTransactionStatus.text)
        assertEquals("android.resource://${app.packageName}/${R.raw.transaction_ko_audio}",
            shadowOf(feedback.videoTransactionFeedback).videoURIString)
        // A failed payment prints nothing by itself. The print button still prints a receipt, and
        // the scheme shows as null in it.
        assertTrue(printed().isEmpty())
        feedback.btnTransactionFeedbackPrint.performClick()
        assertTrue(printed().single().startsWith("PAGAMENTO null"))
        AppHost.idleUntil("transaction stored") { backend.transactions.single().put != null }
        // koReason joins the card app's error fields with newlines.
        assertEquals("E100\nCARD_READ_ERROR\nLettura carta non riuscita", backend.transactions[0].put!!["koReason"].asString)
    }

    @Test
    fun cardAppEndingWithoutResultOrFailedReinitEndsThePayment() {
        val main = mainActivity()
        // the user backs out of the card app, which gives no result data
        pay(main, R.id.btn_ppad_5)
        // RESULT_CANCELED with null data still counts as a finished payment and leads to the
        // feedback screen.
        shadowOf(main).receiveResult(AppHost.cardAppRequest(main), Activity.RESULT_CANCELED, null)
        AppHost.idleUntil("feedback") { main.navController!!.currentDestination!!.id == R.id.TransactionFeedbackFragment }
        FragmentTransactionFeedbackBinding.bind(shown(main).requireView()).btnNewPayment.performClick()
        idleFor(50)
        // a new token makes the payment init again first; that init fails, and so does the payment
        login()
        pay(main, R.id.btn_ppad_5)
        val init = AppHost.cardAppRequest(main)
        assertEquals("${CardPaymentApp.PACKAGE}.InitActivity", init.component!!.className)
        shadowOf(main).receiveResult(init, Activity.RESULT_CANCELED, null)
        AppHost.idleUntil("feedback") { main.navController!!.currentDestination!!.id == R.id.TransactionFeedbackFragment }
        // a later init that succeeds doesn't start that payment
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.answerCardApp(main)
        idleFor(50)
        assertNull(shadowOf(main).nextStartedActivityForResult)
    }

    @Test
    fun transactionListPagesExpandsAndReprints() {
        login()
        // 17 transactions are seeded. The list shows 16 rows until position 15 is scrolled into
        // view, and then 17.
        transactions(17)
        val main = launch(MainActivity::class.java)
        select(main, R.id.menu_transactions)
        val list = shown(main).requireView().findViewById<RecyclerView>(R.id.rv_transaction_list)
        val settle = { repeat(3) { Thread.sleep(100); idleFor(50) } }
        // the next page comes only once the loading row is scrolled into view
        AppHost.idleUntil("first page") { list.adapter!!.itemCount == 16 }
        settle()
        assertEquals(16, list.adapter!!.itemCount)
        list.scrollToPosition(15)
        AppHost.idleUntil("both pages") { list.adapter!!.itemCount == 17 }
        idleFor(50)
        assertEquals(0, list.adapter!!.getItemViewType(16))
        // after the last page no more pages are asked for
        transactions(15)
        list.scrollToPosition(0)
        settle()
        assertEquals(17, list.adapter!!.itemCount)
        // The backend lists newest first, so row 0 is n = 16: a PAN ending in 1016, 116 cents
        // shown as "1,16€", and "receipt 17".
        val row = TransactionItemBinding.bind(list.findViewHolderForAdapterPosition(0)!!.itemView)
        assertEquals("**** **** **** 1016", row.txtPan.text)
        assertEquals("1,16€", row.txtAmount.text)
        assertEquals(R.drawable.ic_outline_check_circle_24, shadowOf(row.imgTransactionStatus.drawable).createdFromResId)
        assertEquals(View.GONE, row.llBottom.visibility)
        row.btnSwitchOpenItem.performClick()
        assertEquals(View.VISIBLE, row.llBottom.visibility)
        row.btnPrint.performClick()
        // Reprint sends the stored receipt followed by four newlines.
        assertEquals("receipt 17\n\n\n\n", printed().last())
    }

    @Test
    fun dailyClosurePrintsTotals() {
        login()
        transactions(2)
        // Two Ok transactions of 100 and 101 cents plus one Ko of 100 cents. Only the Ok ones
        // count: 2 transactions totalling 2.01.
        transactions(1, ok = false)
        val main = launch(MainActivity::class.java)
        // The customer is stored so that the closure header can print the merchant's details.
        Preferences(app).customer = ApiClient().getApiService(app).getCustomer().execute().body()
        select(main, R.id.menu_daily_closure)
        // The menu item asks for confirmation before any call is made.
        assertEquals(app.getString(R.string.daily_closure_confirm_message), dialogMessage())
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil("closure printed") { printed().any { it.startsWith("CHIUSURA GIORNATA") } }
        val closure = printed().last()
        assertTrue(closure, closure.contains("Bar Centrale\ndi Mario Rossi\nVia Roma 12\n20121 Milano (MI)\nP.IVA 01234567890"))
        // This is the merchant's first closing, so its id is 1, printed as 00001.
        assertTrue(closure.contains("nr. 00001"))
        assertTrue(closure.contains("Transazioni totali: 2\n"))
        assertTrue(closure.contains("Importo totale incassato: 2.01\n"))
    }

    @Test
    fun dailyClosureErrors() {
        val main = mainActivity()
        // Offline, the confirmation is followed by a network error dialog whose button is Retry,
        // which makes two dialogs.
        backend.offline = true
        select(main, R.id.menu_daily_closure)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil("network dialog") { ShadowDialog.getShownDialogs().size == 2 }
        assertEquals(app.getString(R.string.retry), latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).text)
        backend.offline = false
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppHost.idleUntil("closure printed") { printed().any { it.startsWith("CHIUSURA GIORNATA") } }
        // No transactions exist for this session, so the closure totals 0.
        assertTrue(printed().last().contains("Transazioni totali: 0"))

        backend.expireAccessTokens()
        Preferences(app).refreshToken = "revoked"
        select(main, R.id.menu_daily_closure)
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Expired access plus a revoked refresh token ends in an HTTP error. That dialog has only
        // OK, and it is the fourth dialog shown.
        AppHost.idleUntil("HTTP error dialog") { ShadowDialog.getShownDialogs().size == 4 }
        assertEquals(app.getString(R.string.ok), latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).text)
        assertNotNull(dialogMessage())
    }
}
