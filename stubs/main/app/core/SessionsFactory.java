// Stand-in for the sessions factory: create(app) makes the sessions component of an app.
package app.core;

import firebase.CoreApp;

public final class SessionsFactory {
    public final CoreApp app;

    private SessionsFactory(CoreApp app) {
        this.app = app;
    }

    public static SessionsFactory create(CoreApp app) {
        return new SessionsFactory(app);
    }
}
