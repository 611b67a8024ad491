/*
 * Appends search keywords to the "haier" preferences by reading the current count, writing the
 * keyword under that index and raising the count in the same commit.
 */
package com.raltenex.haier.filefly.screens;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the search history that OnlineEPGHaier.getRecentSearch reads: the "haier" preferences
 * hold count and name_0 to name_{count-1}, the newest last.
 */
public class PreferencesService {
	private Context context;

	public PreferencesService(Context context) {
		this.context = context;
	}

	/**
	 * 保存搜索关键字，追加在历史记录末尾
	 * @param name 搜索关键字
	 */
	public void save(String name) throws Exception {
		SharedPreferences preferences = context.getSharedPreferences("haier",
				Context.MODE_PRIVATE);
		// Defaults to 0 on first use, so the first keyword goes to name_0 and count becomes 1.
		int count = preferences.getInt("count", 0);
		SharedPreferences.Editor editor = preferences.edit();
		// The same keyword saved twice is stored twice; nothing removes duplicates or caps the
		// history.
		editor.putString("name_" + count, name);
		// Written in the same editor as the name, so a successful commit stores both together.
		editor.putInt("count", count + 1);
		// commit reports a failed write, which the callers turn into their failure toast.
		if (!editor.commit()) {
			throw new Exception("search history not saved");
		}
	}
}
