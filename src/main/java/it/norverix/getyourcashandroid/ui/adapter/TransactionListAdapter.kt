/*
 * Holds the transaction rows for a RecyclerView, with null entries standing for the loading row.
 * The list starts as a single null, so a spinner shows before any data arrives. addItems replaces
 * that placeholder with a page of results and appends a new one only when the page was full. The
 * fragment reads getAllItems both to spot the placeholder and to count loaded rows. Two holder
 * types draw the list: transaction rows with a bottom section that folds open, and loading rows.
 */
package it.norverix.getyourcashandroid.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.models.GetTransactionRespItem
import it.norverix.getyourcashandroid.models.PaymentTransactionStatus
import it.norverix.getyourcashandroid.ui.MainActivity
import java.text.SimpleDateFormat
import java.util.Locale

class TransactionListAdapter(val context: Context,
                             private val itemsPerLoad: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var viewTypeItem = 0
    private val viewTypeLoading = 1

    /**
     * Starts with the loading placeholder, so the list never begins empty.
     */
    private val allItems = mutableListOf<GetTransactionRespItem?>(null)

    fun getAllItems():List<GetTransactionRespItem?>{
        return allItems
    }

    override fun getItemViewType(position: Int): Int {
        // The null placeholder decides the view type, and onCreateViewHolder picks the layout from
        // that type.
        return when (allItems[position]) {
            null -> viewTypeLoading
            else -> viewTypeItem
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if(viewType == viewTypeItem) {
            val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.transaction_item, viewGroup, false)

            viewHolder = TransactionViewHolder(view)
        } else {
            val view = LayoutInflater
                .from(viewGroup.context)
                .inflate(R.layout.listitem_loading, viewGroup, false)

            viewHolder = LoadingViewHolder(view)
        }
        return viewHolder
    }

    override fun onBindViewHolder(h: RecyclerView.ViewHolder, position: Int) {

        (h as? TransactionViewHolder)?.let {
            // Only non-null positions get the transaction view type, so this return is a guard.
            val item = allItems[position] ?: return

            // A recycled holder still shows its previous row: clear what this row may leave unset
            // and close the bottom section.
            h.txtDate.text = ""
            h.txtHour.text = ""
            h.txtAmount.text = ""
            h.txtPan.text = ""
            h.txtTransactionId.text = ""
            h.close()

            // With no date, the date and hour stay empty from the reset above.
            item.date?.let {
                h.txtDate.text = SimpleDateFormat("dd/MM", Locale.getDefault()).format(it)
                h.txtHour.text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(it)
            }

            // Set on every bind, so it needs no reset. A null scheme gives the TextView empty
            // text.
            h.txtCircuitTop.text = item.scheme

            item.amount?.let {
                // The amount is in cents. 1234 becomes units 12 and cents "34", shown as "12,34€".
                // 5 becomes "0,05€" and -5 "-0,05€". The decimal comma is fixed whatever the locale.
                val units = Math.abs(it) / 100L
                val cents = (Math.abs(it) % 100L).toString().padStart(2, '0')
                h.txtAmount.text = String.format("%s%d,%s\u20AC", if (it < 0) "-" else "", units, cents)
            }

            // Three cases: Ok, Ko, and anything else, null included, which gets the help icon.
            if(item.paymentTransactionStatus == PaymentTransactionStatus.Ok) {
                h.imgStatus.setImageResource(R.drawable.ic_outline_check_circle_24)
            } else if(item.paymentTransactionStatus == PaymentTransactionStatus.Ko) {
                h.imgStatus.setImageResource(R.drawable.ic_outline_failed_circle_outline_24)
            } else {
                h.imgStatus.setImageResource(R.drawable.ic_baseline_help_outline_24)
            }

            item.pan?.let{
                // Only the last four characters of the pan are shown.
                h.txtPan.text = "**** **** **** ${it.takeLast(4)}"
            }

            item.transactionId?.let {
                h.txtTransactionId.text = it.toString()
            }

            h.txtCircuitBottom.text = item.scheme

            // With a receipt the button shows. A click prints the receipt followed by four
            // newlines. The click does nothing if the context is not a MainActivity or its
            // printerService is null.
            item.fullReceipt?.let { receipt ->
                h.btnPrint.visibility = View.VISIBLE
                h.btnPrint.setOnClickListener {
                    val mainActivity = context as? MainActivity
                    mainActivity?.printerService?.print("$receipt\n\n\n\n")
                }
            } ?: run {
                // Hidden here so that a recycled holder does not keep the button from its previous
                // row.
                h.btnPrint.visibility = View.GONE
            }
        }
    }

    fun addItems(items: List<GetTransactionRespItem>){
        // This is the index of the last entry, which is the placeholder when one is present.
        val startPosition = allItems.size-1

        // Reached only if the list has no entries at all. It starts with one, so this happens only
        // once it has been emptied.
        if (startPosition<0)
            return

        // remove loading item
        if(allItems[startPosition] == null) {
            allItems.removeAt(startPosition)
            notifyItemRemoved(startPosition)
        }

        allItems.addAll(items)
        // The new rows follow the rows already there, so they begin at the placeholder's old
        // index when it was removed.
        notifyItemRangeInserted(allItems.size - items.size, items.size)

        // Example with 15 per load: [null] plus 15 rows removes the placeholder at 0, inserts
        // 0..14 and adds a new placeholder at 15. A page of 7, or of 0, adds no placeholder, so
        // the list ends there and scrolling requests nothing more.
        if (items.size==itemsPerLoad) {
            allItems.add(null)
            notifyItemInserted(allItems.size - 1)
        }
    }

    /**
     * The count includes the placeholder row when one is present.
     */
    override fun getItemCount(): Int {
        return allItems.size
    }

    class TransactionViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val txtDate: TextView =  view.findViewById(R.id.txt_date)

        val txtHour: TextView =  view.findViewById(R.id.txt_hour)

        val txtCircuitTop: TextView =  view.findViewById(R.id.txt_circuit_top)

        val imgLogoDetail: ImageView =  view.findViewById(R.id.img_logo_detail)

        val txtAmount: TextView =  view.findViewById(R.id.txt_amount)

        val imgStatus: ImageView =  view.findViewById(R.id.img_transaction_status)

        /*
            Bottom part of view
        */

        private val layoutBottom: LinearLayout = view.findViewById(R.id.ll_bottom)

        /**
         * The initializer doesn't run the setter, so the bottom section starts as the layout
         * defines it. Bind closes it again.
         */
        private var isOpen = false
            set(value) {
                // Each change updates the section's visibility and the chevron icon together.
                field = value
                if(value) {
                    layoutBottom.visibility = View.VISIBLE
                    btnSwitchOpenItem.setImageResource(R.drawable.ic_chevron_down)
                } else {
                    layoutBottom.visibility = View.GONE
                    btnSwitchOpenItem.setImageResource(R.drawable.ic_chevron_right)
                }
            }

        /**
         * Declared after isOpen. The setter only reads this on calls made after construction, when
         * it has been assigned.
         */
        private val btnSwitchOpenItem: AppCompatImageButton = view.findViewById(R.id.btn_switch_open_item)

        val txtPan: TextView = view.findViewById(R.id.txt_pan)

        val txtTransactionId: TextView = view.findViewById(R.id.txt_transactionId)

        val txtCircuitBottom: TextView = view.findViewById(R.id.txt_circuit_bottom)

        val btnPrint: AppCompatButton = view.findViewById(R.id.btn_print)

        init {
            // Each tap toggles the bottom section of this row.
            btnSwitchOpenItem.setOnClickListener {
                if(isOpen) {
                    close()
                } else {
                    open()
                }
            }
        }

        private fun open() {
            if (isOpen)
                return

            isOpen = true
        }

        fun close() {
            // Returns without touching the views when isOpen is already false, as it is on a newly
            // created holder.
            if(!isOpen)
                return

            isOpen = false
        }
    }

    private class LoadingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_loading)
    }
}
