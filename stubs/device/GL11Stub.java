package device;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Stand-in for the phone's OpenGL ES 1.1 driver: it draws nothing, hands out texture names from
 * glGenTextures and answers every other call with a neutral value (0, false or null).
 */
public class GL11Stub {
    private static int m_nNextTexture = 1;

    public static GL11 create() {
        return (GL11) Proxy.newProxyInstance(GL11Stub.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
                (proxy, method, args) -> {
                    // Queries such as glGetIntegerv leave their arrays untouched here. A real
                    // driver fills them.
                    if (method.getName().equals("glGenTextures")) {
                        int[] ids = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++)
                            ids[(Integer) args[2] + i] = m_nNextTexture++;
                    }
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class)
                        return false;
                    if (type == int.class)
                        return 0;
                    return null;
                });
    }
}
