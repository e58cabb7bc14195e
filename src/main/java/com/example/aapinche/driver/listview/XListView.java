/*
 * Extends ListView with a pull-to-refresh header and a load-more footer, both reported to one
 * IXListViewListener. onTouchEvent measures the vertical drag from the down event. A pull down of
 * more than 60 pixels at the top starts a refresh, and a pull up of the same distance at the last
 * row starts a load. The refreshing and loading flags block a second start until the owner calls
 * stopRefresh or stopLoadMore, which also reset the hint texts. The footer is added only by
 * setPullLoadEnable(true).
 */
package com.example.aapinche.driver.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lanrono_driver.R;

/**
 * A list with a header that refreshes when it is pulled down from the top and a footer that loads
 * the next page when it is tapped or pulled up at the end.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int PULL_DISTANCE = 60;
	private IXListViewListener listener;
	private View header, footer;
	private TextView headerHint, headerTime, footerHint;
	private boolean pullLoadEnable;
	private boolean refreshing, loading;
	/**
	 * -1 means no down event has been seen since the last gesture ended.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		addHeaderView(header);
		footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// The count check keeps the footer from being added twice, but it counts any footer view,
		// not just this one.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footer);
		} else if (!enable) {
			removeFooterView(footer);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE && !refreshing) {
				headerHint.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		// Up, cancel and any other action end the gesture. Down at 500 and up at 580 moves 80,
		// which is over 60, so at the top this refreshes; up at 420 gives -80 and loads more at
		// the last row.
		default:
			float moved = downY < 0 ? 0 : ev.getRawY() - downY;
			downY = -1;
			if (moved > PULL_DISTANCE && getFirstVisiblePosition() == 0) {
				startRefresh();
			} else if (-moved > PULL_DISTANCE
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// Without a listener nothing starts, so the flag is never set with no one to clear it.
		if (!refreshing && listener != null) {
			refreshing = true;
			headerHint.setText(R.string.xlistview_header_hint_loading);
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Footer taps come here too, so they do nothing while pull loading is disabled or a load
		// is running.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText(R.string.xlistview_footer_hint_ready);
			listener.onLoadMore();
		}
	}
}
