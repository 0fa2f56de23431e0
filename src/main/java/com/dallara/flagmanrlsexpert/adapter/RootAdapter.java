package com.dallara.flagmanrlsexpert.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base adapter over a list of objects; a null list means no rows.
 */
public abstract class RootAdapter<T> extends BaseAdapter {
    private List<T> objects;

    /**
     * Only stores the list; callers notify when they are ready.
     */
    public void setObjects(List<T> objects) {
        this.objects = objects;
    }

    public List<T> getObjects() {
        return objects;
    }

    public void addObjects(List<T> objects) {
        // Requires setObjects to have set a list that can grow. A null list throws here.
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return objects == null ? 0 : objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids move when rows are inserted or removed.
        return position;
    }
}
