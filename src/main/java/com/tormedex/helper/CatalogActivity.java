package com.tormedex.helper;

import android.app.Activity;
import android.os.Handler;

import com.tormedex.reader.model.BookRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the reader's catalogue (ReaderCatelogActivity) for a local text book: CatalogScanTask
 * finds the "第…章" headings on a background thread and hands each one, as it is found, to the
 * handler as message 0; message 1 reports the scan status. Leaving the screen stops the scan,
 * which resumes from there next time.
 */
public class CatalogActivity extends Activity {
    static boolean scanning;

    List catelogList;
    Handler handler;

    /** Scans the text book at path, from where the last scan of it stopped. */
    protected void scanCatalog(String path, Handler handler) {
        this.handler = handler;
        catelogList = new ArrayList();
        new Thread(new CatalogScanTask(this, getApplicationContext(), new BookRecord(path))).start();
    }

    @Override
    protected void onDestroy() {
        scanning = false;
        super.onDestroy();
    }
}
