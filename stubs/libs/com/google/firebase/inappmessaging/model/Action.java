// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry serves here.
package com.google.firebase.inappmessaging.model;

/** What tapping a message does: the address it opens. */
public class Action {

    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
