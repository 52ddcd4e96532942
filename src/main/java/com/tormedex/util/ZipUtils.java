/*
 * Extracts zip archives into a directory, builds zip archives from files and folders, and wraps
 * streams for gzip reading. Both extractors resolve each entry against the output directory
 * through isInsideDir and stop with an IOException when an entry escapes it. unzip also renames
 * .txt entries to .kf and reports the written names. zip passes each given file to the recursive
 * addFileToZip.
 */
package com.tormedex.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public ZipUtils() {
    }

    public static InputStream openGzipStream(InputStream inputStream) throws IOException {
        return new GZIPInputStream(inputStream);
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator stops a sibling prefix from matching: with base /data/out, /data/out2/a does not
     * start with "/data/out/" and is rejected.
     */
    private static boolean isInsideDir(String outPath, File target) throws IOException {
        String basePath = new File(outPath + File.separator).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if(targetPath.equals(basePath)) {
            return true;
        }

        if(!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }

        return targetPath.startsWith(basePath);
    }

    /**
     * Creates outPath if needed, then copies every entry in 10 KB chunks. Existing files are
     * truncated and overwritten, and existing directories are skipped. Any failure is rethrown as
     * a plain Exception carrying only the message, so the original type and cause are lost.
     */
    public static ArrayList unzip(File file, String outPath) throws Exception {
        ZipFile zipFile = null;
        InputStream input = null;
        OutputStream output = null;
        ArrayList filenames = new ArrayList();

        File e = new File(outPath);
        if(!e.exists()) {
            e.mkdirs();
        }

        zipFile = new ZipFile(file);

        try {
            int filePath = 1024 * 10;
            byte[] buffer = new byte[filePath];
            Enumeration entries = zipFile.entries();

            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                input = zipFile.getInputStream(entry);
                String name = entry.getName();
                // Example: "book/ch1.txt" becomes "book/ch1.kf". The cut is at the last dot, which
                // is the one before txt.
                if(name.endsWith(".txt") && !entry.isDirectory()) {
                    name = name.substring(0, name.lastIndexOf(".")) + ".kf";
                }

                // The entry name is used as decoded by ZipFile. The containment check below runs
                // on this path, so it must be built first.
                String temp = outPath + File.separator + name;
                File temp2 = new File(temp);
                if(!isInsideDir(outPath, temp2)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }

                // A directory entry that does not exist yet is only created; no stream is written
                // for it.
                if(!temp2.exists()) {
                    if(entry.isDirectory()) {
                        temp2.mkdirs();
                        continue;
                    }

                    String count = temp2.getParent();
                    File out = new File(count);
                    if(!out.exists()) {
                        out.mkdirs();
                    }

                    temp2.createNewFile();
                    // The list gets the entry name, not the full path that is actually
                    // written.
                    filenames.add(name);
                } else {
                    // an already existing directory cannot be written as a file
                    if(temp2.isDirectory()) {
                        continue;
                    }

                    filenames.add(name);
                }

                // FileOutputStream truncates an existing file, so a repeated extraction replaces
                // its content.
                output = new FileOutputStream(temp2);

                int count1;
                while((count1 = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count1);
                }

                input.close();
                output.close();
            }
        } catch (Exception ex) {
            throw new Exception(ex.getMessage());
        } finally {
            // Closes the archive and any streams the last entry left open, also when an entry
            // failed midway.
            if(zipFile != null) {
                zipFile.close();
            }

            if(input != null) {
                input.close();
            }

            if(output != null) {
                output.close();
            }

        }

        return filenames;
    }

    /**
     * The entry name is the prefix, a separator and the file name; e.g. prefix "book" and file
     * c1.txt give "book/c1.txt" on Android, and an empty prefix gives just the name. Folders add
     * no entry of their own, only their contents, so an empty folder leaves nothing in the
     * archive.
     */
    private static void addFileToZip(File filename, ZipOutputStream out, String outnameprix) throws FileNotFoundException, IOException {
        String outname = outnameprix + (outnameprix.trim().length() == 0?"":File.separator) + filename.getName();

        if(!filename.isDirectory()) {
            int BUFFER_SIZE = 1024 * 10;
            byte[] data = new byte[BUFFER_SIZE];
            // Each file is streamed in 10 KB blocks, and its entry is closed before the next one
            // begins.
            BufferedInputStream origin = new BufferedInputStream(new FileInputStream(filename), BUFFER_SIZE);
            out.putNextEntry(new ZipEntry(outname));

            int count1;
            while(( count1 = origin.read(data)) != -1) {
                out.write(data, 0, count1);
            }

            origin.close();
            out.flush();
            out.closeEntry();
        } else {
            File[] files = filename.listFiles();
            int length = files.length;

            for(int i = 0; i < length; ++i) {
                File entry = files[i];
                addFileToZip(entry, out, outname);
            }
        }

    }

    /**
     * Each element must be a File, or the cast throws ClassCastException. Top-level items go in
     * with an empty prefix. Closing the stream in finally finishes the archive and releases the
     * file even when adding fails.
     */
    public static void zip(Collection fs, File outFile) throws IOException {
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFile), 10240));
        try {
            Iterator e = fs.iterator();

            while(e.hasNext()) {
                File f = (File)e.next();
                addFileToZip(f, out, "");
            }
        } finally {
            out.close();
        }
    }

    /**
     * Works like unzip, but entry names are kept as stored: there is no ".txt" rename, and no list
     * is returned.
     */
    public static void extractZip(File file, String outPath) throws Exception {
        ZipFile zipFile = null;
        InputStream input = null;
        OutputStream output = null;

        File out = new File(outPath);
        if(!out.exists()) {
            out.mkdirs();
        }

        zipFile = new ZipFile(file);

        try {
            int e = 1024 * 10;
            byte[] buffer = new byte[e];
            File outFile = null;
            Enumeration entries = zipFile.entries();

            while(entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry)entries.nextElement();
                input = zipFile.getInputStream(entry);
                String name = entry.getName();
                outFile = new File(outPath + File.separator + name);
                // Rejects an escaping entry before any directory or file is created for it.
                if(!isInsideDir(outPath, outFile)) {
                    throw new IOException("Entry is outside of the target dir: " + name);
                }

                if(!outFile.exists()) {
                    if(entry.isDirectory()) {
                        outFile.mkdirs();
                        continue;
                    }

                    File file1 = outFile.getParentFile();
                    if(!file1.exists()) {
                        file1.mkdirs();
                    }

                    outFile.createNewFile();
                } else if(outFile.isDirectory()) {
                    continue;
                }

                output = new FileOutputStream(outFile);

                int count;
                while((count = input.read(buffer)) > 0) {
                    output.write(buffer, 0, count);
                }

                input.close();
                output.close();
            }
        } catch (Exception ex) {
            // As in unzip, only the message of the failure survives.
            throw new Exception(ex.getMessage());
        } finally {
            if(zipFile != null) {
                zipFile.close();
            }

            if(input != null) {
                input.close();
            }

            if(output != null) {
                output.close();
            }

        }
    }
}
