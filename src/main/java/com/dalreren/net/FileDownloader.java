package com.dalreren.net;

import android.content.Context;
import android.text.TextUtils;

import org.apache.http.NameValuePair;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带站点Cookie下载文件（如验证码图片）
 */
public class FileDownloader {
    public void download(Context context, String url, HttpMethod method, List<? extends NameValuePair> params,
                         String path, String referer) throws IOException {
        Map<String, String> headers = new HashMap<String, String>();
        if (!TextUtils.isEmpty(referer)) {
            headers.put("Referer", referer);
        }
        HttpRequest2 request = new HttpRequest2("download");
        request.request(context, url, method, params, false, headers);
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(request.getBody());
        } finally {
            out.close();
        }
    }
}
