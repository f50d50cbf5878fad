package vn.com.rallavia.CC_Offline;

/**
 * A point of the puzzle editor: a board point, or a tray slot when y is negative.
 */
public class Coordinate {
	/**
	 * Fields are compared one by one; the class keeps no equality of its own.
	 */
	public int x;
	public int y;
}
