// Stand-in for the IMA SDK's ImaSdkSettings (com.google.ads.interactivemedia.v3, not served): the project sets nothing on it.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
