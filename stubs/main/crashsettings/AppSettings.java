// Stand-in for the crash reporting app settings.
package crashsettings;

public final class AppSettings {
}
