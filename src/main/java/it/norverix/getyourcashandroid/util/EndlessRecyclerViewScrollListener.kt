/*
 * Triggers paged loading as a RecyclerView nears its end: onScrolled reads the item count and last
 * visible position from the layout manager given to the constructor, and calls the subclass's
 * onLoadMore once that position comes within visibleThreshold of the end. The loading flag and
 * previousTotalItemCount allow one outstanding request until the adapter's count grows. resetState
 * returns all paging state to its starting values.
 */
package it.norverix.getyourcashandroid.util

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

abstract class EndlessRecyclerViewScrollListener : RecyclerView.OnScrollListener {
    // The current offset index of data you have loaded
    private var currentPage = 0
    // The total number of items in the dataset after the last load
    private var previousTotalItemCount = 0
    // Sets the starting page index
    private var startingPageIndex = 0
    // The minimum amount of items to have below your current scroll position
    // before loading more.
    private var visibleThreshold = 5
    // True if we are still waiting for the last set of data to load.
    private var loading = true

    var mLayoutManager: RecyclerView.LayoutManager

    constructor(layoutManager: GridLayoutManager) {
        this.mLayoutManager = layoutManager
        // Scales the lead by columns, e.g. 3 spans give 5 * 3 = 15 items.
        visibleThreshold *= layoutManager.spanCount
    }

    constructor(layoutManager: LinearLayoutManager) {
        this.mLayoutManager = layoutManager
    }

    constructor(layoutManager: StaggeredGridLayoutManager) {
        this.mLayoutManager = layoutManager
        visibleThreshold *= layoutManager.spanCount
    }

    /**
     * Returns the largest per-span last position, e.g. [7, 9, 8] gives 9; an empty array gives 0.
     */
    fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0

        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }

        return maxSize
    }

    override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
        val totalItemCount = mLayoutManager.itemCount
        var lastVisibleItemPosition = 0
        val layoutManager = mLayoutManager

        // GridLayoutManager extends LinearLayoutManager, so those two branches behave the same.
        if (layoutManager is StaggeredGridLayoutManager) {
            val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions)
        } else if (layoutManager is GridLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        }

        // A shrinking count means the data was replaced, so paging restarts; an empty list re-arms
        // loading so the next non-empty count counts as loaded.
        if (totalItemCount < previousTotalItemCount) {
            this.currentPage = this.startingPageIndex
            this.previousTotalItemCount = totalItemCount

            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        // The wait ends only when the count grows past the last recorded total.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }

        // E.g. threshold 5 and 20 items: position 16 gives 21 > 20, so page 1 is requested and
        // loading blocks repeats.
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            currentPage++
            onLoadMore(currentPage, totalItemCount, view)
            loading = true
        }
    }

    fun resetState() {
        this.currentPage = this.startingPageIndex
        this.previousTotalItemCount = 0
        this.loading = true
    }

    abstract fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView)
}
