// Stand-in for the Fast Android Networking library (com.androidnetworking), which no registry serves.
package com.androidnetworking.common;

/** Priority of a request; requests of this stand-in all run at once, so it is only kept. */
public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
