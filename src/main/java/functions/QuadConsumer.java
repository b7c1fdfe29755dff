package functions;

/**
 * Receives four values at once (IPusher's enable and disable results).
 */
public interface QuadConsumer<A, B, C, D> {
    void accept(A a, B b, C c, D d) throws Exception;
}
