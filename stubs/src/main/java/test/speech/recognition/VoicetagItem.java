/*
 * Part of the plain stand-in of the embedded recognizer test.speech.recognition (outside code that
 * can't be had here; see EmbeddedRecognizer): a voice tag, an enrolled recording of a word. There
 * is no sound here, so the stand-in's voice tag holds the text that was said when it was recorded:
 * save(path) writes it to the file (UTF-8), load() reads it back from the file it was created
 * with. Each tells its listener on the events thread (onSaved or onLoaded, onError when the file
 * can't be written or read).
 */
package test.speech.recognition;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VoicetagItem {
	private final String path;
	private volatile String said;
	private final VoicetagItemListener listener;

	VoicetagItem(String path, String said, VoicetagItemListener listener) {
		this.path = path;
		this.said = said;
		this.listener = listener;
	}

	/**
	 * The voice tag stored in the file at path (read by load()).
	 */
	public static VoicetagItem create(String path, VoicetagItemListener listener) {
		return new VoicetagItem(path, null, listener);
	}

	public void load() {
		Events.post(new Runnable() {
			@Override
			public void run() {
				try {
					said = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
				} catch (Exception e) {
					listener.onError(e);
					return;
				}
				listener.onLoaded();
			}
		});
	}

	public void save(final String target) {
		Events.post(new Runnable() {
			@Override
			public void run() {
				try {
					Files.write(new File(target).toPath(),
							(said == null ? "" : said).getBytes(StandardCharsets.UTF_8));
				} catch (IOException e) {
					listener.onError(e);
					return;
				}
				listener.onSaved(target);
			}
		});
	}

	String getSaid() {
		return said;
	}
}
