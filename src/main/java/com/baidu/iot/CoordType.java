/*
 * Maps three coordinate-system name strings to numeric indexes and looks up a name from its index.
 */
package com.baidu.iot;

public enum CoordType {
    GPS("wgs84", 1),
    GCJ("gcj02", 2),
    BD("bd09ll", 3);

    /**
     * This field hides Enum.name(): getName() returns "wgs84" for GPS, while name() returns "GPS".
     */
    private String name;
    private int index;

    CoordType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    /**
     * Scans the constants in order, so 2 gives "gcj02" and an unknown index gives null.
     */
    public static String getName(int index) {
        for (CoordType c : CoordType.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }
}
