/*
 * Holds the agent's result codes as strings: "1" means success and "-1" through "-14" are errors.
 * Because they are strings, compare them with equals rather than ==.
 */
package com.pribevan.mars.net.marsagent;

public class AgentResultCodes {
    /**
     * This is the only positive code; every other field here is negative.
     */
    public static String successCode = "1";
    
    public static String errorCodeNeg1 = "-1";
    public static String errorCodeNeg2 = "-2";
    public static String errorCodeNeg3 = "-3";
    public static String errorCodeNeg4 = "-4";
    public static String errorCodeNeg5 = "-5";
    public static String errorCodeNeg6 = "-6";
    public static String errorCodeNeg7 = "-7";
    public static String errorCodeNeg8 = "-8";
    public static String errorCodeNeg9 = "-9";
    public static String errorCodeNeg10 = "-10";
    public static String errorCodeNeg11 = "-11";
    public static String errorCodeNeg12 = "-12";
    public static String errorCodeNeg13 = "-13";
    public static String errorCodeNeg14 = "-14";
    
}
