/*
 * Declares an empty final class with no members.
 */
package com.selnerix.droidevo3dlite;

public final class EmptyHolder {
}
