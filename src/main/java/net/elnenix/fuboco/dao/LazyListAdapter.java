/*
 * Base adapter that serves rows straight from a greenDAO LazyList and owns that list, closing it
 * when a new one is swapped in.
 */
package net.elnenix.fuboco.dao;

import android.widget.BaseAdapter;

import de.greenrobot.dao.query.LazyList;

/**
 * Adapter over a greenDAO LazyList. Replacing the list closes the old one, whose cursor stays open
 * until then. Subclasses supply getItemId and getView.
 */
public abstract class LazyListAdapter<T> extends BaseAdapter {

    private LazyList<T> lazyList;

    public void replaceLazyList(LazyList<T> newList) {
        if (lazyList != null) {
            lazyList.close();
        }
        lazyList = newList;
        // Notifying after the swap makes the attached list view query getCount and getItem again
        // on the new data.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first replaceLazyList the list is null and the adapter reports zero rows.
        return lazyList == null ? 0 : lazyList.size();
    }

    @Override
    public T getItem(int position) {
        return lazyList.get(position);
    }
}
