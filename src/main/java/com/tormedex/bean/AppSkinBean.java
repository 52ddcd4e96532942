package com.tormedex.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A loaded skin (skin.xml): its id, name and the look of each kind of view by name.
 */
public class AppSkinBean implements Serializable {

    private String id;
    private String name;
    private HashMap<String, SkinItemBean> skins;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, SkinItemBean> getSkins() {
        return skins;
    }

    public void setSkins(HashMap skins) {
        this.skins = skins;
    }
}
