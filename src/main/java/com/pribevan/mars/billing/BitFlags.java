/*
 * Holds a set of bit flags in one int: addFlag ORs bits in, removeFlag masks them out with the
 * complement, and hasFlag is true when any bit overlaps.
 */
package com.pribevan.mars.billing;

public class BitFlags {
    private int flags = 0;

    public int getFlags() {
        return flags;
    }

    public void addFlag(int flag) {
        if (hasFlag(flag)) return;
        flags |= flag;
    }

    public void removeFlag(int flag) {
        if (hasFlag(flag)) {
            int mask = ~flag;
            flags &= mask;
        }
    }

    public boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }
}
