/*
 * Receives the reply to one page request from BlogList.fetchBlogs, keeping the page number and
 * skeleton flag it was sent with. On success it caches page 0, appends the posts to the shared
 * list and posts onPageLoaded to the UI thread. On failure it shows a server-error toast and
 * removes the skeleton.
 */
package in.rennetia.mobile;

import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

class PageFetchCallback implements JSONArrayRequestListener {
    final BlogList blogList;
    final String pageNumber;
    final boolean showSkeleton;

    PageFetchCallback(BlogList list, String page, boolean showSkel) {
        this.blogList = list;
        this.pageNumber = page;
        this.showSkeleton = showSkel;
    }

    @Override
    public void onError(ANError error) {
        Toast.makeText(blogList, blogList.getString(R.string.servererror), Toast.LENGTH_LONG).show();
        // The skeleton exists only when the request was a fresh load, so it is hidden only in that
        // case.
        if (showSkeleton) blogList.skeletonLoader.hide();
    }

    @Override
    public void onResponse(JSONArray array) {
        // The first page is cached for offline use
        if (pageNumber.equals("0")) ApplicationCalss.getInstance().tdb.putString("blogdata", array.toString());
        blogList.parseBlogs(array.toString());
        // View updates must run on the main thread; runOnUiThread runs the update at once if
        // already there, and otherwise queues it.
        blogList.runOnUiThread(new PageLoadedRunnable(this));
    }
}
