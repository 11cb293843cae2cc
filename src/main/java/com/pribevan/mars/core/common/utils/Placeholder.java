/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pribevan.mars.core.common.utils;

class Placeholder{}
