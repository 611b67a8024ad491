/*
 * A plain stand-in of the skyworth.* host SDK (outside code that can't be had here): the player
 * service a provider hands its host, with only the members the provider implements.
 */
package skyworth.interfaces;

/** A player on the connected TV. */
public interface IPlayerService {

    void play(String url);

    void pause();

    void resume();

    void stop();

    void seek(int seconds);

    void ffw();

    void rew();

    void next();

    void prev();

    void zoom(float scale);

    void rotate(float rec);
}
