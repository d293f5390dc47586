// Stand-in for the cocos2d-x engine's activity. No GL thread or native game code is here, so
// runOnGLThread only queues; the queue can be read to see what reached the native side.
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxActivity extends Activity {
    /** Runnables for the GL thread, in the order they came; nothing runs them. */
    public final List<Runnable> glQueue = Collections.synchronizedList(new ArrayList<Runnable>());

    public void runOnGLThread(Runnable runnable) {
        glQueue.add(runnable);
    }
}
