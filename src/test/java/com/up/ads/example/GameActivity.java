package com.up.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The host's part: a Unity game activity holding its UnityPlayer, as PolyProxy expects.
 */
public class GameActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player is made in onCreate, so it exists before any Unity call reaches PolyProxy.
        mUnityPlayer = new UnityPlayer(this);
    }
}
