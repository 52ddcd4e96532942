/*
 * Feeds ChapterScanner results into a CatalogActivity. While CatalogActivity.scanning is set, each
 * heading becomes a CatelogInfo that is appended to catelogList and posted to the activity's
 * handler with what 0. Once the flag is cleared, the next heading stores its offset as a resume
 * point and stops the scan. At the end of a scan the collected list is saved to the database, and
 * every status is posted with what 1.
 */
package com.tormedex.helper;

import android.os.Message;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.reader.model.BookRecord;
import com.tormedex.util.AppPreferences;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.LogUtils;

class CatalogScanCallback implements ChapterScanner.ScanCallback {
    final CatalogScanTask task;

    CatalogScanCallback(CatalogScanTask catalogScanTask) {
        this.task = catalogScanTask;
    }

    @Override
    public boolean onChapterFound(BookRecord info) {
        CatelogInfo catelog = new CatelogInfo(info.bookPath, info.position + "");
        catelog.catelogname = info.title;
        catelog.currentPos = info.position;
        catelog.ispay = "1";
        catelog.isalreadypay = "0";
        catelog.isdownload = "0";
        catelog.path = info.path;
        task.activity.catelogList.add(catelog);
        if (CatalogActivity.scanning) {
            Message msg = new Message();
            msg.what = 0;
            msg.obj = catelog;
            task.activity.handler.sendMessage(msg);
            LogUtils.logInfo("ReaderCatelogActivity.class", info.title + "   当前字节数：" + info.position);
        } else {
            // This chapter was already added to the list. Its start offset is stored under the
            // bookid of the first collected entry, so the next scan resumes at this heading.
            AppPreferences.getInstance(task.context).setStateTime(((CatelogInfo) task.activity.catelogList.get(0)).bookid, info.position);
            LogUtils.logInfo("ReaderCatelogActivity.class", "停止了：" + info.title + "   当前字节数：" + info.position);
            return true;
        }
        return false;
    }

    @Override
    public void onScanStatus(int status, String desc) {
        if (status == 2) {
            if (task.activity.catelogList != null && task.activity.catelogList.size() > 0) {
                CatelogDao.insertCatelogs(task.context, task.activity.catelogList);
                task.activity.catelogList = null;
            }
            // If the flag is still set when the scan ends, the scan was not stopped through it.
            // The resume point is then set to -1, which CatalogScanTask reads as byte 0.
            if (CatalogActivity.scanning) {
                AppPreferences.getInstance(task.context).setStateTime(task.chapter.bookPath, -1);
            }
            CatalogActivity.scanning = false;
        }
        Message msg = new Message();
        msg.what = 1;
        msg.obj = status;
        task.activity.handler.sendMessage(msg);
    }
}
