// Stand-in for the smarteist auto image slider library (com.smarteist.autoimageslider), which no registry serves.
package com.smarteist.autoimageslider;

/** Transition between two slider pages. */
public enum SliderAnimations {
    SIMPLETRANSFORMATION,
    FADETRANSFORMATION,
    DEPTHTRANSFORMATION,
    ZOOMOUTTRANSFORMATION
}
