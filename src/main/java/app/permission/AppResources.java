package app.permission;

import app.common.TaskRunner;

import com.telnotec.contactsgenerator.MyApplication;

public abstract class AppResources {
    public static final MyApplication application;
    /**
     * Shared runner created once at class load with argument 8.
     */
    public static final TaskRunner EXECUTOR = new TaskRunner(8);

    static {
        // Reading the field makes sure MyApplication is initialized first.
        MyApplication loaded = MyApplication.instance;
        // Resolved once at class load; later holder changes are not reflected.
        application = MyApplication.getAppContext();
    }

}
