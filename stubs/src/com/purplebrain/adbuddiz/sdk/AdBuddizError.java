/* Stand-in for the AdBuddiz error type, which can't be had here: none is ever reported. */
package com.purplebrain.adbuddiz.sdk;

public enum AdBuddizError {
}
