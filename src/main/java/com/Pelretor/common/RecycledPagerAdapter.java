/*
 * Turns the ViewPager's add and remove calls into a create-and-bind holder model. Pages the pager
 * destroys are parked in a queue and handed back for the next position instead of being created
 * again. Subclasses supply creation and binding, and the pager uses each holder as its page key.
 */
package com.Pelretor.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.LinkedList;
import java.util.Queue;

public abstract class RecycledPagerAdapter<VH extends RecyclerView.ViewHolder> extends PagerAdapter{
    /**
     * Grows by one for each destroyed page and shrinks by one for each reuse; holders wait here,
     * detached, until polled.
     */
    Queue<VH> destroyedItems = new LinkedList<>();

    public static abstract class ViewHolder {
        final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }


    @Override
    public final Object instantiateItem(ViewGroup container, int position) {

        // Reuse a previously destroyed holder when one is available
        VH holder = destroyedItems.poll();

        if (holder == null) {
            holder = onCreateViewHolder(container);
            onBindViewHolder(holder, position);
            container.addView(holder.itemView);
        } else {
            container.addView(holder.itemView);
            onBindViewHolder(holder, position);
        }

        return holder;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object item) {
        VH holder = (VH) item;
        container.removeView(holder.itemView);
        destroyedItems.add(holder);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return ((RecyclerView.ViewHolder) object).itemView == view;
    }

    public abstract VH onCreateViewHolder(ViewGroup container);

    public abstract void onBindViewHolder(VH holder, int pos);


}
