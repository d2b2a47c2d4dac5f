/*
 * Groups threat entries under a type label like GroupPermission, but the constructor takes the
 * type first and the list second.
 */
package com.valbelix.sty.entity;

import net.milelia.ThreatInfo;

import java.util.List;

public class GroupWhiteList {
    private final String type;
    private final List<ThreatInfo> infos;

    public GroupWhiteList(String type, List<ThreatInfo> infos) {
        this.type = type;
        this.infos = infos;
    }

    public String getType() {
        return type;
    }

    public List<ThreatInfo> getInfos() {
        return infos;
    }
}
