// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves.
package com.thefuntasty.hauler;

/** Told when the user drags a HaulerView far enough to dismiss it. */
public interface OnDragDismissedListener {
    void onDismissed(DragDirection dragDirection);
}
