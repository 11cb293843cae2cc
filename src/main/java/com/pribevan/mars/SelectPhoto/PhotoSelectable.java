/*
 * Declares an empty marker interface, implemented by SelectPhoto, without any methods.
 */
package com.pribevan.mars.SelectPhoto;

public interface PhotoSelectable {}
