/*
 * Stand-in for the calling SDK (not served by any registry): how a switched camera's picture turns.
 */
package com.yzx.api;

public enum RotateType {
    DEFAULT
}
