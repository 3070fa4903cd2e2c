/*
 * A list adapter that forwards every call unchanged to a wrapped adapter, except getView, which
 * runs FontManager.applyFontRecursive on rows the wrapped adapter newly creates. DialogStyler puts
 * it over an alert dialog's list. Observers are registered on the wrapped adapter itself, so its
 * change notices reach the list directly, and getWrappedAdapter returns the original.
 */
package com.priravik.priravik.l.fonts;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

public class TypefacedListAdapter implements WrapperListAdapter {

	/**
	 * Must be non-null, because every method dereferences it without a check.
	 */
	private final ListAdapter wrapped;

	public TypefacedListAdapter(ListAdapter adapter) {
		wrapped = adapter;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = wrapped.getView(position, convertView, parent);
		// A recycled row was styled and tagged when it was first created, so only a view different
		// from convertView is processed. An adapter that ignores convertView gets every row it
		// returns processed.
		if (v != convertView) {
			FontManager.applyFontRecursive(v);
		}
		return v;
	}

	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return wrapped;
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public boolean isEmpty() {
		return wrapped.isEmpty();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}
}
