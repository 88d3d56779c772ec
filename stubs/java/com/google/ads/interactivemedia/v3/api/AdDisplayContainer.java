// Stand-in for the IMA SDK's AdDisplayContainer (com.google.ads.interactivemedia.v3, not served): the view the ads would be shown in.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {
    private ViewGroup adContainer;

    public void setAdContainer(ViewGroup adContainer) {
        this.adContainer = adContainer;
    }
}
