/*
 * Declares an empty class with no fields or methods.
 */
package com.ixtalor.sdnkpd.utils;

public class AsyncImageLoader {
}
