package com.elrebex.callshow;

import java.lang.reflect.Field;

/**
 * Robolectric makes this test twin of CallshowApplication for every test (it looks for "Test" + the
 * manifest's application class). One class loader serves many tests, so the statics that a real
 * process starts fresh with are set fresh here: the app instance, the user cache (built again from
 * the preferences), and ButterKnife's click gate
 * that a click re-opens only through a main-looper post.
 */
public class TestCallshowApplication extends CallshowApplication {

    public TestCallshowApplication() {
        super();
        setStatic(BaseApplication.class, "g_Application", this);
        setStatic(com.elrebex.callshow.user.UserCache.class, "mInstance", null);
        try {
            setStatic(Class.forName("butterknife.internal.DebouncingOnClickListener"), "enabled", true);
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
