/*
 * Maps a two-letter country code to a single-bit flag value, or 0 for codes not listed.
 */
package com.pribevan.mars.region;

public class CountryCode {

    public static int countryFlag(String country)
    {
        int flag = 0;

        // Matching is case-sensitive, so "tw" gives 0, and a null country throws
        // NullPointerException from the string switch. Each listed code gets a distinct bit.
        switch (country) {
            case "HK":
                flag = 0x00000002;
                break;
            case "TW":
                flag = 0x00000001;
                break;
            case "MY":
                flag = 0x00000010;
                break;
            case "SG":
                flag = 0x00000008;
                break;
            case "ID":
                flag = 0x00000040;
                break;
            case "VN":
                flag = 0x00000080;
                break;
            case "TH":
                flag = 0x00000020;
                break;
            default:
                break;
        }

        return flag;
    }
}
