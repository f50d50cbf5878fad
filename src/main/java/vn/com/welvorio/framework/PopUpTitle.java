/*
 * The three kinds of title a popup can be given.
 */
package vn.com.welvorio.framework;

public enum PopUpTitle {
	ERROR, INFO, DIALOG
}
