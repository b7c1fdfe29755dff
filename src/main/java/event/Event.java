/*
 * Immutable pairing of a payload with its declared Class. Both constructor arguments pass through
 * i0_2.b before being stored, and toString prints the two together.
 */
package event;

import com.google.firebase.components.i0_2;

public class Event<T> {

    private final T payload;
    private final Class<T> type;

    public Event(Class<T> type, T payload) {
        this.type = i0_2.b(type);
        this.payload = i0_2.b(payload);
    }

    public T getPayload() {
        return payload;
    }

    public Class<T> getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }
}
