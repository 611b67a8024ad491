/*
 * Part of a plain stand-in of the speech SDK's internals (outside code that can't be had here): what
 * a LanPvrThread session reports, written from its implementor (TalkCallbackAdapter).
 */
package cn.gardario.proguard;

import cn.gardario.common.util.ErrorUtil;

public interface TalkCallback {

    void onError(int security, ErrorUtil error);

    void onProtocal(String matchInfo);
}
