/*
 * Runs the server side of the control link. Which of the two listener forms is set decides the
 * form in which its events arrive.
 */
package cn.gardario.vui.server;

/**
 * 服务端操作接口 (RecognizerTalk.getOperate("OPERATE_SERVER")).
 */
public interface IServerOperate {

	/**
	 * An IServerListener or IServer3Listener.
	 */
	void setServerListener(Object listener);

	void startServer();

	void stopServer();

	boolean hasControlConnected();

	void sendCustomDataToControl(String msg);

	String getServerIpAddress();

	void setName(String name);
}
