// Stand-in for the skeleton-screen library (com.ethanhua:skeleton), which no registry serves here.
package com.ethanhua.skeleton;

/** Placeholders in place of a view's content: show() puts them up, hide() brings the content back. */
public interface SkeletonScreen {
    void show();

    void hide();
}
