package com.tormedex.bean;

import android.content.ContentValues;
import android.database.Cursor;

import com.iss.bean.BaseBean;
import com.iss.db.TableColumn;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * A file download task (table TaskInfo): the file goes to savePath through savePath + ".tmp".
 * state 1 started, 2 connected, 4 finished, 5 failed.
 */
public class TaskInfo extends BaseBean {

    private static final long serialVersionUID = 1L;

    @TableColumn(type = TableColumn.Types.TEXT)
    public String url;
    @TableColumn(type = TableColumn.Types.TEXT)
    public String savePath;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int state = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int fileLength = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public int resume = BeanColumns.UNSET;
    @TableColumn(type = TableColumn.Types.INTEGER)
    public long downloadSpend = BeanColumns.UNSET;

    private transient ArrayList tag;
    private transient com.tormedex.download.core.DownloadTask attachTask;

    public TaskInfo(String url, String savePath, boolean resume) {
        this.url = url;
        this.savePath = savePath;
        this.resume = resume ? 1 : 0;
    }

    public void setTag(ArrayList tag) {
        this.tag = tag;
    }

    public ArrayList getTag() {
        return tag;
    }

    public com.tormedex.download.core.DownloadTask getAttachTask() {
        return attachTask;
    }

    public void setAttachTask(com.tormedex.download.core.DownloadTask attachTask) {
        this.attachTask = attachTask;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setFileLength(int fileLength) {
        this.fileLength = fileLength;
    }

    public void setDownloadSpend(long downloadSpend) {
        this.downloadSpend = downloadSpend;
    }

    public String buildTmpPath() {
        return savePath + ".tmp";
    }

    public boolean resumeBrokenTransferSupported() {
        return resume == 1;
    }

    @Override
    public TaskInfo parseJSON(JSONObject jsonObject) {
        return this;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public TaskInfo cursorToBean(Cursor cursor) {
        return BeanColumns.fromCursor(this, cursor);
    }

    @Override
    public ContentValues beanToValues() {
        return BeanColumns.toValues(this);
    }
}
