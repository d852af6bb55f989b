// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves here.
package com.thefuntasty.hauler;

/** Told when the user has dragged a HaulerView far enough to dismiss it. */
public interface OnDragDismissedListener {
    void onDismissed(DragDirection dragDirection);
}
