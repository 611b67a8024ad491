/*
 * Pull-parses a current-program XML string into one NowProgramInfo, reading only up to the first
 * program end tag. Child tags such as pid, pstime, cname, picurl, ptype and js fill the object
 * through nextText. The result is null if the string can't become a stream, no program element
 * appears, or any exception is thrown during parsing.
 */
package com.evteren.epg.parser;

import android.util.Xml;

import com.evteren.epg.utils.HttpUrlToStream;
import com.evteren.pip.data.NowProgramInfo;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class ProgramParser {
	public static NowProgramInfo getProgramInfos(String resourceStr) {
		NowProgramInfo p = null;
		// 将xml字符串先转换成流对象，以便进行Pull解析
		InputStream ins = HttpUrlToStream.String2InputStream(resourceStr, "UTF-8");
	// The try wraps the whole parse, so an exception at any step resets p to null instead of
	// returning a partly filled object.
	try {
		if (ins != null) {
				XmlPullParser parser = Xml.newPullParser();// 由android.util.Xml创建一个XmlPullParser实例
				parser.setInput(ins, "UTF-8");// 设置输入流 并指明编码方式
				// Stays true until the first program end tag; the loop below also stops at the
				// end of the document.
				boolean isEND_TAG = true;
				int eventType = parser.getEventType();
				// 读到第一个program结束节点为止
				while (isEND_TAG && eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						
						// Nothing to create here, because this parser builds a single object when
						// it meets a program tag, not a list.
						break;
					case XmlPullParser.START_TAG:
						if ("program".equals(parser.getName())) {
							p = new NowProgramInfo();// 如果遇到program节点就new一个节目对象
						} else if ("pid".equals(parser.getName())) {
							p.setPid(parser.nextText());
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
						} else if ("date".equals(parser.getName())) {
							p.setDate(parser.nextText());
						} else if ("picurl".equals(parser.getName())) {
							p.setPicurl(parser.nextText());
						} else if ("ptype".equals(parser.getName())) {
							p.setPtype(parser.nextText());
						} else if ("pweekday".equals(parser.getName())) {
							p.setPweekday(parser.nextText());
						} else if ("js".equals(parser.getName())) {
							p.setJs(parser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if ("program".equals(parser.getName())) {
							// Clearing the flag ends the loop after the following next() call, so
							// later program elements are never read. For example, with three
							// programs only the first is returned.
							isEND_TAG = false;
						}
						break;
					default:
						break;
					}
					eventType = parser.next();
				}
				// Also reached when the document ends without a program end tag, in which case p
				// is returned as filled so far.
				ins.close();
				
		} 
	} catch (Exception e) {
			e.printStackTrace();
			p = null;
		}
		return p;
	}
	}
