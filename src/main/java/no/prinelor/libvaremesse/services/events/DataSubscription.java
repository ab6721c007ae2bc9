/*
 * Contract for a publisher that registers callbacks, exposes its list of weakly held subscribers,
 * and broadcasts a result or an error to them.
 */
package no.prinelor.libvaremesse.services.events;

import java.lang.ref.WeakReference;
import java.util.List;

public interface DataSubscription<T> {
    boolean addSubscriber(DataCallback<T> subscriber);
    boolean removeSubscriber(DataCallback<T> subscriber);
    List<WeakReference<DataCallback<T>>> getSubscribers();
    void notifySuccessToSubscribers(T data);
    void notifyFailureToSubscribers(Object error);
}
