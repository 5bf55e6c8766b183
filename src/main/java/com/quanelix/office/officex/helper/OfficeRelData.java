package com.quanelix.office.officex.helper;

/**
 * One relationship of a package part (an entry of a .rels file): its type URI and its target path.
 */
public class OfficeRelData {
    public String type;
    public String target;

    public OfficeRelData(String type, String target) {
        // Both values are stored as given, without checks.
        this.type = type;
        this.target = target;
    }
}
