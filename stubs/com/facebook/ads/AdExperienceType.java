// Stand-in for the Audience Network SDK's AdExperienceType.
package com.facebook.ads;

public enum AdExperienceType {
    AD_EXPERIENCE_TYPE_REWARDED
}
