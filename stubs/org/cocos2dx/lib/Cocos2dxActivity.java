// Stand-in for the Cocos2d-x engine's activity (org.cocos2dx.lib): the engine and its GL view are
// not rebuilt here; the activity shows an empty frame where the game would draw.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
    }
}
