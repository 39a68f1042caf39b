// Stand-in for gomobile's go.Seq (the Java half of the Go call bridge): numbered references to objects on the library's side.
package go;

public final class Seq {
    private static int sNextRefnum = 1;

    private Seq() {
    }

    /**
     * A Java proxy for an object on the library's side.
     */
    public interface Proxy {
        int incRefnum();
    }

    /**
     * The number a proxy hands across the bridge, and the library-side object it stands for.
     */
    public static final class Ref {
        public final int refnum;
        public final Object obj;

        public Ref(Object obj) {
            synchronized (Seq.class) {
                this.refnum = sNextRefnum++;
            }
            this.obj = obj;
        }
    }

    /**
     * In gomobile this keeps the Go object alive while the number is held. Here the object lives
     * in its Ref, which the proxy holds, so there is nothing more to keep.
     */
    public static void incGoRef(int refnum) {
    }
}
