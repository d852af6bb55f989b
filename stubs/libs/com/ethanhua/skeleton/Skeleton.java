// Stand-in for the skeleton-screen library (com.ethanhua:skeleton), which no registry serves here.
package com.ethanhua.skeleton;

import androidx.recyclerview.widget.RecyclerView;

/** Entry point: placeholder rows shown in a list while its data loads. */
public class Skeleton {

    private Skeleton() {
    }

    public static RecyclerViewSkeletonScreen.Builder bind(RecyclerView recyclerView) {
        return new RecyclerViewSkeletonScreen.Builder(recyclerView);
    }
}
