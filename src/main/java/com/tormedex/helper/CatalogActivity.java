package com.tormedex.helper;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.model.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Catalogue of a local text book (extra "path"): CatalogScanTask finds the "第…章" headings on a
 * background thread and each one is listed as it is found (message 0); message 1 reports the scan
 * status. Leaving the screen stops the scan, which resumes from there next time.
 */
public class CatalogActivity extends Activity {
    static boolean scanning;

    List catelogList;
    Handler handler;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        setContentView(listView);
        catelogList = new ArrayList();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    adapter.add(((CatelogInfo) msg.obj).catelogname);
                }
            }
        };
        new Thread(new CatalogScanTask(this, getApplicationContext(),
                new BookRecord(getIntent().getStringExtra("path")))).start();
    }

    @Override
    protected void onDestroy() {
        scanning = false;
        super.onDestroy();
    }
}
