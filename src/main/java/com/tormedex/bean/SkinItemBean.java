package com.tormedex.bean;

import java.io.Serializable;

/**
 * How one kind of view looks in a skin (skin.xml sitem): text colour, background colour, picture or shape.
 */
public class SkinItemBean implements Serializable {

    private String textColor;
    private String bgColor;
    private String bgPic;
    private String bgShape;

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgPic() {
        return bgPic;
    }

    public void setBgPic(String bgPic) {
        this.bgPic = bgPic;
    }

    public String getBgShape() {
        return bgShape;
    }

    public void setBgShape(String bgShape) {
        this.bgShape = bgShape;
    }
}
