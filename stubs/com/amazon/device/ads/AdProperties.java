/*
 * Stand-in for the ad SDK's description of a loaded ad: there is no ad service here (see README),
 * so none is ever made.
 */
package com.amazon.device.ads;

public class AdProperties {
}
