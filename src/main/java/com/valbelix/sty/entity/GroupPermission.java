/*
 * Pairs a list of threat entries with the type label they are grouped under; the list is kept as
 * passed, not copied.
 */
package com.valbelix.sty.entity;

import net.milelia.ThreatInfo;

import java.util.List;

public class GroupPermission {
    private final List<ThreatInfo> mList;
    private final String type;

    public GroupPermission(List<ThreatInfo> list, String type) {
        this.mList = list;
        this.type = type;
    }

    public List<ThreatInfo> getmList() {
        return mList;
    }

    public String getType() {
        return type;
    }
}
