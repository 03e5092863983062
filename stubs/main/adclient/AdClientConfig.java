// Stand-in for the ad client's configuration: its flags are read from the flags themselves.
package adclient;

import com.google.android.gms.internal.ads.rj;

public final class AdClientConfig {
    public static final AdClientConfig instance = new AdClientConfig();

    public final Flags flags = new Flags();

    public static final class Flags {
        public Object read(rj flag) {
            return flag.q();
        }
    }
}
