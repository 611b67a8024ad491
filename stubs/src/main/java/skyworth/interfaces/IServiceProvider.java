/*
 * A plain stand-in of the skyworth.* host SDK (outside code that can't be had here): the interface
 * through which a host program loads a TV-control service provider (com.raltenex.swapi), with only
 * the members the provider implements.
 */
package skyworth.interfaces;

/** A service provider: finds TVs, connects to one, and hands out its input and player services. */
public interface IServiceProvider {

    /** What the provider tells the host. */
    interface IServiceListener {
        /** A TV was found; name is what connect takes. */
        void onNewSP(String name);

        void onConnected(String name);

        void onDisconnected();
    }

    String getConnectedDevice();

    void search(int ms, boolean connectedFirstly, IServiceListener l);

    void connect(String spId, int type);

    void disconnect();

    IInputService getInputService();

    IPlayerService getPlayerService();
}
