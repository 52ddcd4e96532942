package com.tormedex.activity;

/**
 * A special topic (extras id, title).
 */
public class SpecialTopicActivity extends ExtrasActivity {

    public SpecialTopicActivity() {
        super("title", "id");
    }
}
