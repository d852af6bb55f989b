// Stand-in for the smarteist auto image slider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** How the page indicator moves between pages. */
public enum IndicatorAnimationType {
    NONE,
    COLOR,
    SCALE,
    WORM,
    SLIDE,
    FILL,
    THIN_WORM,
    DROP,
    SWAP,
    SCALE_DOWN
}
