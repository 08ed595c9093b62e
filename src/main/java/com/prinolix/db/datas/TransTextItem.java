/*
 * Holds one cached translation as a plain data object: the source text and its language, the
 * translated text and its language, and an id that may be null. All values are read and written
 * through getters and setters with no checks.
 */
package com.prinolix.db.datas;

/**
 * A cached translation of one text between two languages (TRANS_TEXT_ITEM).
 */
public class TransTextItem {
    /**
     * The id is boxed so an object can exist without one; the no-argument constructor leaves it
     * null.
     */
    private Long id;
    private String srcText;
    private String dstText;
    private String srcLang;
    private String dstLang;

    public TransTextItem() {
    }

    public TransTextItem(Long id, String srcText, String dstText, String srcLang, String dstLang) {
        this.id = id;
        this.srcText = srcText;
        this.dstText = dstText;
        this.srcLang = srcLang;
        this.dstLang = dstLang;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getDstText() {
        return dstText;
    }

    public void setDstText(String dstText) {
        this.dstText = dstText;
    }

    public String getSrcLang() {
        return srcLang;
    }

    public void setSrcLang(String srcLang) {
        this.srcLang = srcLang;
    }

    public String getDstLang() {
        return dstLang;
    }

    public void setDstLang(String dstLang) {
        this.dstLang = dstLang;
    }
}
