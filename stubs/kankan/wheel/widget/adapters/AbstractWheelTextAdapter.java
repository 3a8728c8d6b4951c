// Stand-in for the android-wheel library: an adapter whose items are TextViews inflated from a layout.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	private final Context mContext;
	private final int mItemResource;

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		mContext = context;
		mItemResource = itemResource;
	}

	protected abstract CharSequence getItemText(int index);

	/**
	 * The library returns null for an out-of-range index; this stub does not check.
	 */
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(mItemResource, parent, false);
		}
		view.setText(getItemText(index));
		return view;
	}
}
