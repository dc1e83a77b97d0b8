/*
 * Declares an empty public class with no fields or methods.
 */
package com.zallenex.musicmania;

public class HelperMethods {
}
