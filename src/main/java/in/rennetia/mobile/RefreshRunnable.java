package in.rennetia.mobile;

/**
 * Runs onLoadComplete on the UI thread with the callback's showSkeleton.
 */
class RefreshRunnable implements Runnable {

    final LoadCallback callback;

    @Override
    public void run() {
        callback.discussList.onLoadComplete(callback.showSkeleton);
    }

    RefreshRunnable(LoadCallback callback) {
        this.callback = callback;
    }
}
