package com.tormedex.activity;

import android.os.Bundle;

/**
 * A special topic (extras id, title).
 */
public class SpecialTopicActivity extends ExtrasActivity {

    private static boolean running;

    public SpecialTopicActivity() {
        super("title", "id");
    }

    public static boolean isSpecialTopicActivityRunning() {
        return running;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        running = true;
    }

    @Override
    protected void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
