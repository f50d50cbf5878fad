package vn.com.welvorio.framework;

public class Font {

	/**
	 * Fills each "%s" of the template, in order, with the next value.
	 */
	public static String replaceWithValue(String template, Object[] values) {
		StringBuilder result = new StringBuilder();
		int from = 0;
		for (Object value : values) {
			int at = template.indexOf("%s", from);
			// Values beyond the last "%s" are dropped.
			if (at < 0) {
				break;
			}
			result.append(template, from, at).append(String.valueOf(value));
			from = at + 2;
		}
		// Placeholders left unfilled stay as "%s" in the result.
		return result.append(template.substring(from)).toString();
	}
}
