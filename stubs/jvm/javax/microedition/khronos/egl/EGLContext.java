package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

/**
 * Stand-in for the device's EGL, on the JVM only (it comes before android-all on the test class
 * path): the real one binds native code that does not exist here. Its EGL10 reports version 1.4
 * and one config, answers EGL_SUCCESS from eglGetError, true from the other booleans and null
 * from the rest.
 */
public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] args) {
					String name = method.getName();
					if (name.equals("eglInitialize") && args[1] != null) {
						((int[]) args[1])[0] = 1;
						((int[]) args[1])[1] = 4;
					} else if (name.equals("eglChooseConfig") && args[4] != null) {
						((int[]) args[4])[0] = 1;
					}
					if (method.getReturnType() == boolean.class) {
						return name.equals("equals") ? proxy == args[0] : true;
					}
					if (method.getReturnType() == int.class) {
						return name.equals("eglGetError") ? EGL10.EGL_SUCCESS : 0;
					}
					return null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
