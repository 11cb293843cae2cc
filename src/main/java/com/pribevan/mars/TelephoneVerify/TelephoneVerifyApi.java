/*
 * Declares no members; TelephoneVerify implements it as an empty interface.
 */
package com.pribevan.mars.TelephoneVerify;

public interface TelephoneVerifyApi
{
}
