package di;

/**
 * Consumes and accepts a value
 *
 */
public interface ValueConsumer<T> {

    /**
     * Accept an argument
     *
     * @param t the value to accept
     */
    void accept(T t);

}
