package in.rennetia.mobile;

/**
 * Runs on the UI thread after a list page has been parsed: for the discussion list
 * (LoadCallback) onLoadComplete with the callback's showSkeleton, for the poll and survey list
 * (FetchCallback) updateListUi with the request's clearList flag.
 */
class RefreshRunnable implements Runnable {

    final LoadCallback callback;
    final FetchCallback fetchCallback;

    @Override
    public void run() {
        if (callback != null) {
            callback.discussList.onLoadComplete(callback.showSkeleton);
        } else {
            // The clearList flag of the request becomes updateListUi's isFirstPage.
            fetchCallback.owner.updateListUi(fetchCallback.firstPage);
        }
    }

    RefreshRunnable(LoadCallback callback) {
        this.callback = callback;
        this.fetchCallback = null;
    }

    RefreshRunnable(FetchCallback callback) {
        this.callback = null;
        this.fetchCallback = callback;
    }
}
