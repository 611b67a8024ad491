/*
 * Parses an LRC lyric file into time-ordered Sentence objects. read decodes the bytes. parse takes
 * an optional global offset and the leading time tags of each line, makes one sentence per tag,
 * sorts them and ends each sentence where the next begins. The constructor's fallback also covers
 * a file that fails to read.
 */
package com.raltenex.haier.filefly.music.lyric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 一首歌的 LRC 歌词：每行 "[mm:ss.xx]文字" (一行可有几个时间标签，[offset:毫秒] 整体调整时间)。
 * The file is read as UTF-8, or as GBK when it is not valid UTF-8. list holds the sentences in
 * time order; without a file or a timed line it holds one sentence, the song's name.
 */
public class Lyric {

	private static final Pattern TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");
	private static final Pattern OFFSET = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

	public List<Sentence> list = new ArrayList<Sentence>();

	public Lyric(File file, PlayListItem info) {
		if (file != null && file.isFile()) {
			try {
				parse(read(file));
			} catch (IOException e) {
				// Drops anything partly parsed so the fallback below applies.
				list.clear();
			}
		}
		if (list.isEmpty()) {
			list.add(new Sentence(info.getName(), 0, Long.MAX_VALUE));
		}
	}

	private void parse(String text) {
		long offset = 0;
		Matcher o = OFFSET.matcher(text);
		if (o.find()) {
			offset = Long.parseLong(o.group(1));
		}
		for (String line : text.split("\r?\n|\r")) {
			Matcher m = TAG.matcher(line);
			List<Long> times = new ArrayList<Long>();
			int end = 0;
			// Only tags at the very start of the line, placed back to back, count; a tag after the
			// text or after a gap ends the scan.
			while (m.find() && m.start() == end) {
				long ms = (Long.parseLong(m.group(1)) * 60 + Long.parseLong(m.group(2))) * 1000;
				if (m.group(3) != null) {
					String f = m.group(3);
					// The fraction is scaled by its digit count: "5" and "50" both give 500 ms, so
					// [01:02.5] becomes 62,500 ms.
					ms += f.length() == 1 ? Long.parseLong(f) * 100 : f.length() == 2 ? Long.parseLong(f) * 10 : Long.parseLong(f);
				}
				// Subtracting the offset moves every time earlier by that many ms, never below 0.
				times.add(Math.max(0, ms - offset));
				end = m.end();
			}
			// A line without a leading tag adds nothing, because times stays empty.
			String content = line.substring(end).trim();
			for (long t : times) {
				list.add(new Sentence(content, t, Long.MAX_VALUE));
			}
		}
		// Collections.sort is stable, so sentences with equal times keep their file order.
		Collections.sort(list, new Comparator<Sentence>() {
			public int compare(Sentence a, Sentence b) {
				return a.getFromTime() < b.getFromTime() ? -1 : a.getFromTime() == b.getFromTime() ? 0 : 1;
			}
		});
		// Each sentence ends 1 ms before the next one starts; the last keeps Long.MAX_VALUE.
		for (int i = 0; i + 1 < list.size(); i++) {
			list.get(i).setToTime(list.get(i + 1).getFromTime() - 1);
		}
	}

	private static String read(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			byte[] bytes = out.toByteArray();
			// A UTF-8 byte-order mark is skipped for the UTF-8 attempt only.
			int start = bytes.length >= 3 && bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF ? 3 : 0;
			try {
				// REPORT makes bad bytes throw instead of being replaced, and that exception is
				// what sends a non-UTF-8 file to GBK.
				return Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
						.onUnmappableCharacter(CodingErrorAction.REPORT)
						.decode(ByteBuffer.wrap(bytes, start, bytes.length - start)).toString();
			} catch (CharacterCodingException e) {
				return new String(bytes, "GBK");
			}
		} finally {
			in.close();
		}
	}
}
