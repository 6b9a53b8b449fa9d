/*
 * Declares an empty final class with no fields or methods.
 */
package com.cm.antivirus.res;

public final class ResourceIndex {
}
