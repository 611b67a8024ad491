/*
 * Bridges the phone's screen-mirroring view to the TV. Touch, gravity and key input are each
 * turned into a SOAP-over-HTTP POST string and queued on one of two socket clients, keyed by
 * identify codes 1 (touch and keys) and 2 (gravity). startSocketClient builds both clients for the
 * TV address from the second constructor, and connection callbacks lift or set each client's send
 * limit. After a write failure the client is asked to exit; exitFinish then rebuilds it or asks
 * the activity to finish, unless the activity is marked destroyed. Notices and the alert dialog go
 * through a Handler, and gravity sensing pauses the mirrored video while it is on.
 */
package com.raltenex.yiping.ui.activity.yiping;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.raltenex.haier.tvrc.R;
import com.raltenex.haier.tvrc.ui.activity.main.NewRemoteControlMainActivity;
import com.raltenex.haier.yiping.remoteCtrl.GravitySense;
import com.raltenex.haier.yiping.remoteCtrl.GravitySenseListener;
import com.raltenex.haier.yiping.remoteCtrl.MultitouchListener;
import com.raltenex.haier.yiping.remoteCtrl.YiPingSocketClient;
import com.raltenex.utils.LogUtil;
import com.example.ffmpegav.FFMpegAV;

import java.net.SocketException;
import java.util.List;

/**
 *  手机电视控制界面中，电视显示的监听类
 */
public class YiPingListener {

	/** 应用上下文环境 */
	private NewRemoteControlMainActivity context;
	/** 移屏实现类 */
	private YiPingActivity yiPingView;
	/** 标识符 */
	private final String TAG = "YiPingListener";
	/** socket长连接客户端多点触摸事件发送线程 */
	private YiPingSocketClient multouchSocketClient;
	/** socket长连接客户端重力感应事件发送线程 */
	private YiPingSocketClient gravitySocketClient;
	/** 命令识别码 */
	public static final int IDENTIFY_COMMAND = 0;
	/** 触屏事件识别码 */
	public static final int IDENTIFY_MULTOUCH = 1;
	/** 重力感应识别码 */
	public static final int IDENTIFY_GRAVITY = 2;
	
	/** 电视控制界面 */
	private YiPingHolder screenTvHolder;
	/** 标识电视IP */
	private String mTVIp;
	
