/*
 * Which popup icon a PopUpResult records as the user's choice.
 */
package vn.com.welvorio.framework;

public enum PopUpIcon {
	NULL, OK, CANCEL
}
