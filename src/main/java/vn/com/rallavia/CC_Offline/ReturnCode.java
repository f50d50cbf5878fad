/*
 * Maps the integer result codes to user-facing messages: 1 means done, 0 an unknown error, and
 * negative values specific failures. GetMessage switches on the code. Three cases read localized
 * text from Text.pool by a text id, and the rest return fixed English strings. Any code with no
 * case falls through the switch and returns the empty string it started with.
 */
package vn.com.rallavia.CC_Offline;

/**
 * Implementing Cons lets the switch use the k_iTEXT_*_ID constants without qualifying them.
 */
public class ReturnCode implements Cons{
	/**
	 * -1000 stands apart from the consecutive range 1, 0, -1 … -17 used by the other codes.
	 */
	public static final int k_iCANNOT_CONNECT_DB = -1000;
	public static final int k_iDONE = 1;
	public static final int k_iUNKNOWN_ERROR = 0;
	public static final int k_iSIGNIN_FAIL = -1;
	public static final int k_iSIGNUP_EMAIL_ALREADY_EXISTS = -2;
	public static final int k_iSIGNUP_USERNAME_ALREADY_EXISTS = -3;
	public static final int k_iUSER_NOT_FOUND = -4;
	public static final int k_iCAN_NOT_SIGN_IN_ANOTHER_ACCOUNT = -5;
	public static final int k_iCONFIG_NOT_FOUND = -6;
	public static final int k_iCAN_NOT_SIGN_UP_ANOTHER_ACCOUNT = -7;
	public static final int k_iUSER_MUST_SIGN_IN_FIRST = -8;
	public static final int k_iUSER_NOT_PLAY_YET = -9;
	public static final int k_iNOT_ENOUGH_MONEY_TO_PLAY = -10;
	public static final int k_iPLAYERS_NOT_READY = -11;
	public static final int k_iEMAIL_DOES_NOT_EXISTS = -12;
	public static final int k_iCANNOT_SEND_EMAIL = -13;
	public static final int k_iOLD_PASSWORD_IS_WRONG = -14;
	public static final int k_iADD_FRIEND_DENIED = -15;
	public static final int k_iIS_BANNED = -16;
	public static final int k_iSIGNUP_ONCE_A_DAY = -17;
	/**
	 * Codes that need a localized message index into Text.pool. Passing a code with no matching
	 * case returns "" rather than null.
	 */
	public static String GetMessage(int iErrorCode) {
		String sMessage = "";
		switch (iErrorCode) {
		case k_iUNKNOWN_ERROR:
			sMessage = Text.pool[k_iTEXT_UNKNOWN_ERROR_ID];
			break;
		case k_iDONE:
			sMessage = "Done";
			break;
		case k_iSIGNIN_FAIL:
			sMessage = "Sign in failed !";
			break;
		case k_iSIGNUP_EMAIL_ALREADY_EXISTS:
			sMessage = "This email already exists !";
			break;
		case k_iSIGNUP_USERNAME_ALREADY_EXISTS:
			sMessage = "This username already exists !";
			break;
		case k_iUSER_NOT_FOUND:
			sMessage = "User not found !";
			break;
		case k_iCAN_NOT_SIGN_IN_ANOTHER_ACCOUNT:
			sMessage = "Can not sign in two account in the same session !";
			break;
		case k_iCONFIG_NOT_FOUND:
			sMessage = "This config does not exist !";
			break;
		case k_iCAN_NOT_SIGN_UP_ANOTHER_ACCOUNT:
			sMessage = "Can not sign up another account !";
			break;
		case k_iUSER_MUST_SIGN_IN_FIRST:
			sMessage = "User must sign in first !";
			break;
		case k_iUSER_NOT_PLAY_YET:
			sMessage = "User has not played this game yet !";
			break;
		// Both codes fall through to the same localized cannot-start text, so a caller cannot tell
		// them apart from the message alone.
		case k_iNOT_ENOUGH_MONEY_TO_PLAY:
		case k_iPLAYERS_NOT_READY:
			sMessage = Text.pool[k_iTEXT_CANNOT_START_GAME_ID];
			break;
		case k_iEMAIL_DOES_NOT_EXISTS:
			sMessage = "This email does not exist !";
			break;
		case k_iCANNOT_SEND_EMAIL:
			sMessage = "Can not send email !";
			break;
		case k_iOLD_PASSWORD_IS_WRONG:
			sMessage = "Old password is wrong !";
			break;
		case k_iADD_FRIEND_DENIED:
			sMessage = "Adding friend is denied !";
			break;
		case k_iCANNOT_CONNECT_DB:
			sMessage = "Cannot connect to database !";
			break;
		case k_iSIGNUP_ONCE_A_DAY:
			sMessage = Text.pool[k_iTEXT_SIGN_UP_ONCE_PER_DAY_ID];
			break;
		}
		return sMessage;
	}
}
