/*
 * Hands a finished page request back to BlogList.onPageLoaded, with the skeleton flag it was made
 * with, for posting to the UI thread.
 */
package in.rennetia.mobile;

class PageLoadedRunnable implements Runnable {
    final PageFetchCallback callback;

    PageLoadedRunnable(PageFetchCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.blogList.onPageLoaded(callback.showSkeleton);
    }
}
