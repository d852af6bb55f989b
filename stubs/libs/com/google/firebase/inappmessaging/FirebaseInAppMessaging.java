// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry serves here.
package com.google.firebase.inappmessaging;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-app messages shown on analytics events. No campaign is served here, so a triggered event
 * displays nothing; the click listeners are kept for the messages that would show.
 */
public class FirebaseInAppMessaging {

    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private final List<FirebaseInAppMessagingClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private boolean suppressed;

    private FirebaseInAppMessaging() {
    }

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Listeners are only stored here and messageClicked is never called, whereas the library calls
     * them when the user taps the action of a message it displayed.
     */
    public void addClickListener(FirebaseInAppMessagingClickListener listener) {
        clickListeners.add(listener);
    }

    /** True keeps messages from showing until it is set back to false. */
    public void setMessagesSuppressed(Boolean suppress) {
        suppressed = Boolean.TRUE.equals(suppress);
    }

    /** Shows the campaign that waits for this event (unless suppressed); none is served here. */
    public void triggerEvent(String eventName) {
    }
}
