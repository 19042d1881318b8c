/*
 * Holds the SDK version string as an interface constant.
 */
package com.garrovo.my2c2psdk.cores;

public interface My2c2pConstants {
    String CONSTANT_SDK_VERSION = "3.3.1";
}
