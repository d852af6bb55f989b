/*
 * Posted by TalkFetchCallback so that TalkList.showResults runs on the UI thread with the
 * callback's reset flag.
 */
package in.rennetia.mobile;

class ShowResultsRunnable implements Runnable {
    final TalkFetchCallback callback;

    ShowResultsRunnable(TalkFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.talkList.showResults(callback.reset);
    }
}
