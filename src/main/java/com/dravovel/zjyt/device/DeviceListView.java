/*
 * Adds a pull-down refresh header to ListView, driven by a state machine in onTouchEvent that
 * moves through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. The header's top padding
 * follows the finger. changeHeaderByState swaps the arrow, spinner and label for each state, and
 * it hides or opens the header. With no listener set, every touch goes straight to ListView.
 */
package com.dravovel.zjyt.device;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravovel.zjyt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新的设备/无线网络列表。
 * Position 0 is a pull header (refresh_list_header), hidden above the list. When a refresh
 * listener is set, pulling the list down at its top shows the header; released past its height
 * the list shows "正在刷新..." and calls OnRefreshListener.onRefresh(); the caller ends it with
 * onRefreshComplete(), which hides the header and shows the time of the update.
 */
public class DeviceListView extends ListView {

	/**
	 * Header states; only onTouchEvent and onRefreshComplete change state.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header moves by a third of the finger's move. */
	private static final int RATIO = 3;

	private LinearLayout headerView;
	private ProgressBar progressBar;
	private ImageView pullDownImg;
	private ImageView releaseUpImg;
	private TextView tipsText;
	private TextView lastUpdateText;
	private int headerHeight;

	private int state = DONE;
	/**
	 * True once a gesture has started with the list at its top; startY is the finger's Y at that
	 * moment.
	 */
	private boolean isRecored = false;
	private int startY;
	private OnRefreshListener refreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public DeviceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.refresh_list_header, null);
		progressBar = (ProgressBar) headerView.findViewById(R.id.refresh_list_header_progressbar);
		pullDownImg = (ImageView) headerView.findViewById(R.id.refresh_list_header_pull_down);
		releaseUpImg = (ImageView) headerView.findViewById(R.id.refresh_list_header_release_up);
		tipsText = (TextView) headerView.findViewById(R.id.refresh_list_header_text);
		lastUpdateText = (TextView) headerView.findViewById(R.id.refresh_list_header_last_update);
		// Measured without bounds before layout so its natural height is known and can be hidden
		// with a negative top padding of that size.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		// Added as non-selectable, so the header row takes no clicks or selection.
		addHeaderView(headerView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Ends a refresh: hides the header and notes the time of this update. */
	public void onRefreshComplete() {
		state = DONE;
		lastUpdateText.setText("最近更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
		lastUpdateText.setVisibility(View.VISIBLE);
		changeHeaderByState();
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(headerView.getPaddingLeft(), top, headerView.getPaddingRight(),
				headerView.getPaddingBottom());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records only at the top. A gesture that starts lower is picked up in ACTION_MOVE
				// once row 0 is visible.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				// While refreshing, moves pass to ListView and the header stays open.
				if (isRecored && state != REFRESHING) {
					// With a 60px header, a 150px drag gives pulled 50, PULL_TO_REFRESH and top
					// padding -10. A 210px drag gives pulled 70, RELEASE_TO_REFRESH and top
					// padding 10.
					int pulled = (tempY - startY) / RATIO;
					// Dragging back to or above the start hides the header and lets ListView
					// scroll normally.
					if (pulled <= 0) {
						if (state != DONE) {
							state = DONE;
							changeHeaderByState();
						}
					} else {
						int newState = pulled >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
						// Header views change only when the state changes, but the padding updates
						// on every move.
						if (newState != state) {
							state = newState;
							changeHeaderByState();
						}
						setHeaderTop(pulled - headerHeight);
						// Keeps row 0 in view and consumes the move, so the list does not scroll
						// while the header is pulled.
						setSelection(0);
						return true;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing short of the header height cancels. Releasing past it starts a refresh
				// that lasts until onRefreshComplete.
				if (state == PULL_TO_REFRESH) {
					state = DONE;
					changeHeaderByState();
				} else if (state == RELEASE_TO_REFRESH) {
					state = REFRESHING;
					changeHeaderByState();
					refreshListener.onRefresh();
				}
				isRecored = false;
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	private void changeHeaderByState() {
		switch (state) {
		case RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			pullDownImg.setVisibility(View.GONE);
			releaseUpImg.setVisibility(View.VISIBLE);
			tipsText.setText(R.string.pull_to_refresh_release_label);
			break;
		case PULL_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			pullDownImg.setVisibility(View.VISIBLE);
			releaseUpImg.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case REFRESHING:
			// Refreshing pins the header fully open at top padding 0.
			setHeaderTop(0);
			progressBar.setVisibility(View.VISIBLE);
			pullDownImg.setVisibility(View.GONE);
			releaseUpImg.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		default:
			// DONE hides the header above the list again.
			setHeaderTop(-headerHeight);
			progressBar.setVisibility(View.GONE);
			pullDownImg.setVisibility(View.VISIBLE);
			releaseUpImg.setVisibility(View.GONE);
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
