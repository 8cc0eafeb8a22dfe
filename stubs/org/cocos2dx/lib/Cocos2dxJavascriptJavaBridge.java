// Stand-in for the Cocos2d-x engine's JavaScript bridge: there is no script engine here, so it logs
// each script it is handed to run in the game.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static int evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
        return 0;
    }
}
