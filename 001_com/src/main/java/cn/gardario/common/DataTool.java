/*
 * Fills the single {0} placeholder of a message pattern, with a null pattern or argument becoming
 * empty text.
 */
package cn.gardario.common;

/**
 * Text helpers.
 */
public class DataTool {

	/**
	 * The pattern with every "{0}" replaced by arg (null: "").
	 */
	public static String formatString(String pattern, String arg) {
		if (pattern == null) {
			return "";
		}
		return pattern.replace("{0}", arg == null ? "" : arg);
	}
}
