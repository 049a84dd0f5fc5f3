// Stand-in for the cocos2d-x engine's Cocos2dxGLSurfaceView: no GL surface, only the one
// instance and its event queue, which is the main thread.
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView {
    private static Cocos2dxGLSurfaceView instance;

    public static synchronized Cocos2dxGLSurfaceView getInstance() {
        if (instance == null) {
            instance = new Cocos2dxGLSurfaceView();
        }
        return instance;
    }

    /** Runs the event on the main thread, standing for the GL thread. */
    public void queueEvent(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
