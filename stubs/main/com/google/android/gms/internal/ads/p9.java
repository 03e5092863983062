// Stand-in for the ads value handed from i61 to kw.
package com.google.android.gms.internal.ads;

public final class p9 {
}
