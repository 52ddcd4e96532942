package com.fentenix.interfaces.bean;

import com.fentenix.interfaces.network.protocol.schemas.Param_Schema;
import com.fentenix.interfaces.network.protocol.schemas.View_Schema;

import java.util.HashMap;
import java.util.Map;

/**
 * What the server says to show (View): registration lead, SMS code, pay-type descriptions.
 */
public class ViewInfoCache {
    private static ViewInfoCache instance;
    private View_Schema view = new View_Schema();

    public static synchronized ViewInfoCache getInstance() {
        if (instance == null) {
            instance = new ViewInfoCache();
        }
        return instance;
    }

    public static synchronized void destroy() {
        instance = null;
    }

    public void setView(View_Schema view) {
        if (view != null) {
            this.view = view;
        }
    }

    public String getSmsCode() {
        return view.SmsCode;
    }

    public int getRegLeadFlag() {
        return view.RegLeadFlag;
    }

    /** Pay type (decimal string) to its description; null when the server sent none. */
    public Map getAllShows() {
        if (view.Shows == null) {
            return null;
        }
        Map<String, String> shows = new HashMap<String, String>();
        for (Param_Schema show : view.Shows) {
            shows.put(show.Name, show.Value);
        }
        return shows;
    }
}
