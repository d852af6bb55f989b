// Stand-in for the hauler library (com.thefuntasty.hauler), which no registry serves here.
package com.thefuntasty.hauler;

/** Which way a view was dragged off the screen. */
public enum DragDirection {
    UP, DOWN
}
