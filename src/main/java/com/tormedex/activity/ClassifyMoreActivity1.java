package com.tormedex.activity;

/**
 * More categories of a super category (extras bookSuperId, title).
 */
public class ClassifyMoreActivity1 extends ExtrasActivity {

    public ClassifyMoreActivity1() {
        super("title", "bookSuperId");
    }
}
