/*
 * A plain stand-in of the skyworth.* host SDK (outside code that can't be had here): the host's
 * key names, only those the provider (com.raltenex.swapi) maps to TV actions.
 */
package skyworth.device;

public class SkyworthKeyMap {

    /** The keys a host passes to the input service. */
    public enum SkyworthKey {
        KEY_HOME, KEY_MUTE, KEY_MENU, KEY_SHORTCUT, KEY_VOLUME_ADD, KEY_VOLUME_REDUCE, KEY_BACK,
        KEY_MOUSE_BACK, KEY_CHANNEL_ADD, KEY_CHANNEL_REDUCE, KEY_CONFIRM, KEY_MOUSE_OK,
        KEY_INPUT_NUMBER, KEY_0, KEY_1, KEY_2, KEY_3, KEY_4, KEY_5, KEY_6, KEY_7, KEY_8, KEY_9,
        KEY_UP, KEY_DOWN, KEY_LEFT, KEY_RIGHT, KEY_ALTERNATE
    }
}
