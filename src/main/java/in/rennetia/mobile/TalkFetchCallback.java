/*
 * Receives one page of the talk-list request made by TalkList.fetchTalks. On success it appends
 * the parsed talks through parseTalks and posts a ShowResultsRunnable, which passes this
 * callback's reset flag to showResults on the UI thread. On failure it shows a toast and, for a
 * refresh, hides the skeleton.
 */
package in.rennetia.mobile;

import android.widget.Toast;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;

import org.json.JSONArray;

class TalkFetchCallback implements JSONArrayRequestListener {
    final TalkList talkList;
    final String page;
    final boolean reset;

    TalkFetchCallback(TalkList talkList, String page, boolean reset) {
        this.talkList = talkList;
        this.page = page;
        this.reset = reset;
    }

    @Override
    public void onError(ANError networkError) {
        Toast.makeText(talkList, talkList.getString(R.string.servererror), Toast.LENGTH_LONG).show();
        if (reset) {
            talkList.skeleton.hide();
        }
    }

    @Override
    public void onResponse(final JSONArray result) {
        // the first page is cached for offline use
        if (page.equals("0")) {
            ApplicationCalss.getInstance().tdb.putString("talkdata", result.toString());
        }
        talkList.parseTalks(result.toString());
        talkList.runOnUiThread(new ShowResultsRunnable(this));
    }

}
