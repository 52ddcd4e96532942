package com.tormedex.activity;

/**
 * The monthly packages list.
 */
public class MonthlyPayCategoryActivity extends ExtrasActivity {

    public MonthlyPayCategoryActivity() {
        super(null);
    }
}
