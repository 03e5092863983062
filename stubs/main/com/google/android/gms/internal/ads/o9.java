// Stand-in for the ads view provider: a() gives the ad's wrapper.
package com.google.android.gms.internal.ads;

import dynamic.ObjectWrapper;

public interface o9 {
    ObjectWrapper a();
}
