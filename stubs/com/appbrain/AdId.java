/*
 * Stand-in for the second ad network's ad placements.
 */
package com.appbrain;

public enum AdId {
    LEVEL_COMPLETE
}
