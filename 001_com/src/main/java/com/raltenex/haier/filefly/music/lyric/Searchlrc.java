/*
 * Downloads a lyric text from a fixed address, reading it line by line as UTF-8 with five-second
 * connect and read limits.
 */
package com.raltenex.haier.filefly.music.lyric;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 从网上取一首歌的 LRC 歌词 (给出歌词的地址)。
 */
public class Searchlrc {

	private final String url;

	public Searchlrc(String url) {
		this.url = url;
	}

	/** The lyric's lines; empty when it can't be had. */
	public ArrayList<String> fetchLyric() {
		ArrayList<String> lines = new ArrayList<String>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
			reader.close();
		} catch (Exception e) {
			// Lines already read are dropped too, so a caller gets either the whole lyric or
			// nothing.
			lines.clear();
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, once a connection object exists.
				conn.disconnect();
			}
		}
		return lines;
	}
}
