/*
 * Two static lookup tables, filled once when the class loads, that TelephoneVerify falls back on
 * when no server-supplied tables are in effect. codeReplacements rewrites a leading prefix to its
 * corrected form. countryCodePrefixes lists, for each total string length, the prefixes a
 * corrected number may start with. For example, the 14-character "+8860912345678" is rewritten to
 * the 13-character "+886912345678", which is accepted because length 13 lists "+8869".
 */
package com.pribevan.mars.TelephoneVerify;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PhoneCodeTables
{
    /**
     * Each key is matched against the start of the raw input, and its value replaces it with the
     * plus sign kept; each value here begins with a prefix listed in countryCodePrefixes.
     */
    public static HashMap<String,String>  codeReplacements = new HashMap<>();
    /**
     * The key is the full string length including the leading plus; only lengths 11 to 15 have
     * entries, so other lengths are rejected.
     */
    public static HashMap<Integer, List<String>> countryCodePrefixes = new HashMap<>();

    static
    {
        codeReplacements.put("+88609", "+8869"); // 臺灣			  			(+886-09)
        codeReplacements.put("+8201", "+821");   // 南韓			  			(+82-01)
        codeReplacements.put("010", "+8210");    // 南韓
        codeReplacements.put("+600", "+60");     // 馬來西亞	 (Malaysia)		(+60-0)
        codeReplacements.put("+6208", "+628");   // 印尼			  (+62-08)
        codeReplacements.put("+6606", "+666");   // 泰國	      (+66-06)
        codeReplacements.put("+6608", "+668");   // 泰國	      (+66-08)
        codeReplacements.put("+6609", "+669");   // 泰國	      (+66-09)
        codeReplacements.put("+6309", "+639");   // 菲律賓			  (+63-09)
        codeReplacements.put("+810", "+81");     // 日本	          (+81-0)
        codeReplacements.put("+8601", "+861");   // 中國	          (+86-01)

        countryCodePrefixes.put(11, Arrays.asList("+65"));  // 新加坡
        countryCodePrefixes.put(12, Arrays.asList("+852", "+853", "+60", "+666", "+668", "+669"));  // 香港 澳門 馬來西亞 泰國 泰國 泰國
        countryCodePrefixes.put(13, Arrays.asList("+8869", "+821", "+60", "+628", "+63", "+81")); // 台灣 韓國 馬來西亞 印尼 菲律賓 日本
        countryCodePrefixes.put(14, Arrays.asList("+628", "+861"));  // 印尼 中國 
        countryCodePrefixes.put(15, Collections.singletonList("+628"));  // 印尼
    }
}
