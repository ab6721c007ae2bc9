/*
 * Callback contract for receiving either a successful result or an error object.
 */
package no.prinelor.libvaremesse.services.events;

public interface DataCallback<T> {
    void onSuccess(T data);
    void onError(Object error);
}
