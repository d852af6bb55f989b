/*
 * Watches downward scrolls of the video list and asks TimelineWebview for the next page once the
 * last item comes into view. It reads TimelineWebview's nextPageToken and hasMorePages, and clears
 * hasMorePages before fetching so that later scroll events don't start a duplicate request.
 */
package `in`.rennetia.mobile

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

// Loads the next page of videos when the list is scrolled down to its end
class FeedScrollListener(private val layoutManager: RecyclerView.LayoutManager, private val webview: TimelineWebview) : RecyclerView.OnScrollListener() {


    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Only downward scrolls (positive dy) can reach the end, so upward and horizontal scrolls
        // are ignored.
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val recycler = (webview.findViewById<RecyclerView>(R.id.recyclerViewFeed).layoutManager as LinearLayoutManager)
            val pastVisiblesItems = recycler.findFirstVisibleItemPosition()

            // An empty token means the last response had no further page, and a false hasMorePages
            // means a fetch is already running.
            if (webview.nextPageToken != "" && webview.hasMorePages) {
                // With 6 children on screen, the first visible at position 44 and 50 items in
                // total, 6 + 44 = 50 ≥ 50, so the next page is requested.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    webview.hasMorePages = false
                    webview.fetchVideos(1)
                }
            }
        }
    }
}
