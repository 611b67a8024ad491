/*
 * Outbound side of the link the app carries: one callback for each message to deliver.
 */
package cn.gardario.vui.newchannel;

/**
 * 新通道监听: with the new channel on, each message for the other end goes here (its wire form)
 * instead of the socket.
 */
public interface INewChannelListener {

	void onSetChannelData(String data);
}
