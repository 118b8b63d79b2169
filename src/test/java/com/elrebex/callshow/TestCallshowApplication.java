package com.elrebex.callshow;

import java.lang.reflect.Field;

/**
 * Robolectric makes this test twin of CallshowApplication for every test (it looks for "Test" + the
 * manifest's application class). One class loader serves many tests, so the statics that a real
 * process starts fresh with are set fresh here: the app instance, the app's singletons (built again
 * from the preferences), ButterKnife's click gate that a click re-opens only through a
 * main-looper post, and FileProvider's cached roots.
 */
public class TestCallshowApplication extends CallshowApplication {

    public TestCallshowApplication() {
        super();
        setStatic(BaseApplication.class, "g_Application", this);
        for (String singleton : SINGLETONS) {
            setStatic(load("com.elrebex.callshow." + singleton), "mInstance", null);
        }
        setStatic(load("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
        // FileProvider keeps each authority's roots, which are this test's own folders.
        setStatic(load("androidx.core.content.FileProvider"), "sCache", new java.util.HashMap<>());
    }

    /** The app's singletons, which a real process builds anew. */
    private static final String[] SINGLETONS = {
            "api.Api", "user.UserCache", "phonecall.PhoneCallManager", "manager.ConfigManager",
            "manager.ContactManager", "manager.MaterialDataManager", "manager.CallShowManager",
            "manager.FlowWindowManager", "manager.FixTaskManager", "manager.CallStateManager",
            "manager.WelfareManager", "manager.TemplateManager", "manager.MediaEvent"};

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
