/*
 * Turns raw touches on a RecyclerView into tap and long-press callbacks carrying the touched row's
 * adapter position, by feeding the touch events to a GestureDetector. onInterceptTouchEvent keeps
 * the latest RecyclerView in a field that onLongPress later reads, so a long press is reported
 * only after a touch has passed through onInterceptTouchEvent.
 */
package app.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Reports taps and long presses on a RecyclerView's rows, with the row's adapter position. */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

	public interface OnItemClickListener {
		void onClick(View view, int position);

		void onLongClick(View view, int position);
	}

	private final GestureDetector gestureDetector;
	private final OnItemClickListener clickListener;
	private RecyclerView recyclerView;

	public RecyclerTouchListener(Context context, final OnItemClickListener clickListener) {
		this.clickListener = clickListener;
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Returning true makes gestureDetector.onTouchEvent answer true for the up event
				// of a single tap, and that answer is what triggers onClick below.
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
				if (child != null) {
					clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
				}
			}
		});
	}

	@Override
	public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
		// Stored before the detector runs, because onLongPress fires later and needs the view to
		// find the child under the finger.
		recyclerView = rv;
		View child = rv.findChildViewUnder(e.getX(), e.getY());
		// Touches over empty space never reach the detector.
		if (child != null && gestureDetector.onTouchEvent(e)) {
			clickListener.onClick(child, rv.getChildAdapterPosition(child));
		}
		// Returning false lets the touches keep flowing to the RecyclerView, so scrolling and the
		// rows' own handling still work.
		return false;
	}

	@Override
	public void onTouchEvent(RecyclerView rv, MotionEvent e) {
	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}
}
