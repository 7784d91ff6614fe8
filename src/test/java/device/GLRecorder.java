package device;

import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** GL11Stub that also keeps every call's name and arguments, and the vertices of each draw. */
public class GLRecorder {
    public final List<String> names = new ArrayList<>();
    public final List<Object[]> args = new ArrayList<>();
    /** The vertex array of each glDrawArrays, as it stood at the draw. */
    public final List<float[]> draws = new ArrayList<>();
    private FloatBuffer vertices;

    public GL11 create() {
        GL11 stub = GL11Stub.create();
        return (GL11) Proxy.newProxyInstance(GLRecorder.class.getClassLoader(), new Class<?>[] { GL10.class, GL11.class },
                (proxy, method, a) -> {
                    if (method.getName().equals("glVertexPointer"))
                        vertices = a[3] instanceof FloatBuffer ? (FloatBuffer) a[3] : null;
                    if (method.getName().equals("glDrawArrays")) {
                        // This copies up to the buffer's limit, not the draw's count. It reads
                        // from a duplicate, so the game's buffer position is left unchanged.
                        float[] v = new float[vertices == null ? 0 : vertices.limit()];
                        if (vertices != null)
                            vertices.duplicate().position(0).get(v);
                        draws.add(v);
                    }
                    names.add(method.getName());
                    args.add(a);
                    // Every call still reaches the stub, so return values are the stub's own.
                    return method.invoke(stub, a);
                });
    }

    /** The arguments of the last call of that name whose leading arguments are those given, or null. */
    public Object[] last(String name, Object... lead) {
        for (int i = names.size() - 1; i >= 0; i--)
            if (names.get(i).equals(name) && Arrays.asList(args.get(i)).subList(0, lead.length).equals(Arrays.asList(lead)))
                return args.get(i);
        return null;
    }

    public void clear() {
        names.clear();
        args.clear();
        draws.clear();
    }
}
