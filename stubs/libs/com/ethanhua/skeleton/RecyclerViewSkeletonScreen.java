// Stand-in for the skeleton-screen library (com.ethanhua:skeleton), which no registry serves here.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows count rows of a placeholder layout in a RecyclerView in place of its adapter, and puts the
 * real adapter back on hide(). The shimmer settings are kept; this stand-in draws no shimmer.
 */
public class RecyclerViewSkeletonScreen implements SkeletonScreen {

    private final RecyclerView recyclerView;
    private final RecyclerView.Adapter<?> actualAdapter;
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> skeletonAdapter;
    private final boolean frozen;

    private RecyclerViewSkeletonScreen(Builder b) {
        recyclerView = b.recyclerView;
        actualAdapter = b.actualAdapter;
        frozen = b.frozen;
        final int layout = b.itemResID;
        final int count = b.itemCount;
        skeletonAdapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
                return new RecyclerView.ViewHolder(v) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return count;
            }
        };
    }

    @Override
    public void show() {
        recyclerView.setAdapter(skeletonAdapter);
        if (!recyclerView.isComputingLayout() && frozen) {
            recyclerView.setLayoutFrozen(true);
        }
    }

    @Override
    public void hide() {
        // Only restores the adapter while the skeleton adapter is still set, so a second hide, or
        // an adapter swapped in since show(), is left alone. The library sets the saved adapter
        // back on every hide.
        if (recyclerView.getAdapter() == skeletonAdapter) {
            recyclerView.setLayoutFrozen(false);
            recyclerView.setAdapter(actualAdapter);
        }
    }

    /** Settings of a skeleton screen; show() builds it and puts it up. */
    public static class Builder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> actualAdapter;
        private int itemResID;
        private int itemCount = 10;
        private boolean shimmer = true;
        private boolean frozen = true;
        private int duration = 1000;
        private int angle = 20;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder adapter(RecyclerView.Adapter<?> adapter) {
            this.actualAdapter = adapter;
            return this;
        }

        public Builder load(int skeletonLayoutResID) {
            this.itemResID = skeletonLayoutResID;
            return this;
        }

        public Builder shimmer(boolean shimmer) {
            this.shimmer = shimmer;
            return this;
        }

        public Builder count(int itemCount) {
            this.itemCount = itemCount;
            return this;
        }

        public Builder frozen(boolean frozen) {
            this.frozen = frozen;
            return this;
        }

        public Builder duration(int shimmerDuration) {
            this.duration = shimmerDuration;
            return this;
        }

        public Builder angle(int shimmerAngle) {
            this.angle = shimmerAngle;
            return this;
        }

        public RecyclerViewSkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
