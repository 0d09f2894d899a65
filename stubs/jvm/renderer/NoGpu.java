package renderer;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

/**
 * Stand-in for the device's GPU, which does not exist here: a GL that draws nothing. It hands out
 * increasing ids, reports every shader as compiled and every program as linked, answers "" for
 * strings and logs, and 0 or false for everything else.
 */
public class NoGpu implements InvocationHandler {
	private int ids = 0;

	@SuppressWarnings("unchecked")
	public static <T> T of(Class<T> type) {
		return (T) Proxy.newProxyInstance(NoGpu.class.getClassLoader(), new Class<?>[] { type }, new NoGpu());
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("glGetShaderiv") || (name.equals("glGetProgramiv") && (Integer) args[1] == GL20.GL_LINK_STATUS)) {
			((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), 1);
		}
		if (type == int.class) {
			return name.startsWith("glCreate") || name.startsWith("glGen") ? ++ids : 0;
		}
		if (type == String.class) {
			return name.equals("toString") ? "NoGpu" : "";
		}
		if (type == boolean.class) {
			return name.equals("equals") ? proxy == args[0] : false;
		}
		if (type == float.class) {
			return 0f;
		}
		if (type == long.class) {
			return 0L;
		}
		return null;
	}
}
