// Stand-in for the core app that sessions are created for.
package firebase;

public final class CoreApp {
}
