/*
 * Read-only view of the permissions list; each entry keeps the name and score, and the label in
 * the data has no field here.
 */
package com.valbelix.sty.entity;

import java.util.List;

/** assets/permissions.json: {"permissions":[{"name":"android.permission.X","score":N,"label":"..."}]}; the label is the antivirus engine's. */
public class LocalPermissionsBean {
    private List<PermissionsBean> permissions;

    public List<PermissionsBean> getPermissions() {
        return permissions;
    }

    public static class PermissionsBean {
        private String name;
        private int score;

        public String getName() {
            return name;
        }

        public int getScore() {
            return score;
        }
    }
}
