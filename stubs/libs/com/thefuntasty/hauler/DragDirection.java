// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves.
package com.thefuntasty.hauler;

/** The way a HaulerView was dragged away. */
public enum DragDirection {
    UP,
    DOWN
}
