package vn.com.welvorio.framework;

/**
 * What the user chose in a popup. The caller name is kept as the very String given, since the
 * screens compare it by reference.
 */
public class PopUpResult {

	/**
	 * Each field stays null until its setter is called.
	 */
	private String m_strCallerName;
	private PopUpIcon m_ChosenIcon;
	private String m_strInput;

	public void setCallerName(String callerName) {
		// Stored as given, so comparing by reference still matches the caller's own String.
		m_strCallerName = callerName;
	}

	public String getCallerName() {
		return m_strCallerName;
	}

	public void setChosenIcon(PopUpIcon icon) {
		m_ChosenIcon = icon;
	}

	public PopUpIcon getChosenIcon() {
		return m_ChosenIcon;
	}

	public void setInput(String input) {
		m_strInput = input;
	}

	public String getInput() {
		return m_strInput;
	}
}
