// Stand-in for Unity's UnityPlayerActivity (host): shows a plain game view.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The activity that hosts the game. Here the game is a full-screen view in one dark colour.
 */
public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is a blank view, while Unity's activity renders the game through a UnityPlayer
        // view.
        View gameView = new View(this);
        gameView.setBackgroundColor(Color.rgb(24, 24, 32));
        setContentView(gameView);
    }
}
