// Stand-in for the Fast Android Networking library (com.amitshekhar.android:android-networking), which no registry serves here.
package com.androidnetworking.common;

/** Priority of a request. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
