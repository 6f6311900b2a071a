/* Stand-in for the ad network's configuration: the ad network is not rebuilt. */
package com.mivorio.dev380672.app385566;

public class AdConfig {
    public enum Placement { BANNER }
}
