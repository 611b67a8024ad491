/*
 * The speech SDK's error value (cn.gardario, an SDK whose public classes are partly in the
 * program's tree), written from its callers: a code and a message, both fields open for writing
 * (RecognizerTalk sets them on an error it parses). It stands here, beside the replacement of the
 * SDK's internals (cn.gardario.proguard), and not in the program's tree, because those internals
 * hand ErrorUtil objects to the SDK (TalkCallback.onError, RecognizerCallback.onEnd) and this module
 * is built before, and without, the program.
 */
package cn.gardario.common.util;

public class ErrorUtil {
    public int code;
    public String message;

    public ErrorUtil(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** As RecognizerTalk sends an error to the TV: "code;message". */
    @Override
    public String toString() {
        return code + ";" + message;
    }
}
