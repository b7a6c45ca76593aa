/*
 * Holds one sales material's id, title and file extension, which are set once in the constructor
 * and read through getters; the fields are protected so subclasses can reach them.
 */
package com.ralsario.android.sales.universal.tools.salesmaterials;

/**
 * A file node of the SalesMaterialFolder tree.
 */
public class SalesMaterial {

    protected String salesMaterialId;
    protected String title;
    protected String extension;

    /**
     * The argument order is title first, then id, which differs from the field order.
     */
    public SalesMaterial(String title, String salesMaterialId, String extension) {
        this.title = title;
        this.salesMaterialId = salesMaterialId;
        this.extension = extension;
    }

    public String getSalesMaterialId() {
        return salesMaterialId;
    }

    public String getTitle() {
        return title;
    }

    public String getExtension() {
        return extension;
    }
}
