/*
 * A plain stand-in of the skyworth.* host SDK (outside code that can't be had here): the input
 * service a provider hands its host, with only the members the provider implements.
 */
package skyworth.interfaces;

import skyworth.device.SkyworthKeyMap.SkyworthKey;

/** Keys, mouse and text sent to the connected TV. */
public interface IInputService {

    void changeAccuracy(int accuracy);

    void changePosition(float pos, float bgt, float totalTime);

    void pressKey(SkyworthKey key);

    void upKey(SkyworthKey key);

    void downKey(SkyworthKey key);

    void mouseKeyClick(SkyworthKey key);

    void mouseKeyDown(SkyworthKey key);

    void mouseKeyUp(SkyworthKey key);

    void mouseMove(int left, int top);

    void mouseMoveTo(int left, int top);

    void mouseDown(int left, int top);

    void mouseUp(int left, int top);

    void rollDown();

    void rollUp();

    void summitText(String text);
}
