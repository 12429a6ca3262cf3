// Stand-in for the zbar QR scanner's me.dm7.barcodescanner.zbar.ZBarScannerView (native code with a camera): a plain
// view that shows nothing. A scan reaches the app only when a host or a test hands a Result to scanned(), as the
// camera would.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.widget.FrameLayout;

public class ZBarScannerView extends FrameLayout {

    public interface ResultHandler {
        void handleResult(Result result);
    }

    private ResultHandler resultHandler;
    private boolean cameraStarted;
    private boolean previewing;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        cameraStarted = true;
        previewing = true;
    }

    public void stopCamera() {
        cameraStarted = false;
        previewing = false;
    }

    /** After a result the preview pauses until this is called. */
    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        previewing = cameraStarted;
    }

    /**
     * The camera read a code: the handler gets it if the camera runs and the preview is not paused
     * by an earlier result. Returns whether it was delivered.
     */
    public boolean scanned(Result result) {
        if (!previewing || resultHandler == null) {
            return false;
        }
        previewing = false;
        resultHandler.handleResult(result);
        return true;
    }
}
