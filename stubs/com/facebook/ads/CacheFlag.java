// Stand-in for the Audience Network SDK's CacheFlag.
package com.facebook.ads;

public enum CacheFlag {
    VIDEO
}
