/*
 * Parses a hot-program XML string into HotProgramInfo objects with an Android pull parser. The
 * list is returned only when it holds exactly three entries; every other outcome, including an
 * exception, gives null.
 */
package com.evteren.epg.parser;

import android.util.Xml;

import com.evteren.epg.utils.HttpUrlToStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HotProgramInfoParser {

	public static List<HotProgramInfo> getProgramInfos(String resourceStr) {
		List<HotProgramInfo> prlist = null;
		HotProgramInfo p = null;
		// 将xml字符串先转换成流对象，以便进行Pull解析
		InputStream ins = HttpUrlToStream.String2InputStream(resourceStr, "UTF-8");
		// A null stream from String2InputStream skips parsing and returns null.
		if (ins != null) {
			try {
				XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(ins, "UTF-8");// 设置输入流 并指明编码方式
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// A pull parser's first event is START_DOCUMENT, so the list exists before
						// any tag is handled.
						prlist = new ArrayList<HotProgramInfo>(); // 创建一个List集合，保存解析完的节目对象
						break;
					case XmlPullParser.START_TAG:
						if ("programs".equals(parser.getName())) {
							// Each programs element starts a new object. The field tags that
							// follow fill it until the matching end tag adds it to the list.
							p = new HotProgramInfo();// 如果遇到programs节点就new一个节目对象
						} else if ("programid".equals(parser.getName())) {
							// nextText returns the element's text and leaves the parser on its end
							// tag. The next() call below then moves past it, so field end tags
							// never reach the END_TAG case.
							p.setProgramid(parser.nextText());
						} else if ("programmac".equals(parser.getName())) {
							p.setProgrammac(parser.nextText());
						} else if ("programname".equals(parser.getName())) {
							p.setProgramname(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("programs".equals(parser.getName())) {
							prlist.add(p); // 如果遇到programs结束节点就把节目对象添加进集合中，并且置空该节目对象。
							p = null;

						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				ins.close();
				// Any count other than three, such as 0 or 4, falls through to the null return.
				if(prlist != null && prlist.size() == 3){
					return prlist;
				}
			} catch (Exception e) {
				// Parse and I/O errors are printed here, and the method returns null.
				e.printStackTrace();
			}
		}
		return null;
	}
}