	/** 电视Upnp Port*/
	private int mTVPort;
	/** 重力感应 */
	private GravitySense mGravitySensor = null;
	/** 电视小屏布局对象 */
	private LinearLayout smallWindowLayout = null;
	/** socket回调函数 */
	private YiPingSocketClient.SocketClientCallBack socketClientCallback = new YiPingSocketClient.SocketClientCallBack() {
		
		@Override
		public void receiveIOException(int identify) {
		}

		@Override
		public void inputStreamIOException(int identify) {
			
		}

		@Override
		public void outStreamIoException(int identify) {
			// A failed write shows a notice, blocks further sends on that client and asks it to
			// exit asynchronously with the flag set to true. Code 0 has no client and is ignored.
			switch (identify) {
			case IDENTIFY_MULTOUCH:
				updateNoticeMsg(identify, R.string.connection_break_multouch);
				multouchSocketClient.setSendLimit(true);
				multouchSocketClient.asyncExitSocketClient(true);
				break;
			case IDENTIFY_GRAVITY:
				updateNoticeMsg(identify, R.string.connection_break_gravity);
				gravitySocketClient.setSendLimit(true);
				gravitySocketClient.asyncExitSocketClient(true);
				break;
			default:
				break;
			}
		}

		@Override
		public void exitFinish(int identify, boolean dueToReconnection) {
			LogUtil.i(TAG, "socketClient " + identify + " exit");
			// dueToReconnection chooses the path. When true, a fresh client of the same kind is
			// built and replaces the field. Otherwise the activity is asked to finish for that
			// channel.
			switch (identify) {
			case IDENTIFY_MULTOUCH:
				// 页面已销毁时既不重连也不结束页面
				if (!YiPingActivity.isdestroy) {
					if (dueToReconnection) {
						updateNoticeMsg(identify, R.string.reconnecting);
						socketClientInit(IDENTIFY_MULTOUCH);
					} else {
						yiPingView.wantToFinish(IDENTIFY_MULTOUCH);
					}
				}
				break;
			case IDENTIFY_GRAVITY:
				// Follows the same rule as the touch channel: nothing happens once the activity is
				// marked destroyed.
				if (!YiPingActivity.isdestroy) {
					if (dueToReconnection) {
						updateNoticeMsg(identify, R.string.reconnecting);
						socketClientInit(IDENTIFY_GRAVITY);
					} else {
						yiPingView.wantToFinish(IDENTIFY_GRAVITY);
					}
				}
				break;
			default:
				break;
			}

		}

		@Override
		public void dataIsInvalid(int identify) {
			
		}

		@Override
		public void connectState(int identify, int state) {
			// Only state 1 lifts the send limit that outStreamIoException set. States 2 and 3 both
			// post the alert dialog, and any other state is ignored.
			switch (state) {
			case 1:
				LogUtil.i(TAG, "socketClient " + identify
						+ " connect successfully");
				cancleSendLimit(identify);
				break;

			case 2:
				showDialog(identify,state);
				break;

			case 3:
				showDialog(identify,state);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 发信息到电视端的socket
	 * @param yiPingView 移屏类
	 * @param context 	 上下文环境
	 * @param screenTvHolder 电视控制界面 
	 */
	public YiPingListener(YiPingActivity yiPingView,
			NewRemoteControlMainActivity context, YiPingHolder screenTvHolder) {
		// This constructor leaves mTVIp null and mTVPort 0, since no method here sets them.
		// Clients and Host headers built afterwards use those values.
		this.yiPingView = yiPingView;
		this.context = context;
		this.screenTvHolder = screenTvHolder;
	}

	/**
	 * @param yiPingView
	 * @param context
	 * @param upnp_ip 电视IP
	 * @param upnp_port 电视Port
	 * @param screenTvHolder
	 */
	public YiPingListener(YiPingActivity yiPingView,
			NewRemoteControlMainActivity context, String upnp_ip,int upnp_port, YiPingHolder screenTvHolder) {
		this.yiPingView = yiPingView;
		this.context = context;
		this.screenTvHolder = screenTvHolder;
		this.mTVIp = upnp_ip;
		this.mTVPort = upnp_port;
	}
	
	/**
	 * 重新设置用来显示电视内容的holder
	 * @param holder 
	 */
	public void setScreenTvHolder(YiPingHolder holder) {
		this.screenTvHolder = holder;
	}

	/**
	 * 监听类对外的接口
	 * 创建socket
	 */
	public void startSocketClient() {

		// Code 0 creates nothing, so only the touch and gravity clients exist after this call. It
		// must run before socketClientFinalize or any send, since those use both client fields
		// directly.
		socketClientInit(IDENTIFY_COMMAND);
		socketClientInit(IDENTIFY_MULTOUCH);
		socketClientInit(IDENTIFY_GRAVITY);
	}

	/**
	 * 关闭连接包括发送线程和接收线程
	 */
	public void socketClientFinalize() {
		// Exits with the reconnect flag cleared, unlike the write-failure path, which sets it.
		multouchSocketClient.asyncExitSocketClient(false);
		gravitySocketClient.asyncExitSocketClient(false);
	}

	/**
	 * 此处按照指定的类型来创建不同的发送线程以及对不同的控件使用不同的监听
	 * @param identify 
	 */
	private void socketClientInit(int identify) {
		switch (identify) {
		case IDENTIFY_COMMAND:
			break;
		case IDENTIFY_MULTOUCH:
			// identify 为 1 对应的是multouch事件
			multouchSocketClient = new YiPingSocketClient(identify);
			multouchSocketClient.setCallback(socketClientCallback);
			multouchSocketClient.setAddress(mTVIp, mTVPort);
			try {
				multouchSocketClient.setSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			// The touch client gets queue length 60 and a send-thread sleep of 16 ms. The gravity
			// client below gets 140 and 8 ms.
			multouchSocketClient.setQueueLength(60);
			multouchSocketClient.setSendThreadSleepTime(16);
			multouchSocketClient.asyncConnect();
			break;
		case IDENTIFY_GRAVITY:
			// identify 为 2 对应的是gravity事件
			gravitySocketClient = new YiPingSocketClient(identify);
			gravitySocketClient.setCallback(socketClientCallback);
			gravitySocketClient.setAddress(mTVIp, mTVPort);
			try {
				gravitySocketClient.setSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			gravitySocketClient.setQueueLength(140);
			gravitySocketClient.setSendThreadSleepTime(8);
			gravitySocketClient.asyncConnect();
			break;
		default:
			break;
		}
	}

	/**
	 * 取消发送资源限制
	 * @param identify
	 */
	private void cancleSendLimit(int identify) {
		// Runs on a successful connect and clears the limit set after a write failure.
		switch (identify) {
		case IDENTIFY_COMMAND:
			break;
		case IDENTIFY_MULTOUCH:
			multouchSocketClient.setSendLimit(false);
			break;
		case IDENTIFY_GRAVITY:
			gravitySocketClient.setSendLimit(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 发通知
	 */
	private Handler callNoticeDialog = new Handler() {

		// Message 13140 shows the notice text from arg2, a string resource id, and cancels any
		// pending hide, so each new notice restarts the 3000 ms timer. Message 13141 clears and
		// hides the notice. For example, two notices 1 s apart leave the second one visible until
		// 3 s after it arrived.
		public void handleMessage(Message msg) {
			// 网络出错收到的通知
			switch (msg.what) {
			case 13140:
				removeMessages(13141);
				if (screenTvHolder != null && screenTvHolder.getNotice() != null) {
					screenTvHolder.getNotice().setVisibility(View.VISIBLE);
					screenTvHolder.getNotice().setText(msg.arg2);
				}
				sendEmptyMessageDelayed(13141, 3000);
				break;
			case 13142:
				// Message 13142 ignores arg1 and arg2 and just shows the activity's alert dialog.
				YiPingActivity.getDialog(YiPingActivity.GET_ALERT).show();
				break;
			case 13141:
				if (screenTvHolder != null && screenTvHolder.getNotice() != null) {
					screenTvHolder.getNotice().setText("");
					screenTvHolder.getNotice().setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}

		};
	};
	/**
	 * 被动更新通知
	 * @param identify 连接识别码
	 * @param str 通知文字的资源id
	 */
	public void updateNoticeMsg(int identify, int str) {
		// The string is resolved only for the log. The id itself travels in arg2 so the handler
		// can pass it to setText.
		LogUtil.w(TAG, identify + " " + context.getResources().getString(str));
		Message msg = new Message();
		msg.what = 13140;
		msg.arg1 = identify;
		msg.arg2 = str;
		Log.e("andl", "当前时间是str：" + str);
		callNoticeDialog.sendMessage(msg);
	}
	/**
	 * 通知Activity显示弹出对话框
	 */
	public void showDialog(int identify,int state){
		LogUtil.i(TAG, identify + "  " + state);
		Message msg = new Message();
		msg.what = 13142;
		msg.arg1 = identify;
		msg.arg2 = state;
		// The dialog is posted rather than shown here, so it opens on the thread this handler is
		// bound to: the one that built this object.
		callNoticeDialog.sendMessage(msg);
	}

	/**
	 * 触摸监听
	 */
	public View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent nEvent) {
			LogUtil.e(TAG, "onTouch"+nEvent.getAction());
			// DOWN only changes the pressed button's transparency. UP sends the key for known
			// buttons, restores opacity and restarts the transparency timer. Other actions do
			// nothing.
			if(nEvent.getAction() == MotionEvent.ACTION_DOWN){
				screenTvHolder.setTransparenById(v.getId());
			}else if(nEvent.getAction() == MotionEvent.ACTION_UP){
				switch (v.getId()) {
				case R.id.btn_tv_pgm_plus:
					sendKeyPressInfoToTV("ChannelPlus", "tvcontrol");
					screenTvHolder.setNoTransparen();
					screenTvHolder.startTransparenTimer();
					break;
				case R.id.btn_tv_pgm_minus:
					sendKeyPressInfoToTV("ChannelMinus", "tvcontrol");
					screenTvHolder.setNoTransparen();
					screenTvHolder.startTransparenTimer();
					break;
				case R.id.btn_tv_back:
					sendKeyPressInfoToTV("Back", "tvcontrol");
					screenTvHolder.setNoTransparen();
					screenTvHolder.startTransparenTimer();
					break;
				case R.id.btn_tv_home:
					sendKeyPressInfoToTV("Home","tvcontrol");
					screenTvHolder.setNoTransparen();
					screenTvHolder.startTransparenTimer();
					break;
				case R.id.btn_tv_menu:
					// The menu button sends the PIP action, not Menu.
					sendKeyPressInfoToTV("PIP", "tvcontrol");
					screenTvHolder.setNoTransparen();
					screenTvHolder.startTransparenTimer();
					break;
				default:
					break;
				}
			}
			// Returning true consumes the event, which keeps the UP event coming to this listener
			// after DOWN.
			return true;
		}
	};
	/**
	 * 点击事件的监听器
	 */
	public View.OnClickListener buttonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_refresh:
				// Refresh is skipped when the activity has no player.
				if(yiPingView.getMpegPlayer() != null){
					yiPingView.getMpegPlayer().operate(FFMpegAV.Operation.REFRESH,mTVIp);
                }
				break;
			default:
				break;
			}
		}
	};

	// *********MULTOUCH********相关start

	/**
	 * 监听器关注多点触摸事件
	 * 触屏同时将信号发送到消息队列中，由多点触摸发送线程进行具体的发送工作
	 */
	public MultitouchListener multitouchListener = new MultitouchListener() {

		@Override
		public void touchEvent(List<Point> point, TYPE type) {
			// Coordinates are joined with spaces and then trimmed. For example, points (0.25, 0.5)
			// and (0.75, 0.125) give X "0.5 0.125" and Y "0.75 0.25".
			StringBuffer x = new StringBuffer();
			StringBuffer y = new StringBuffer();
			// 坐标旋转：X取触点的y，Y取1减触点的x
			for (Point p : point) {
				x.append(p.y() + " ");
				y.append((1.0F - p.x()) + " ");
			}
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle="
					+ "\"http://schemas.xmlsoap.org/soap/encoding/\" "
					+ "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<s:Body><u:"
					+ type.getTypeName()
					+ " xmlns:u=\"urn:raltenex-com:service:TvTouchInput:1\">"
					+ "<X>" + x.toString().trim() + "</X>" + "<Y>"
					+ y.toString().trim() + "</Y>" + "</u:"
					+ type.getTypeName() + ">" + "</s:Body></s:Envelope>";
			// Content-Length is the body's String length. The event type name is both the SOAP
			// element and the action after the #. Header and body go as one string into the touch
			// client's queue.
			String header = "POST /upnp/control/TvTouchInput HTTP/1.1\r\n"
					+ "SOAPACTION:\"urn:raltenex-com:service:TvTouchInput:1#"
					+ type.getTypeName()
					+ "\"\r\n"
					+ "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n"
					+ "HOST: "+mTVIp+":"+mTVPort+"\r\n"
					+ "Connection: Keep-Alive \r\n"
					+ "Content-Length: " + content.length() + "\r\n\r\n";
			multouchSocketClient.send(header + content);
		}
	};
	// *********MULTOUCH********相关end

	// *********进度条开关********相关start
	/**
	 * 进度条的开关
	 */
	public Handler progerssBarCtrl = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// msg.what carries a View visibility constant, such as View.VISIBLE or View.GONE,
			// which is applied directly to the progress bar.
			screenTvHolder.getProgressBar().setVisibility(msg.what);
			super.handleMessage(msg);
		}
	};

	// *********Gravity********相关

	/** 重力感应的开关 */
	public void openGravitySensor() {
		// The sensor is created once and reused, but the listener is set again on every open.
		if (mGravitySensor == null) {
			mGravitySensor = new GravitySense(context);
		}
		mGravitySensor.setGravitySensorListener(gravitySensorListener);
		LogUtil.e(TAG, "打开重力感应  暂停移屏的画面");
		// Opening pauses the mirrored video for this TV address, and closeGravitySensor resumes
		// it.
		if(yiPingView.getMpegPlayer() != null){
			yiPingView.getMpegPlayer().operate(FFMpegAV.Operation.PAUSE,mTVIp);
        }

	}

	public void closeGravitySensor() {
		if (mGravitySensor != null) {
			// Closing before any open only resumes the player.
			mGravitySensor.unRegisterSensorListener();
		}
		LogUtil.e(TAG, "关闭重力感应  开始移屏的画面");
		if(yiPingView.getMpegPlayer() != null){
			yiPingView.getMpegPlayer().operate(FFMpegAV.Operation.RESUME,mTVIp);
        }

	}

	/** 重力感应 */
	private GravitySenseListener gravitySensorListener = new GravitySenseListener() {

		@Override
		public void gravitySenseListener(Point point,
				GravitySenseListener.TYPE type) {
			// The type supplies both the action name and the service name, and the service name
			// also forms the control path. The three axis values go unchanged into X, Y and Z.
			String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle="
					+ "\"http://schemas.xmlsoap.org/soap/encoding/\" "
					+ "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<s:Body><u:"
					+ type.getAction()
					+ " xmlns:u=\"urn:raltenex-com:service:"
					+ type.getFlag()
					+ ":1\">"
					+ "<X>"
					+ point.getX()
					+ "</X>"
					+ "<Y>"
					+ point.getY()
					+ "</Y>"
					+ "<Z>"
					+ point.getZ()
					+ "</Z>"
					+ "</u:"
					+ type.getAction()
					+ ">"
					+ "</s:Body></s:Envelope>";
			String header = "POST /upnp/control/"
					+ type.getFlag()
					+ " HTTP/1.1\r\n"
					+ "SOAPACTION:\"urn:raltenex-com:service:"
					+ type.getFlag()
					+ ":1#"
					+ type.getAction()
					+ "\"\r\n"
					+ "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n"
					+ "HOST: "+mTVIp+":"+mTVPort+"\r\n"
					+ "Connection: Keep-Alive \r\n"
					+ "Content-Length: " + content.length() + "\r\n\r\n";
			// Sent on the gravity client, not the touch one.
			gravitySocketClient.send(header + content);
		}
	};

	// *******发送指令*******

	/**
	 * 填充tv key 表面事件 将tv key 对应的事件发送出去
	 */
	private void sendKeyPressInfoToTV(String action,String flag) {

		// The action element is empty, so only its name and service identify the key.
		String content = "<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope s:encodingStyle="
				+ "\"http://schemas.xmlsoap.org/soap/encoding/\" "
				+ "xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<s:Body><u:"
				+ action
				+ " xmlns:u=\"urn:raltenex-com:service:"
				+ flag
				+ ":1\">"
				+ "</u:"
				+ action
				+ ">" + "</s:Body></s:Envelope>";
		// The control path is the flag followed by 1, so tvcontrol posts to
		// /upnp/control/tvcontrol1. The SOAPACTION service name has no such suffix.
		String header = "POST /upnp/control/"
				+ flag
				+ "1 HTTP/1.1\r\n"
				+ "SOAPACTION:\"urn:raltenex-com:service:"
				+ flag
				+ ":1#"
				+ action
				+ "\"\r\n"
				+ "CONTENT-TYPE: text/xml ; charset=\"utf-8\"\r\n"
				+ "HOST: "+mTVIp+":"+mTVPort+"\r\n"
				+ "Connection: Keep-Alive \r\n"
				+ "Content-Length: " + content.length() + "\r\n\r\n";
		// Keys share the touch client, so they go through its queue and its send limit.
		multouchSocketClient.send(header + content);
		LogUtil.e(TAG, "发送指令：" + action);
	}

	public LinearLayout getSmallWindowLayout() {
		return smallWindowLayout;
	}

	public void setSmallWindowLayout(LinearLayout smallWindowLayout) {
		this.smallWindowLayout = smallWindowLayout;
	}
}
