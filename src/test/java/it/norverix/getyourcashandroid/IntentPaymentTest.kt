package it.norverix.getyourcashandroid

import android.content.Intent
import android.net.Uri
import it.norverix.getyourcashandroid.ui.IntentPaymentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.AppHost
import standin.CardPaymentApp.Card

@RunWith(RobolectricTestRunner::class)
class IntentPaymentTest {
    @Before
    fun setUp() {
        AppHost.prepare()
        login()
    }

    private fun deepLink(query: String) = Intent(Intent.ACTION_VIEW, Uri.parse("getyourcash://pay?$query"))

    /** Pays [amount] cents by deep link with [card] presented; returns the uri the app opened. */
    private fun pay(card: Card, amount: Long = 250): Uri {
        val activity = launch(IntentPaymentActivity::class.java, deepLink(
            "callerPackage=com.caller&paymentType=CARD&amount=$amount&callerTrxId=T-1&uri=https://caller.example/done"))
        // The card app is asked for the same number of cents the deep link gave, so 250 comes back
        // as the Amount extra.
        assertEquals(amount, AppHost.answerPayment(activity, card).getLongExtra("Amount", 0))
        var opened: Intent? = null
        // The return uri is opened only after the card result has been handled, so the main looper
        // runs until a started activity shows up.
        AppHost.idleUntil("return uri opened") { opened = AppHost.nextStartedActivity(); opened != null }
        assertTrue(activity.isFinishing)
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        return opened!!.data!!
    }

    @Test
    fun deepLinkPaymentReturnsApprovedToTheCaller() {
        val back = pay(Card.APPROVED)
        // Clearing the query leaves exactly the uri the deep link passed, so the app only appends
        // parameters to it.
        assertEquals("https://caller.example/done", back.buildUpon().clearQuery().build().toString())
        assertEquals("T-1", back.getQueryParameter("callerTrxId"))
        assertEquals("APPROVED", back.getQueryParameter("result"))
        // Only the length of the approved message is checked: six characters.
        assertEquals(6, back.getQueryParameter("message")!!.length)
    }

    @Test
    fun deepLinkResultsAndInvalidData() {
        val declined = pay(Card.DECLINED)
        assertEquals("DECLINED", declined.getQueryParameter("result"))
        assertEquals("51 FONDI INSUFFICIENTI", declined.getQueryParameter("message"))
        assertEquals("NOT_DEFINED", pay(Card.ERROR).getQueryParameter("result"))

        // The four cases are: amount zero, no callerPackage, no paymentType, and no uri.
        for (query in listOf("callerPackage=c&paymentType=CARD&amount=0&uri=u", "paymentType=CARD&amount=5&uri=u",
                "callerPackage=c&amount=5&uri=u", "callerPackage=c&paymentType=CARD&amount=5")) {
            val activity = launch(IntentPaymentActivity::class.java, deepLink(query))
            assertTrue(query, activity.isFinishing)
            idleFor(200)
            // This drains every activity started for result, so a POS screen anywhere among them
            // fails the test.
            val asked = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.toList()
            assertTrue(asked.none { it.component?.className?.endsWith("POSActivity") == true })
        }
    }
}
