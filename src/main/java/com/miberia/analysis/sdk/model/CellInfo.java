package com.miberia.analysis.sdk.model;

/**
 * 基站信息
 */
public class CellInfo {
    public String cid;
    public String lac;
    public int mcc;
    public int mnc;
    public int mccMnc;
    public String cellType;
}
