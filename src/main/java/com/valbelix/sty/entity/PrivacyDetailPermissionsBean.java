/*
 * Mutable row for one permission in a detail list, holding its name, its score and a location code
 * that marks where a section starts.
 */
package com.valbelix.sty.entity;

/** A permission row; location 1 starts the dangerous section, 2 the normal one. */
public class PrivacyDetailPermissionsBean {
    private String name;
    private int score;
    /**
     * Stays 0 unless setLocation is called.
     */
    private int location;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }
}
