/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): a grammar file. load() finds the file it was created
 * with (onLoaded, or onError when it can't be read); unload() and compileAllSlots() only tell
 * their event; addItemList keeps the items for a slot; save(path) writes the kept items, one a
 * line: the slot, the semantic value and the voice tag's text, separated by tabs (UTF-8). All is
 * told to the grammar's listener on the events thread.
 */
package test.speech.recognition;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SrecGrammar {

	public static class Item {
		final VoicetagItem voicetag;
		final int weight;
		final String semanticValue;

		public Item(VoicetagItem voicetag, int weight, String semanticValue) {
			this.voicetag = voicetag;
			this.weight = weight;
			this.semanticValue = semanticValue;
		}
	}

	private final String uri;
	private final SrecGrammarListener listener;
	private final List<String> lines = new ArrayList<String>();

	SrecGrammar(String uri, SrecGrammarListener listener) {
		this.uri = uri;
		this.listener = listener;
	}

	public void load() {
		Events.post(new Runnable() {
			@Override
			public void run() {
				File file = new File(uri);
				if (file.isFile() && file.canRead()) {
					listener.onLoaded();
				} else {
					listener.onError(new IOException("grammar can't be read: " + uri));
				}
			}
		});
	}

	public void unload() {
		Events.post(new Runnable() {
			@Override
			public void run() {
				listener.onUnloaded();
			}
		});
	}

	public void compileAllSlots() {
		Events.post(new Runnable() {
			@Override
			public void run() {
				listener.onCompileAllSlots();
			}
		});
	}

	public void addItemList(final String slot, Vector<Item> items) {
		final List<Item> copy = new ArrayList<Item>(items);
		Events.post(new Runnable() {
			@Override
			public void run() {
				synchronized (lines) {
					for (Item item : copy) {
						String said = item.voicetag == null ? null : item.voicetag.getSaid();
						lines.add(slot + "\t" + item.semanticValue + "\t" + (said == null ? "" : said));
					}
				}
				listener.onAddItemList();
			}
		});
	}

	public void save(final String path) {
		Events.post(new Runnable() {
			@Override
			public void run() {
				try {
					synchronized (lines) {
						Files.write(new File(path).toPath(), lines, StandardCharsets.UTF_8);
					}
				} catch (IOException e) {
					listener.onError(e);
					return;
				}
				listener.onSaved(path);
			}
		});
	}
}
