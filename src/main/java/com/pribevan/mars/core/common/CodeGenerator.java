/*
 * Hands out integer codes from 1 to 2,000,000,000 that stay unique until released, cycling back to
 * 1 after the top value.
 */
package com.pribevan.mars.core.common;

import java.util.HashMap;
import java.util.Map;

public class CodeGenerator {
    public static CodeGenerator instance;

    public static CodeGenerator getInstance() {
        if (instance == null) {
            instance = new CodeGenerator();
        }
        return instance;
    }

    private Map<Integer, Boolean> codes = new HashMap<Integer, Boolean>();
    private int counter = 0;

    /**
     * Skips codes still held. For example, with counter at 2,000,000,000 and code 1 held, the next
     * code is 2. release frees a code for reuse after the wrap.
     */
    public void reserve() {
        counter++;
        if (counter > 2000000000) counter = 1;
        while(this.codes.containsKey(counter)) {
            counter++;
            if (counter > 2000000000) counter = 1;
        }
        codes.put(counter, true);
    }

    public void release(int code) {
        codes.remove(code);
    }

    public int newCode() {
        reserve();
        return counter;
    }
}
