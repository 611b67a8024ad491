/*
 * A working replacement of the speech SDK's grammar store (one of its obfuscated internals, outside
 * code that can't be had here), written from its callers: an in-memory store of tags (the slots of
 * the grammar: each has a key, a skip mark and its items, one a line) and of grammars (a name, a
 * protocol, the data it was added with, the tags it uses and its items by tag).
 *
 * Its text form (the .mg file, grammar.mg) is read line by line:
 *   [Tag]  [Tag key=K]  [Tag key=K skip]   starts tag Tag: its key (the tag itself when none), and
 *                                          skip: not compiled into a model
 *   # ...  or a blank line                 nothing
 *   any other line                         an item of the tag above it (lines before the first tag
 *                                          are nothing)
 * A tag read again replaces the one there was.
 */
package cn.gardario.proguard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GrammarStruct {

    private static final class Tag {
        String key;
        boolean skipped;
        final List<String> items = new ArrayList<String>();

        Tag(String key) {
            this.key = key;
        }
    }

    private static final class Grammar {
        final String data, protocol;
        final List<String> tags;
        final Map<String, ArrayList<String>> items;

        Grammar(String data, String protocol, List<String> tags, Map<String, ArrayList<String>> items) {
            this.data = data;
            this.protocol = protocol;
            this.tags = tags;
            this.items = items;
        }
    }

    private final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
    private final Map<String, Grammar> grammars = new LinkedHashMap<String, Grammar>();

    public GrammarStruct() {
    }

    /** A grammar: name, its protocol, the tags it uses and its items, which join their tags' items. */
    public synchronized void addGrammar(String name, String protocol, ArrayList<String> tags,
            Map<String, ArrayList<String>> items) {
        addGrammar(name, null, protocol, tags, items);
    }

    /** The same, with the data it is for (a scene's name). */
    public synchronized void addGrammar(String name, String data, String protocol, ArrayList<String> tags,
            Map<String, ArrayList<String>> items) {
        Map<String, ArrayList<String>> copy = new LinkedHashMap<String, ArrayList<String>>();
        if (items != null) {
            for (Map.Entry<String, ArrayList<String>> e : items.entrySet()) {
                ArrayList<String> list = e.getValue() == null ? new ArrayList<String>() : new ArrayList<String>(e.getValue());
                copy.put(e.getKey(), list);
                Tag tag = tag(e.getKey());
                for (String item : list) {
                    if (item != null && !tag.items.contains(item)) {
                        tag.items.add(item);
                    }
                }
            }
        }
        grammars.put(name, new Grammar(data, protocol,
                tags == null ? new ArrayList<String>() : new ArrayList<String>(tags), copy));
    }

    /** The tags, in the order they came (a copy). */
    public synchronized ArrayList<String> getTags() {
        return new ArrayList<String>(tags.keySet());
    }

    /** The tag's key ("" for no such tag). */
    public synchronized String getTagKey(String tag) {
        Tag t = tags.get(tag);
        return t == null ? "" : t.key;
    }

    /** The tag's items, one a line ("" for no such tag). */
    public synchronized String getTagContent(String tag) {
        Tag t = tags.get(tag);
        return t == null ? "" : join(t.items);
    }

    public synchronized boolean isSkipped(String tag) {
        Tag t = tags.get(tag);
        return t != null && t.skipped;
    }

    public synchronized void clear() {
        tags.clear();
        grammars.clear();
    }

    /** Reads the .mg text form (UTF-8); the stream is read to its end, not closed. */
    public void loadFromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Map<String, Tag> read = new LinkedHashMap<String, Tag>();
        Tag current = null;
        String line;
        while ((line = reader.readLine()) != null) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                String[] words = text.substring(1, text.length() - 1).trim().split("\\s+");
                current = new Tag(words[0]);
                for (int i = 1; i < words.length; i++) {
                    if (words[i].startsWith("key=")) {
                        current.key = words[i].substring(4);
                    } else if (words[i].equals("skip")) {
                        current.skipped = true;
                    }
                }
                read.put(words[0], current);
            } else if (current != null) {
                current.items.add(text);
            }
        }
        synchronized (this) {
            for (Map.Entry<String, Tag> e : read.entrySet()) {
                tags.remove(e.getKey());
                tags.put(e.getKey(), e.getValue());
            }
        }
    }

    /** Removes the tag and the grammar of that name. */
    public synchronized void removeTag(String tag) {
        tags.remove(tag);
        grammars.remove(tag);
    }

    /** Sets the tag's items (the tag is made if there is none). */
    public synchronized void setItems(String tag, List<String> items) {
        Tag t = tag(tag);
        t.items.clear();
        if (items != null) {
            for (String item : items) {
                if (item != null) {
                    t.items.add(item);
                }
            }
        }
    }

    /** The items of every tag that is not skipped, each tag as "<Tag>", its items, "</Tag>", one a line. */
    public synchronized String getGrammarText() {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (e.getValue().skipped) {
                continue;
            }
            b.append('<').append(e.getKey()).append(">\n");
            for (String item : e.getValue().items) {
                b.append(item).append('\n');
            }
            b.append("</").append(e.getKey()).append(">\n");
        }
        return b.toString();
    }

    private Tag tag(String name) {
        Tag t = tags.get(name);
        if (t == null) {
            t = new Tag(name);
            tags.put(name, t);
        }
        return t;
    }

    private static String join(List<String> items) {
        StringBuilder b = new StringBuilder();
        for (String item : items) {
            if (b.length() > 0) {
                b.append('\n');
            }
            b.append(item);
        }
        return b.toString();
    }
}
