/*
 * Declares an empty class with no members.
 */
package com.ixtalor.sdnkpd.utils;

public class RemoteImageHelper {
}
