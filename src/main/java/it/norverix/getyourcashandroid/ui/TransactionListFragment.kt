/*
 * Shows a paged list of transactions that loads the next page as the user scrolls to its end.
 * onCreateView builds the adapter and list and requests the first page. loadData works out the
 * page number from what the adapter already holds, then hands the server's rows to the adapter's
 * addItems. A null row at the end of the adapter stands for the loading row, and the scroll
 * listener watches for it. The isLoading flag is shared between the scroll listener and the
 * request callbacks.
 */
package it.norverix.getyourcashandroid.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import it.norverix.getyourcashandroid.R
import it.norverix.getyourcashandroid.databinding.FragmentTransactionListBinding
import it.norverix.getyourcashandroid.models.GetTransactionRespItem
import it.norverix.getyourcashandroid.ui.adapter.TransactionListAdapter
import it.norverix.getyourcashandroid.ui.base.MainActivityFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class TransactionListFragment : MainActivityFragment() {
    private var _binding: FragmentTransactionListBinding? = null
    /**
     * The !! throws if this is read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTransactionListBinding.inflate(inflater, container, false)

        binding.rvTransactionList.setHasFixedSize(true)
        // The adapter must exist before loadData runs at the end of this method, because loadData
        // reads it and it is lateinit. pageSize is passed so that the adapter's full-page check
        // matches the size each request asks for.
        adapter = TransactionListAdapter(this.activity, pageSize)

        binding.rvTransactionList.adapter = adapter

        val dividerItemDecoration = DividerItemDecoration(
            binding.rvTransactionList.context,
            DividerItemDecoration.VERTICAL
        )
        binding.rvTransactionList.addItemDecoration(dividerItemDecoration)

        val linearLayoutManager = LinearLayoutManager(this.activity)
        binding.rvTransactionList.layoutManager = linearLayoutManager

        binding.rvTransactionList.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The isLoading check stops a second request from starting while one is still in
                // flight. The next page is asked for once the loading row is fully shown; after the
                // last page there is no loading row.
                val layoutManager = recyclerView.layoutManager
                // This is -1 (RecyclerView.NO_POSITION) when no row is fully visible, which the
                // check below rules out before indexing.
                val lastVisible = linearLayoutManager.findLastCompletelyVisibleItemPosition()
                if (!isLoading && layoutManager != null &&
                    lastVisible >= 0 && adapter.getAllItems()[lastVisible] == null) {

                    loadData()
                }
            }
        })

        // Requests the first page. The adapter starts with only the loading row, so that row shows
        // until the answer comes.
        loadData()
        return binding.root
    }

    override fun getTitleBarText(): String {
        return getString(R.string.transactions)
    }

    private val pageSize = 15

    private lateinit var adapter: TransactionListAdapter

    private var isLoading: Boolean = false

    private fun loadData() {
        // Set before the request is queued and cleared in both callbacks, so the flag is released
        // whatever the outcome.
        isLoading = true

        // Example: [null] has 0 loaded rows, and 0 % 15 == 0 gives page 1/15 = 0. Fifteen rows
        // plus the loading row give 16/15 = 1, and thirty plus it give 31/15 = 2. With 22 loaded
        // rows and no loading row, 22 % 15 = 7 takes the else branch: 1 + floorDiv(22, 15) = 2.
        val currentPage: Int = if(adapter.getAllItems().filterNotNull().size % pageSize == 0)
            adapter.getItemCount() / pageSize
        else
            1+Math.floorDiv(adapter.getItemCount(), pageSize)

        getApiService().getTransactionAll(currentPage,pageSize)
            .enqueue(object :Callback<Array<GetTransactionRespItem>> {

            override fun onResponse(
                call: Call<Array<GetTransactionRespItem>>,
                response: Response<Array<GetTransactionRespItem>>) {

                isLoading = false

                // A failed response or a null body adds nothing. The loading row stays, so a later
                // scroll that fully shows it asks for the same page again.
                if (response.isSuccessful) {
                    response.body()?.let {adapter.addItems(it.toList())}
                }
            }

            override fun onFailure(call: Call<Array<GetTransactionRespItem>>, t: Throwable) {
                isLoading = false
            }

        })
    }
}
