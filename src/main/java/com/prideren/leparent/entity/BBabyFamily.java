/*
 * Holds an id and a name, both set at construction.
 */
package com.prideren.leparent.entity;

public class BBabyFamily {
    public BBabyFamily(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String id;
    public String name;
}
