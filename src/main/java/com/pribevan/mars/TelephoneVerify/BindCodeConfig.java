package com.pribevan.mars.TelephoneVerify;

/**
 * Failure limit used by GetBindCodeRemainingCount; the field is public and mutable.
 */
public class BindCodeConfig
{
    //maximum verification code failure count
    public static int maxBindCount = 5;
}
