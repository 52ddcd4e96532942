/*
 * Gathers file-system helpers for an Android app: size formatting, reading text from assets,
 * streams and files, writing and creating files, recursive size and deletion, and making
 * directories under external storage. Most methods are static and report failure by logging and
 * returning a default (empty string, false, 0 or null); readFileToString instead declares and
 * propagates its exceptions. The tree-walking size and delete helpers and their path-based
 * wrappers lock on the FileUtils class, and because that lock is reentrant a wrapper can call a
 * locked helper while holding it. Instances only hold root prefixes, which getExternalDir and
 * preallocateFile join with relative names.
 */
package com.tormedex.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;

import com.tormedex.SpaceChecker;
import com.iss.util.HtmlUtils;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
    private static String SEPARATOR = "" + File.separator;
    /**
     * Platform separator char, which is '/' on Android; getFileName uses it to find the last path
     * segment.
     */
    private static char SEPARATOR_CHAR = File.separatorChar;
    /**
     * External storage path ending in "/", so getExternalDir and preallocateFile can append a
     * relative name directly.
     */
    private String externalRoot;
    /**
     * Internal files directory path ending in "/"; the no-argument constructor leaves it null.
     */
    private String filesRoot;

    public FileUtils(Context context) {
        externalRoot = Environment.getExternalStorageDirectory() + "/";
        filesRoot = context.getFilesDir().getPath() + "/";
    }

    /**
     * Sets only externalRoot, so filesRoot stays null for instances built this way.
     */
    public FileUtils() {
        externalRoot = Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * Uses 1024-based thresholds to pick the unit and formats with two decimals; for example, 1536
     * is below 1048576, so it becomes 1536 / 1024.0 = 1.5, shown as "1.50K". The decimal mark
     * follows the default locale, as DecimalFormat does.
     */
    public static String formatSize(long size) {
        String str = "";
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        if (size > 0L) {
            if (size < 1024L) {
                str = decimalFormat.format((double) size) + "B";
            } else if (size < 1048576L) {
                str = decimalFormat.format(size / 1024.0D) + "K";
            } else if (size < 1073741824L) {
                str = decimalFormat.format(size / 1048576.0D) + "M";
            } else {
                str = decimalFormat.format(size / 1073741824.0D) + "G";
            }
        } else {
            // Zero and negative sizes skip the unit ladder and get this fixed text.
            str = "0.00B";
        }
        return str;
    }

    /***
     * @param context 上下文
     * @param name    名字
     * @category 加载文本文件
     */
    public static String readAssetText(Context context, String name) {
        // Returns "" if the asset cannot be opened; once it is open, readStream closes the stream.
        String assetsStr = "";
        try {
            assetsStr = readStream(context.getResources().getAssets().open(name));
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        }
        return assetsStr;
    }

    /***
     * @param inputStream 流
     * @category 读取字符流文件
     */
    public static String readStream(InputStream inputStream) {
        StringBuilder stringBuilder = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            stringBuilder = new StringBuilder();
            inputStreamReader = new InputStreamReader(inputStream);
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so lines are joined with no breaks between
                // them; bytes are decoded with the platform default charset.
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    inputStreamReader.close();
                    reader.close();
                } catch (IOException e) {
                    LogUtils.printStackTrace(e);
                }
            }
        }
        // If reading fails partway, the text gathered up to that point is returned.
        return stringBuilder.toString();

    }

    /***
     * @param file 文件
     * @category 文件超过3M时截去末尾2M，否则删除文件
     */
    public static void truncateFile(File file) {
        if (file != null) {
            RandomAccessFile randomAccessFile = null;
            try {
                // Missing files, and files of at most 3 MiB (3145728 bytes), are deleted rather
                // than shortened.
                if ((!file.exists()) || file.length() <= 3145728L) {
                    file.delete();
                    return;
                }
                // Removes 2 MiB (2097152 bytes) from the end; for example, a 5 MiB file of 5242880
                // bytes keeps its first 3145728 bytes. Given the check above, the new length is
                // always above 1 MiB.
                long newLength = file.length() - 2097152L;
                randomAccessFile = new RandomAccessFile(file, "rw");
                // Setting a length below the current size drops the trailing bytes in place.
                randomAccessFile.setLength(newLength);
                return;
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
                return;
            } finally {
                // Also runs after the early returns, so the handle is closed on every path that
                // opened it.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception closeException) {
                        LogUtils.printStackTrace(closeException);
                    }
                }
            }
        }
    }

    /***
     * @category 判断存储卡是否可用
     */
    public static boolean isExternalStorageMounted() {
        // MEDIA_MOUNTED means the storage is present and mounted with read/write access.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    /**
     * @param content  文件内容
     * @param fullPath 文件路径
     */
    public static boolean createFileWithContent(String content, String fullPath) {
        File file = new File(fullPath);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Content is written only when the file did not exist before; an existing file is left
            // unchanged and the method still returns true.
            if (!file.exists()) {
                file.createNewFile();
                // FileWriter encodes with the platform default charset.
                FileWriter fileWriter = new FileWriter(file);
                try {
                    fileWriter.write(content);
                } finally {
                    fileWriter.close();
                }
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
        return true;
    }

    /**
     * 以UTF-8读取文件的第一行
     *
     * @param file 文件
     * @return 第一行内容，读取失败返回空串
     */
    public static String readFirstLine(File file) {
        // An empty file returns null, because readLine returns null at end of stream; the ""
        // default is returned only when opening or reading fails.
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String line = "";
        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            line = bufferedReader.readLine();
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            // Closing the BufferedReader also closes the reader and stream it wraps, so the later
            // closes act on streams that are already closed.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            }
        }
        return line;
    }

    /**
     * Unlike createFileWithContent, this always overwrites, because FileWriter truncates an
     * existing file before writing. Returns false if creating or writing throws an IOException.
     */
    public static boolean writeFile(String content, String fullPath) {
        File file = new File(fullPath);
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            try {
                fileWriter.write(content);
            } finally {
                fileWriter.close();
            }
        } catch (IOException e) {
            LogUtils.printStackTrace(e);
            return false;
        }
        return true;
    }

    /***
     * @category 计算文件夹大小
     * @param dir 文件夹
     */
    public static long getFolderSize(File dir) {
        // Walks the tree depth-first and adds up file lengths; directory entries add nothing of
        // their own. Recursive calls take the class lock again, which synchronized allows. A
        // directory whose listing is null counts as 0, and a non-directory path returns its own
        // length, which File gives as 0 when the path does not exist.
        long size = 0;
        synchronized (FileUtils.class) {
            if (dir.isDirectory()) {
                File[] items = dir.listFiles();
                if (items == null) {
                    return size;
                }
                for (File file : items) {
                    if (file.isDirectory()) {
                        size += getFolderSize(file);
                    } else {
                        size += file.length();
                    }
                }
            } else {
                size = dir.length();
            }
        }
        return size;
    }

    /**
     * @category 读取文件内容
     */
    public static String readFileToString(String resString) throws Exception {
        // Reads the whole file in 1 KiB chunks into a buffer presized to 50 KiB, then decodes it
        // with the platform default charset.
        File file = new File(resString);
        byte[] resultDatas;
        ByteArrayOutputStream bOut = null;
        FileInputStream inStream = null;
        bOut = new ByteArrayOutputStream(50 * 1024);
        // Opened before the try; if opening throws, the exception goes straight to the caller.
        inStream = new FileInputStream(file);
        try {
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inStream.read(buffer)) != -1) {
                bOut.write(buffer, 0, count);
            }
            resultDatas = bOut.toByteArray();
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so the order of these two closes does
            // not matter.
            bOut.close();
            inStream.close();
        }
        return new String(resultDatas);
    }

    /**
     * @param chapterName         章节名称
     * @param cacheChapterContent 缓存文件中的内容
     */
    public static boolean isDuplicateChapter(String chapterName, String cacheChapterContent) {
        // Returns true only when both inputs are non-empty and neither the normalized name nor the
        // fragment checked below appears in the content. Empty input, a full match or a fragment
        // match gives false. For example, "第一章 开始" becomes "第一章开始"; if that text is absent but
        // "第一章" is present, the result is false.
        boolean flag = true;
        if (!TextUtils.isEmpty(chapterName) && !TextUtils.isEmpty(cacheChapterContent)) {
            chapterName = chapterName.replaceAll(" ", "");
            // Spaces are removed before entities are decoded, so a space produced from &nbsp;
            // stays in the name; the content is normalized the same way so both sides still
            // compare alike.
            chapterName = chapterName.replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ").replaceAll("&middot;", "·");
            // Full-width colons are removed from both sides, so "第一章：开始" compares the same as
            // "第一章开始".
            chapterName = chapterName.replaceAll("：", "");
            cacheChapterContent = cacheChapterContent.replaceAll(" ", "");
            cacheChapterContent = cacheChapterContent.replaceAll("&quot;", "\"").replaceAll("&amp;", "&").replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&nbsp;", " ").replaceAll("&middot;", "·");
            cacheChapterContent = cacheChapterContent.replaceAll("：", "");
            // Only the first marker found, in the order 章, 、, 节, is used; a name with none of
            // these markers and no full match stays true.
            if (cacheChapterContent.indexOf(chapterName) < 0) {
                String[] cutStr = null;
                // xx×章
                if (chapterName.indexOf("章") > -1) {
                    // A split with limit 2 cuts at the first 章 only, and trailing empty parts are
                    // kept, so the length is always 2 here. record1 keeps the marker, so the
                    // number part "第三章" is searched as a whole.
                    cutStr = chapterName.split("章", 2);
                    if (cutStr.length == 2) {
                        // xx章
                        String record1 = cutStr[0] + "章";
                        String record2 = cutStr[1];
                        // An empty title after the marker is skipped, because indexOf("") would
                        // always match.
                        if (cacheChapterContent.indexOf(record1) > -1 || (!TextUtils.isEmpty(record2) && cacheChapterContent.indexOf(record2) > -1)) {
                            flag = false;
                        }
                    }
                } else if (chapterName.indexOf("、") > -1) {
                    // The 、 marker is not added back, so both halves are checked bare and only
                    // when non-empty; for example, "一、序" checks "一", then "序".
                    cutStr = chapterName.split("、", 2);
                    if (cutStr.length == 2) {
                        // xx，、对应的中文为顿号
                        String record1 = cutStr[0];
                        String record2 = cutStr[1];
                        if ((!TextUtils.isEmpty(record1) && cacheChapterContent.indexOf(record1) > -1) || (!TextUtils.isEmpty(record2) && cacheChapterContent.indexOf(record2) > -1)) {
                            flag = false;
                        }
                    }
                } else if (chapterName.indexOf("节") > -1) {
                    // 第八节
                    cutStr = chapterName.split("节", 2);
                    if (cutStr.length == 2) {
                        // 第八节
                        String record1 = cutStr[0] + "节";
                        String record2 = cutStr[1];
                        // Same rule as the 章 branch, with 节 kept on the number part.
                        if (cacheChapterContent.indexOf(record1) > -1 || (!TextUtils.isEmpty(record2) && cacheChapterContent.indexOf(record2) > -1)) {
                            flag = false;
                        }
                    }
                }
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * @param path 磁盘路径
     * @return 路径下文件内容
     */
    public static String readFileText(String path) {
        String res = "";
        FileInputStream fin = null;
        try {
            // Sizes the buffer from available(), reads with a single call, and decodes the bytes
            // as UTF-8 through EncodingUtils; any failure leaves "".
            fin = new FileInputStream(path);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "utf-8");
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e) {
                LogUtils.printStackTrace(e);
            }
        }
        return res;
    }

    /**
     * @category 删除指定文件或文件夹（含其下所有内容）
     * @param file 要删除的文件或文件夹
     */
    public static boolean deleteRecursive(File file) {
        // Deletes children before their directory, because File.delete cannot remove a non-empty
        // directory. Stops at the first child that cannot be deleted, or at a directory that
        // cannot be listed, and returns false, leaving the rest in place. A path that does not
        // exist counts as deleted.
        synchronized (FileUtils.class) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children == null)
                    return false;
                for (File child : children)
                    if (!deleteRecursive(child))
                        return false;
            }
            if (file.exists()) {
                return file.delete();
            } else {
                return true;
            }
        }
    }

    /**
     * @param oldPath 需要重命名的文件的原路径
     * @param newPath 重命名后的文件路径
     * @category 重命名文件
     */
    public static boolean renameFile(String oldPath, String newPath) {
        File file = new File(oldPath);
        // Only a regular file is renamed; a directory or a missing source returns false without
        // any attempt.
        if (file.isFile()) {
            File newfile = new File(newPath);
            if (file.renameTo(newfile)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 删除文件夹
     *
     * @param dirPath 文件夹路径
     */
    public static void deleteDirectory(String dirPath) {
        try {
            // Empties the directory first so the delete below can work; that delete's result is
            // ignored, so callers cannot tell whether the directory is gone.
            clearDirectory(dirPath);
            File delFile = new File(dirPath.toString());
            delFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param path 文件夹路径
     *             清除指定文件夹下的所有内容
     */
    public static boolean clearDirectory(String path) {
        // The result is true only if at least one subdirectory was found; it does not report
        // whether deletion worked. A missing path, a plain file, or a directory holding only files
        // gives false.
        boolean re = false;
        File file = new File(path);
        if (!file.exists() || !file.isDirectory()) {    // 判断待删除目录是否存在且为目录
            return re;
        }
        String[] content = file.list();// 取得当前目录下所有文件和文件夹
        for (int i = 0; i < content.length; i++) {
            File files;
            // Adds a separator only when the path has no trailing one, so "/a/" and "/a" both give
            // "/a/x".
            if (path.endsWith(File.separator)) {
                files = new File(path + content[i]);
            } else {
                files = new File(path + File.separator + content[i]);
            }
            if (files.isFile()) {
                files.delete();
            }
            // 删除子目录
            if (files.isDirectory()) {
                // 递归删除目录中的子目录下
                clearDirectory(path + "/" + content[i]);
                // After the clearDirectory call above has emptied the subdirectory,
                // deleteDirectory clears it again, finds it empty, and then removes it; the two
                // methods recurse into each other down the tree.
                deleteDirectory(path + "/" + content[i]);
                re = true;
            }
        }
        return re;
    }

    /**
     * @param path 文件路径
     * @return 文件大小
     */
    public static long getFileLength(String path) {
        long length = 0L;
        File file = new File(path);
        // Unlike getFileSize, a regular file is not required, so a directory path also reaches
        // file.length().
        if (null != file && file.exists()) {
            length = file.length();
        }
        return length;
    }

    /**
     * 根据文件路径判断文件是否存在
     */
    public static boolean isFileExist(String path) {
        if (!HtmlUtils.isEmpty(path)) {
            File file = new File(path);
            // True only for an existing regular file; directories give false.
            return file.exists() && file.isFile();
        }
        return false;
    }

    /**
     * 根据文件路径获取文件的大小
     */
    public static long getFileSize(String path) {
        // Directories and missing paths give 0, because isFileExist requires a regular file.
        if (isFileExist(path)) {
            File file = new File(path);
            return file.length();
        }
        return 0;
    }

    public static File getOrCreateFile(String filePath) {
        // Returns an existing regular file as it is. Otherwise it creates any missing parent
        // directories and then the file. It returns null if mkdirs or createNewFile fails, if the
        // path has no parent part, or if something such as a directory already occupies the path,
        // since createNewFile then returns false.
        synchronized (FileUtils.class) {
            if (!HtmlUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                if (file.isFile()) {
                    return file;
                } else {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        if (!parent.isDirectory()) {
                            if (!parent.mkdirs()) {
                                return null;
                            }
                        }
                        boolean created = false;
                        try {
                            created = file.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        file = created ? file : null;
                        return file;
                    }
                }
            }
            return null;
        }
    }

    public static long getFolderSizeByPath(String path) {
        // Holds the class lock while getFolderSize takes it again; reentrancy lets the two nest.
        synchronized (FileUtils.class) {
            if (HtmlUtils.isEmpty(path)) {
                return 0;
            }
            return getFolderSize(new File(path));
        }
    }

    public static boolean deleteFileByPath(String path) {
        synchronized (FileUtils.class) {
            // False for an empty path or when any part of the tree could not be deleted; a path
            // that does not exist returns true.
            if (!HtmlUtils.isEmpty(path) && deleteRecursive(new File(path))) {
                return true;
            }
            return false;
        }
    }

    public static String getFileName(String url) {
        if (HtmlUtils.isEmpty(url)) {
            return "";
        }
        // Cuts at the last '?' to drop a query string, then keeps the text after the last
        // separator; for example, "a/b/c.apk?v=2" gives "c.apk". A '?' at index 0 is not cut, and
        // a string with no separator is returned whole.
        int dot = url.lastIndexOf('?');
        if (dot > 0) {
            url = url.substring(0, dot);
        }
        int lastSep = url.lastIndexOf(SEPARATOR_CHAR);
        return lastSep >= 0 ? url.substring(lastSep + 1) : url;
    }

    /**
     * 在外存根目录创建一个目录
     *
     * @param subFolder 目录路径
     */
    public File getExternalDir(String subFolder) {
        // Makes sure a directory exists at externalRoot + subFolder: it is created if missing, and
        // a plain file in that place is deleted first. The mkdirs results are ignored, so the
        // returned File may still not be a directory.
        File path = new File(externalRoot + subFolder);
        if (!path.exists()) {
            path.mkdirs();
        } else if (!path.isDirectory()) {
            path.delete();
            path.mkdirs();
        }
        return path;
    }

    /**
     * 按给定路径创建一个目录
     */
    public File getDir(String subFolder) {
        // Same steps as getExternalDir, except subFolder is used as the full path rather than
        // being joined to externalRoot.
        File path = new File(subFolder);
        if (!path.exists()) {
            path.mkdirs();
        } else if (!path.isDirectory()) {
            path.delete();
            path.mkdirs();
        }
        return path;
    }

    /**
     * Reserves space for a new file under external storage. If SpaceChecker.hasFreeSpace reports
     * true for 50 MiB, the length is set to 30 MiB; otherwise, if it reports true for 30 MiB, the
     * length is set to 10 MiB; otherwise no file is created. An existing file is never resized.
     */
    public void preallocateFile(String fileName) {
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(externalRoot + fileName);
            if (file != null && !file.exists()) {

                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                long size = 0;
                // 50 * 1024 * 1024 = 52428800 bytes, computed in int and well within its range.
                boolean isEnough = SpaceChecker.hasFreeSpace(50 * 1024 * 1024);
                if (isEnough) {
                    randomAccessFile = new RandomAccessFile(externalRoot + fileName, "rw");
                    size = 30 * 1024 * 1024;
                    randomAccessFile.setLength(size);
                } else if (SpaceChecker.hasFreeSpace(30 * 1024 * 1024)) {
                    randomAccessFile = new RandomAccessFile(externalRoot + fileName, "rw");
                    size = 10 * 1024 * 1024;
                    randomAccessFile.setLength(size);
                }

            }
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (Exception e) {
                LogUtils.printStackTrace(e);
            }
        }
    }
}
