/*
 * Immutable item for a scan result list, holding an int icon reference and the title and content
 * text set in the constructor.
 */
package com.valbelix.sty.entity;

public class ScanResultInfoBean {
    private final int icon;
    private final String title;
    private final String content;

    public ScanResultInfoBean(int icon, String title, String content) {
        this.icon = icon;
        this.title = title;
        this.content = content;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
