package com.selnozo.buraco;

import android.os.Handler;

import base.GameActivity;

public class Playing extends GameActivity {
    public static Handler handler;
    public static Handler playingHandler;
}
