package bridgechannel;

import android.os.Handler;
import android.os.Looper;

import channel.BridgeResult;
import io.flutter.plugin.common.MethodChannel;

/**
 * A Flutter reply seen as a BridgeResult. Flutter takes replies on the main thread only, and the
 * bridges answer from worker threads too, so every reply is posted to the main looper.
 */
public class MethodResultWrapper implements BridgeResult {
    private final MethodChannel.Result result;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public MethodResultWrapper(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void success(Object value) {
        handler.post(() -> result.success(value));
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        handler.post(() -> result.error(errorCode, errorMessage, errorDetails));
    }

    @Override
    public void notImplemented() {
        handler.post(result::notImplemented);
    }
}
