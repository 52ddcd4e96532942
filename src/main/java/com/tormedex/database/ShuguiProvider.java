/*
 * Sets up the app's database content provider. At init it looks up the authority under which this
 * provider class is declared in the package's manifest, falling back to a name built from the
 * package name. It then builds a database config with a fixed file name, version 20, that
 * authority and eleven table classes, and passes it to IssDBFactory with the provider's context.
 */
package com.tormedex.database;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.tormedex.activity.reader.BookMark;
import com.tormedex.bean.BSPageHtmlResBeanInfo;
import com.tormedex.bean.BookInfo;
import com.tormedex.bean.BookListByTypeResBeanInfo;
import com.tormedex.bean.CatelogInfo;
import com.tormedex.bean.ChannelTypeResBeanInfo;
import com.tormedex.bean.ChapterErrorBeanInfo;
import com.tormedex.bean.HttpCacheInfo;
import com.tormedex.bean.ReaderFontResBeanInfo;
import com.tormedex.bean.SkinInfo;
import com.tormedex.bean.TaskInfo;
import com.tormedex.util.AppUtils;
import com.tormedex.util.LogUtils;
import com.iss.db.DBConfig;
import com.iss.db.IssContentProvider;
import com.iss.db.IssDBFactory;

/**
 * @see IssContentProvider
 */

public class ShuguiProvider extends IssContentProvider {

    /**
     * 获取ContentProvider的authority
     *
     * @param context context
     * @return authority
     */
    private String getAuthority(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();

            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_PROVIDERS);
            ProviderInfo[] ps = packageInfo.providers;
            String authority;
            // Entries are matched on the fully qualified runtime class name, ignoring case, and
            // the first match wins.
            for (ProviderInfo p : ps) {
                if (p.name.equalsIgnoreCase(getClass().getName())) {
                    authority = p.authority;
                    return authority;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printStackTrace(e);
        }
        // Reached when the package lookup fails or no declared provider has this class's name. The
        // result is then "tormedex." followed by whatever AppUtils.getPackageName returns.
        return "tormedex." + AppUtils.getPackageName(context);
    }

    /**
     * @see IssContentProvider#init()
     */
    @Override
    public void init() {
        String authoriy = getAuthority(getContext());

        DBConfig.Builder builder = new DBConfig.Builder();
        builder.setName("ishugui.db").setVersion(20).setAuthority(authoriy);
        // Each class passed here is registered as one table of the same database, and the chain
        // adds eleven of them.
        builder.addTatble(BookInfo.class).
                addTatble(SkinInfo.class).
                addTatble(CatelogInfo.class).
                addTatble(ChannelTypeResBeanInfo.Channel.class).
                addTatble(BSPageHtmlResBeanInfo.ImgInfo.class).
                addTatble(BookListByTypeResBeanInfo.BookListByTypeResBean.class).
                addTatble(BookMark.class).
                addTatble(ReaderFontResBeanInfo.ReaderFontResBean.class).
                addTatble(HttpCacheInfo.class).
                addTatble(ChapterErrorBeanInfo.class).
                addTatble(TaskInfo.class);

        DBConfig config = builder.build();

        IssDBFactory.init(getContext(), config);
    }

}
