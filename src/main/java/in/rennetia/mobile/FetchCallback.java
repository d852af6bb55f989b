/*
 * Receives the JSON array reply for one page requested by PollSurveyList.loadPolls. On success it
 * caches the page "0" text under "polldata", appends the polls through owner.parseSurveys and
 * posts a RefreshRunnable to the UI thread. A 404 while owner.canRetry is set widens the filter to
 * status "all", stores it under "directiont" and reloads page "0" once; any other error shows a
 * toast.
 */
package in.rennetia.mobile;

import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

// ===== CLASS: FetchCallback =====
class FetchCallback implements JSONArrayRequestListener {
    final PollSurveyList owner;
    final String page;
    final boolean firstPage;

    FetchCallback(PollSurveyList owner, String page, boolean firstPage) {
        this.owner = owner;
        this.page = page;
        this.firstPage = firstPage;
    }

    @Override
    public void onError(ANError error) {
        if (error.getErrorCode() == 404 && owner.canRetry) {

            // Cleared before retrying, so a second 404 goes to the toast branch.
            owner.canRetry = false;

            owner.statusFilter = "all";
            owner.defaultStatus = "all";

            String filCond = owner.buildFilterQuery();
            ApplicationCalss.getInstance().tdb.putString("directiont", filCond);

            // Retry once
            owner.loadPolls("0", true, "");

        } else {
            Toast.makeText(owner, owner.getString(R.string.servererror), Toast.LENGTH_LONG).show();
            // firstPage carries the clearList flag, which is the only case where a skeleton was
            // shown.
            if (firstPage) owner.skeletonScreen.hide();
        }
    }

    @Override
    public void onResponse(JSONArray response) {
        // No retry after a successful call
        owner.canRetry = false;

        if (page.equals("0")) {
            ApplicationCalss.getInstance().tdb.putString("polldata", response.toString());
        }

        owner.parseSurveys(response.toString());
        owner.runOnUiThread(new RefreshRunnable(this));
    }
}
