// Stand-in for Firebase In-App Messaging (com.google.firebase:firebase-inappmessaging), which no registry serves here.
package com.google.firebase.inappmessaging.model;

/** A message a campaign shows. */
public class InAppMessage {
}
