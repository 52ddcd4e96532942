package com.tormedex.bean;

import com.tormedex.activity.UpLoadActivity;

import java.io.File;

/**
 * One entry of the import screen: a folder or a book file and its check state. Sorted by name,
 * or largest first after a scan (UpLoadActivity.sortByFileSize).
 */
public class FileInformationBean implements Comparable<FileInformationBean> {

    private File file;
    private String fileName;
    private long size;
    private boolean dir;
    private String fileNums;
    private boolean blnIsTxt;
    private boolean blnIsChecked;
    private boolean blnIsCheckBoxShow;
    private boolean hasBeenImported;

    @Override
    public int compareTo(FileInformationBean other) {
        if (UpLoadActivity.sortByFileSize) {
            return Long.compare(other.size, size);
        }
        return String.valueOf(fileName).compareToIgnoreCase(String.valueOf(other.fileName));
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public String getFileNums() {
        return fileNums;
    }

    public void setFileNums(String fileNums) {
        this.fileNums = fileNums;
    }

    public boolean isBlnIsTxt() {
        return blnIsTxt;
    }

    public void setBlnIsTxt(boolean blnIsTxt) {
        this.blnIsTxt = blnIsTxt;
    }

    public boolean isBlnIsChecked() {
        return blnIsChecked;
    }

    public void setBlnIsChecked(boolean blnIsChecked) {
        this.blnIsChecked = blnIsChecked;
    }

    public boolean isBlnIsCheckBoxShow() {
        return blnIsCheckBoxShow;
    }

    public void setBlnIsCheckBoxShow(boolean blnIsCheckBoxShow) {
        this.blnIsCheckBoxShow = blnIsCheckBoxShow;
    }

    public boolean getHasBeenImported() {
        return hasBeenImported;
    }

    public void setHasBeenImported(boolean hasBeenImported) {
        this.hasBeenImported = hasBeenImported;
    }
}
