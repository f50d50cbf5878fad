package vn.com.welvorio.framework;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction menu; its title may hold HTML.
 */
public class ActionItem {

	/**
	 * For the pause menu, this id is the item's PauseMenu ordinal.
	 */
	final int m_iActionId;
	final String m_strTitle;
	final Drawable m_Icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		m_iActionId = actionId;
		m_strTitle = title;
		m_Icon = icon;
	}
}
