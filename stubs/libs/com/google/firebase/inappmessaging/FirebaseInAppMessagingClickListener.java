// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry serves here.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.Action;
import com.google.firebase.inappmessaging.model.InAppMessage;

/** Told when the user taps an in-app message's action. */
public interface FirebaseInAppMessagingClickListener {
    void messageClicked(InAppMessage inAppMessage, Action action);
}
