/*
 * Stand-in for the calling SDK (not served by any registry): the cameras a call can open or close.
 */
package com.yzx.api;

public enum UCSCameraType {
    ALL, LOCALCAMERA
}
