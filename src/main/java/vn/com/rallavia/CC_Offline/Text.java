package vn.com.rallavia.CC_Offline;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import vn.com.welvorio.framework.Game;

/**
 * ----------------------------------------------------------------------------
 * Text: Class này sẽ giữ nội dung của những chuỗi để hiển thị mà được lưu trong
 * file text.xml
 * ----------------------------------------------------------------------------
 */
public class Text implements Cons {

	public static final String k_strTEXT_FILE = "txt/text.xml";

	// Những loại ngôn ngữ mà chương trình hỗ trợ
	public static final int k_iVN_LANGUAGE = 0;
	public static final int k_iEN_LANGUAGE = 1;

	// Tên thuộc tính trong file xml ứng với từng ngôn ngữ
	private static final String[] TAG = { "VN", "EN" };

	// Ngôn ngữ hiện tại mà chương trình đang dùng
	private static int s_iCurrLang = -1;

	// Mảng các nội dung
	public static String[] pool = new String[k_iTEXT_NUM];

	static {
		// Because s_iCurrLang starts at -1, this first call always triggers LoadText when the
		// class is initialized.
		SetCurrLanguage(k_iVN_LANGUAGE);
	}

	public static int GetCurrLanguage() {
		return s_iCurrLang;
	}

	public static void SetCurrLanguage(int iCurrLang) {
		if (s_iCurrLang != iCurrLang) {
			// Đặt ngôn ngữ mới cho màn hình đang chạy
			s_iCurrLang = iCurrLang;
			// Load lại nội dung tương ứng với ngôn ngữ mới
			LoadText();
		}
	}

	private static void LoadText() {
		// A fresh array is built on each reload, so stale entries never survive a language switch.
		pool = new String[k_iTEXT_NUM];

		try {
			InputStream inputstream = Game.s_assets.open(k_strTEXT_FILE);

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(inputstream, "UTF-8");
			int cnt = 0;
			while (xpp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xpp.getEventType() == XmlPullParser.START_TAG
						&& xpp.getName().equals("str")) {
					// Entries are stored in document order, so a string's index is the position of
					// its "str" element among all "str" elements; with fewer than k_iTEXT_NUM such
					// elements the rest stay null, and more would overflow the array.
					pool[cnt++] = xpp.getAttributeValue(null, TAG[s_iCurrLang]);
				}
				xpp.next();
			}
			inputstream.close();
		} catch (Exception e) {
			// Any asset or parse failure is rethrown unchecked, keeping only the original
			// exception's text.
			throw new IllegalArgumentException(e.toString());
		}
	}

}
