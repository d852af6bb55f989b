/*
 * Receives the network result for one loadPage call and hands it back to DiscussList. A 404 on the
 * screen's first request switches its status filter and default to "all", stores the new
 * parameters and requests page 0 again, while other errors show a toast. A success caches page 0
 * as "discussdata", parses the items and posts RefreshRunnable to the UI thread.
 */
package in.rennetia.mobile;

import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

class LoadCallback implements JSONArrayRequestListener {

    final DiscussList discussList;
    final String pageKey;
    final boolean showSkeleton;

    @Override
    public void onError(ANError error) {
        // firstLoad is cleared before the retry, so a second 404 is shown as a server error
        // instead of retrying again.
        if (error.getErrorCode() == 404 && discussList.firstLoad) {
            discussList.firstLoad = false;
            discussList.statusFilter = "all";
            discussList.defaultStatus = "all";
            String directionValue = discussList.buildSortParams();
            ApplicationCalss.getInstance().tdb.putString("directiont", directionValue);
            discussList.loadPage("0", true, "");
        } else {
            Toast.makeText(discussList, discussList.getString(R.string.servererror), Toast.LENGTH_LONG).show();
            if (showSkeleton) {
                discussList.skeletonScreen.hide();
            }
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        discussList.firstLoad = false;
        if (pageKey.equals("0")) {
            ApplicationCalss.getInstance().tdb.putString("discussdata", response.toString());
        }
        discussList.parseItems(response.toString());
        discussList.runOnUiThread(new RefreshRunnable(this));
    }

    LoadCallback(DiscussList discussList, String key, boolean skeleton) {
        this.discussList = discussList;
        this.pageKey = key;
        this.showSkeleton = skeleton;
    }
}
