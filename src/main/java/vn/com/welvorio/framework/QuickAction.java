/*
 * Builds a PopupWindow from the popup_vertical layout and adds one inflated action_item row per
 * ActionItem to its tracks group. The item list and the rows stay in step by index: row i shows
 * item i, and changeActionItem swaps both at the same place. A row's click looks its item up by
 * position at click time, so a replaced item reports its own action id. show measures the content
 * first, so the menu can be placed below or above its anchor.
 */
package vn.com.welvorio.framework;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.rallavia.CC_Offline.R;

/**
 * A popup menu anchored to a view, its items listed top to bottom in the order added. A click
 * closes it, unless it was made to stay open.
 */
public class QuickAction {

	/**
	 * Given the menu, the row's position and the action id of the item at that position when the
	 * click happens.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	private final LayoutInflater m_Inflater;
	private final PopupWindow m_Window;
	private final ViewGroup m_Tracks;
	private final boolean m_isStayOpen;
	/**
	 * Holds the items in the same order as the child rows of m_Tracks; CreateRow reads from it by
	 * index.
	 */
	private final List<ActionItem> m_lstItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener m_Listener;

	public QuickAction(Context context, int orientation) {
		this(context, orientation, false);
	}

	public QuickAction(Context context, int orientation, boolean stayOpen) {
		m_isStayOpen = stayOpen;
		m_Inflater = LayoutInflater.from(context);
		View root = m_Inflater.inflate(R.layout.popup_vertical, null);
		m_Tracks = (ViewGroup) root.findViewById(R.id.tracks);
		// The last argument makes the window focusable. With a background set and outside touches
		// allowed, a touch outside the window closes it.
		m_Window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		m_Window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		m_Window.setOutsideTouchable(true);
	}

	public void addActionItem(ActionItem item) {
		m_lstItems.add(item);
		// The new item is already in the list, so its position is size - 1, and its row goes at
		// the end of the group.
		m_Tracks.addView(CreateRow(m_lstItems.size() - 1));
	}

	/**
	 * Replaces the item at pos, and its row while the menu shows.
	 */
	public void changeActionItem(ActionItem item, int pos) {
		// pos must already exist; otherwise set throws before any row is touched. Removing and
		// re-adding at the same index keeps the other rows in place.
		m_lstItems.set(pos, item);
		m_Tracks.removeViewAt(pos);
		m_Tracks.addView(CreateRow(pos), pos);
	}

	private View CreateRow(final int pos) {
		ActionItem item = m_lstItems.get(pos);
		View row = m_Inflater.inflate(R.layout.action_item, m_Tracks, false);
		((ImageView) row.findViewById(R.id.iv_icon)).setImageDrawable(item.m_Icon);
		((TextView) row.findViewById(R.id.tv_title)).setText(Html.fromHtml(item.m_strTitle));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_Listener != null) {
					// Reading the list at click time means that after changeActionItem on this
					// position, the new item's id is reported, not the old one.
					m_Listener.onItemClick(QuickAction.this, pos, m_lstItems.get(pos).m_iActionId);
				}
				if (!m_isStayOpen) {
					dismiss();
				}
			}
		});
		return row;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		m_Listener = listener;
	}

	/**
	 * Shows the menu below the anchor, or above it when there is no room below.
	 */
	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationInWindow(location);
		View root = m_Window.getContentView();
		// Measuring with no limits gives the content's natural height before it is shown, which
		// the fit test below needs.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int y = location[1] + anchor.getHeight();
		// For example, an anchor at y 900 that is 40 high, with a 300-high menu in a 1200-high
		// root: 940 + 300 > 1200, so the menu goes to 900 - 300 = 600. It never goes above 0.
		if (y + root.getMeasuredHeight() > anchor.getRootView().getHeight()) {
			y = Math.max(0, location[1] - root.getMeasuredHeight());
		}
		m_Window.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
	}

	public void dismiss() {
		m_Window.dismiss();
	}
}
