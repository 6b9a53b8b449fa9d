/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.common.controls;

public final class ControlsMarker {
}
