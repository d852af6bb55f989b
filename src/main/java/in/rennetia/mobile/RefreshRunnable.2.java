package in.rennetia.mobile;

// ===== CLASS: RefreshRunnable =====
class RefreshRunnable implements Runnable {

    final FetchCallback callback;
    RefreshRunnable(FetchCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        // The clearList flag of the request becomes updateListUi's isFirstPage.
        callback.owner.updateListUi(callback.firstPage);
    }
}
