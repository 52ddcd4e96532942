package com.tormedex;

/**
 * Base of the screens that load their content after start.
 */
public abstract class AbsLoadActivity extends AbsSkinActivity {
}
