/*
 * Generic ListView adapter. getView inflates layoutId for new rows and wraps each in a ViewHolder
 * that stores itself as the row's tag. Recycled rows reuse that holder, which is passed with the
 * item to the subclass's convert.
 */
package com.zenvono.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A list adapter over {@code List<T>}; each row is the layout {@code layoutId}, filled by convert. */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    private final List<T> list;

    public BaseListAdapter(Context context, int layoutId, List<T> list) {
        this.context = context;
        this.layoutId = layoutId;
        this.list = list;
    }

    public Context getContext() {
        return context;
    }

    public abstract void convert(ViewHolder holder, T item);

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before its data exists.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null
                ? new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))
                : (ViewHolder) convertView.getTag();
        convert(holder, getItem(position));
        return holder.getConvertView();
    }
}
