/*
 * Pull-parses a search-result XML string, collecting one HotSearchProgram per program element. It
 * returns only the first of them, or null when no program was found, the string couldn't become a
 * stream, or parsing threw.
 */
package com.evteren.epg.parser;

import android.util.Xml;

import com.evteren.epg.utils.HttpUrlToStream;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class HotSearchProgramParser {

	public static HotSearchProgram getProgramInfos(String resourceStr) {
		List<HotSearchProgram> prlist = null;
		HotSearchProgram p = null;
		// 将xml字符串先转换成流对象，以便进行Pull解析
		InputStream ins = HttpUrlToStream.String2InputStream(resourceStr, "UTF-8");
		if (ins != null) {
			try {
				XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(ins, "UTF-8");// 设置输入流 并指明编码方式
				int eventType = parser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						// Created on the parser's opening START_DOCUMENT event, before any tag is
						// read.
						prlist = new ArrayList<HotSearchProgram>(); // 创建一个List集合，保存解析完的节目对象
						break;
					case XmlPullParser.START_TAG:
						if ("program".equals(parser.getName())) {
							// Each program element starts a new object. Its date, pstime, pftime,
							// pn, cname and cid children fill it through nextText, which leaves
							// the parser on the child's end tag.
							p = new HotSearchProgram();// 如果遇到program节点就new一个节目对象
						} else if ("date".equals(parser.getName())) {
							p.setDate(parser.nextText());
						} else if ("pstime".equals(parser.getName())) {
							p.setPstime(parser.nextText());
						} else if ("pftime".equals(parser.getName())) {
							p.setPftime(parser.nextText());
						} else if ("pn".equals(parser.getName())) {
							p.setPn(parser.nextText());
						} else if ("cname".equals(parser.getName())) {
							p.setCname(parser.nextText());
						} else if ("cid".equals(parser.getName())) {
							p.setCid(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("program".equals(parser.getName())) {
							// The end of a program element stores the finished object and clears p
							// before the next program begins.
							prlist.add(p); // 如果遇到program结束节点就把节目对象添加进集合中，并且置空该节目对象。
							p = null;

						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				ins.close();
				// Every program is collected, but only index 0 is returned. With three program
				// elements, the second and third are dropped.
				if(prlist != null && prlist.size() > 0){
					return prlist.get(0);
				}
			} catch (Exception e) {
				// Exceptions are printed and the method falls through to null.
				e.printStackTrace();
			}
		}
		return null;
	}
}
