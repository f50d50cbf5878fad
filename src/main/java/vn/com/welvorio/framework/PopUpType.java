/*
 * The three kinds of popup that can be requested.
 */
package vn.com.welvorio.framework;

public enum PopUpType {
	SHOW_STATUS, DIALOG, SHOW_INFO
}
