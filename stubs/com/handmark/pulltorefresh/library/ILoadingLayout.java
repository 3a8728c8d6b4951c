// Stand-in for the PullToRefresh library: the label part of the loading layout.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setLastUpdatedLabel(CharSequence label);
}
