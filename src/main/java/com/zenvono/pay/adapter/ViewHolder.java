/*
 * Wraps one list row, sets itself as the row's tag so adapters can recover it, and caches child
 * views by id after the first lookup.
 */
package com.zenvono.pay.adapter;

import android.util.SparseArray;
import android.view.View;

/** One list row and a cache of its child views by id. */
public class ViewHolder {
    private final View convertView;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    public View getConvertView() {
        return convertView;
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is also stored, but since get returns null for it, that id is looked
            // up again next time.
            views.put(viewId, view);
        }
        return view;
    }
}
