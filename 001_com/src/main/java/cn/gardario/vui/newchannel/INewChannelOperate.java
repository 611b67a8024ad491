package cn.gardario.vui.newchannel;

/**
 * 新通道操作接口 (RecognizerTalk.getOperate("OPERATE_NEW_CHANNEL"), with the new channel on): the
 * app carries the link itself.
 */
public interface INewChannelOperate {

	/**
	 * An INewChannelListener.
	 */
	void setNewChannelListener(Object listener);

	/**
	 * A message from the other end (its wire form).
	 */
	void onChannelData(String data);

	/**
	 * RecognizerTalk.NEW_CHANNEL_CONNECT, NEW_CHANNEL_DISCONNECT or NEW_CHANNEL_ERROR.
	 */
	void onChannelStatus(int status);
}
