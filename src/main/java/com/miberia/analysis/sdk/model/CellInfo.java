package com.miberia.analysis.sdk.model;

/**
 * The serving cell: location area, cell id, country and network codes, and the cell type.
 */
public class CellInfo {
    public String lac;
    public String cid;
    public String cellId;
    public String cellType;
    public int mcc;
    public int mnc;
    public int mccMnc;
}
