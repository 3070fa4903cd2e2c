// Stand-in for the kankan android-wheel adapter (no registry serves it): only the members the app calls.

package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the app's wheel adapters: getItem inflates the item layout (or reuses convertView) and,
 * when the item view itself is a TextView, shows getItemText in it. Subclasses then fill in the
 * view further.
 */
public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private final int itemResource;

    protected AbstractWheelTextAdapter(Context context, int itemResource) {
        this.context = context;
        this.itemResource = itemResource;
    }

    /**
     * Every index gets a view here, even one outside 0 to getItemsCount() - 1, for which the
     * kankan adapter returns null.
     */
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null
                ? convertView
                : LayoutInflater.from(context).inflate(itemResource, parent, false);
        if (view instanceof TextView) {
            CharSequence text = getItemText(index);
            ((TextView) view).setText(text == null ? "" : text);
        }
        return view;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Would tell the wheel its data changed; no wheel view listens in this app, so nothing to do. */
    protected void notifyDataInvalidatedEvent() {
    }
}
