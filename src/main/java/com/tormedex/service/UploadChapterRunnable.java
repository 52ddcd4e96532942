/*
 * Uploads chapter text that has been downloaded locally to the server. Given a catelog, it handles
 * that one chapter, reloaded from the database; without one, it handles every chapter that
 * CatelogDao.getUploadCatelogs returns. The service's cache map serves as a set of chapter keys in
 * progress, so a chapter already claimed by another run is skipped, and each key is removed once
 * its result has been handled. The server is first asked which chapters it needs; only those are
 * uploaded, and each outcome is written back to the chapter's row.
 */
package com.tormedex.service;

import android.text.TextUtils;

import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.UploadQueryBean;
import com.tormedex.bean.UploadResBean;
import com.tormedex.net.NetApi;
import com.tormedex.util.CatelogDao;
import com.tormedex.util.FileUtils;
import com.tormedex.util.LogUtils;
import com.tormedex.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class UploadChapterRunnable implements Runnable {

    /**
     * Serves as the context for network, file and database calls, and holds the shared map of
     * claimed keys.
     */
    private PerpareDataService service;

    private CatelogInfo catelog;

    public UploadChapterRunnable(PerpareDataService service) {
        this.service = service;
    }

    public UploadChapterRunnable(PerpareDataService service, CatelogInfo catelog) {
        this.service = service;
        this.catelog = catelog;
    }

    private UploadQueryBean queryUpload(ArrayList list) {
        try {
            // Any failure is returned as null, which the callers treat as having no usable server
            // answer.
            return NetApi.getInstance(service).checkUpload(list);
        } catch (Exception e1) {
            return null;
        }
    }

    private UploadResBean uploadChapter(CatelogInfo catelog, String ctx) {
        try {
            return NetApi.getInstance(service).uploadCatelog(catelog.bookid, catelog.catelogid, ctx);
        } catch (Exception e1) {
            return null;
        }
    }

    private HashMap getUploadMap() {
        return service.getCache();
    }

    @Override
    public void run() {
        // Without a network, the run returns before claiming any key.
        if (!NetworkUtils.isNetworkAvailable(service)) {
            return;
        }
        try {
            if (catelog != null) {
                CatelogInfo current = CatelogDao.getCatelog(service, catelog.bookid, catelog.catelogid);
                ArrayList chapterList = new ArrayList();
                HashMap map = getUploadMap();
                // If the service returns no map, no chapter is claimed and nothing is uploaded.
                if (map != null) {
                    if (!map.containsKey(current.getKey())) {
                        map.put(current.getKey(), "");
                        chapterList.add(current);
                    } else {
                        return;
                    }
                }
                if (chapterList != null && chapterList.size() > 0) {
                    UploadQueryBean ul = queryUpload(chapterList);
                    HashMap uploadMap = ul == null ? null : ul.getListNeedUpLoad();
                    // The answer is only used when its status is "0" and it carries the
                    // need-upload map; otherwise no row is changed, but the keys are still
                    // released below.
                    boolean available = ul == null ? false : "0".equals(ul.getPublicBean().getStatus());
                    CatelogInfo c;
                    for (int i = 0; i < chapterList.size(); i++) {
                        c = (CatelogInfo) chapterList.get(i);
                        if (available && uploadMap != null) {
                            if (uploadMap.containsKey(c.getKey())) {
                                String ctx = FileUtils.readFileText(c.path);
                                // A missing file, or text shorter than 10 characters, resets
                                // isdownload to "1", the not-downloaded value, instead of
                                // uploading the chapter.
                                if (!TextUtils.isEmpty(ctx) && ctx.length() >= 10) {
                                    UploadResBean resBean = uploadChapter(c, ctx);
                                    if (resBean != null && resBean.isAvailable()) {
                                        CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                        upC.isupload = "0";
                                        // Each update passes a new CatelogInfo that holds only the
                                        // chapter key and the one field being changed.
                                        CatelogDao.updateCatelog(service, upC);
                                    }
                                } else {
                                    CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                    upC.isdownload = "1";
                                    CatelogDao.updateCatelog(service, upC);
                                }
                            } else {
                                CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                // A chapter that the server did not list is marked with
                                // catelogfrom "0" instead of being uploaded.
                                upC.catelogfrom = "0";
                                CatelogDao.updateCatelog(service, upC);
                            }
                        }
                        // The key is removed whatever the outcome, so a later run can claim the
                        // chapter again.
                        map.remove(c.getKey());
                    }
                }
                return;
            }
            ArrayList chapters = CatelogDao.getUploadCatelogs(service);
            ArrayList chapterList = new ArrayList();
            HashMap map = getUploadMap();
            if (chapters != null && chapters.size() > 0) {
                // Keys that are already in the map are skipped; if the map is null, no chapter is
                // claimed.
                for (CatelogInfo c : (ArrayList<CatelogInfo>) chapters) {
                    if (map != null && !map.containsKey(c.getKey())) {
                        map.put(c.getKey(), "");
                        chapterList.add(c);
                    }
                }
                if (chapterList != null && chapterList.size() > 0) {
                    UploadQueryBean ul = queryUpload(chapterList);
                    HashMap uploadMap = ul == null ? null : ul.getListNeedUpLoad();
                    boolean available = ul == null ? false : "0".equals(ul.getPublicBean().getStatus());
                    CatelogInfo c;
                    for (int i = 0; i < chapterList.size(); i++) {
                        c = (CatelogInfo) chapterList.get(i);
                        if (available && uploadMap != null) {
                            // Each chapter is handled the same way as in the single-chapter path
                            // above.
                            if (uploadMap.containsKey(c.getKey())) // upload to server
                            {
                                String ctx = FileUtils.readFileText(c.path);
                                if (!TextUtils.isEmpty(ctx) && ctx.length() >= 10) {
                                    UploadResBean resBean = uploadChapter(c, ctx);
                                    if (resBean != null && resBean.isAvailable()) {
                                        CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                        upC.isupload = "0";
                                        CatelogDao.updateCatelog(service, upC);
                                    }
                                } else {
                                    CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                    upC.isdownload = "1";
                                    CatelogDao.updateCatelog(service, upC);
                                }
                            } else
                            {
                                CatelogInfo upC = new CatelogInfo(c.bookid, c.catelogid);
                                upC.catelogfrom = "0";
                                CatelogDao.updateCatelog(service, upC);
                            }
                        }
                        // Releases the claim after the chapter has been handled, as in the
                        // single-chapter path.
                        map.remove(c.getKey());
                    }
                }
            }
        } catch (Exception e) {
            // Errors anywhere in the run are only logged.
            LogUtils.logErrorFormat2("akcommon", e.getMessage());
        }
    }
}
