/*
 * Keeps a lazily created list of weak references to DataCallback subscribers and broadcasts
 * success data or errors to every callback that is still reachable. addSubscriber creates the list
 * on first use and skips a callback already present, compared by identity. removeSubscriber drops
 * the first matching reference. Both notify methods iterate over a snapshot of the list and then
 * prune references whose callbacks have been garbage collected. Because only weak references are
 * held, a subscriber that nothing else keeps alive can silently stop receiving events.
 */
package no.prinelor.libvaremesse.services.events;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EventPublisher<T> implements DataSubscription<T> {

    /**
     * Null until the first addSubscriber call; removeSubscriber and both notify methods treat null
     * as no subscribers.
     */
    private List<WeakReference<DataCallback<T>>> subscribers;

    @Override
    public boolean addSubscriber(DataCallback<T> subscriber) {
        // Must run before isSubscribed, which iterates the list without a null check.
        initializeSubscriberListIfNull();
        boolean subscriberAdded = false;
        if (isSubscribed(subscriber)) {
            subscriberAdded = false;
        } else {
            // Only a weak reference is stored, so the caller must keep its own strong reference
            // for the callback to go on receiving events.
            subscribers.add(new WeakReference<>(subscriber));
            subscriberAdded = true;
        }
        return subscriberAdded;
    }

    // Subscribers are held weakly, so compare against the referenced callbacks
    private boolean isSubscribed(DataCallback<T> subscriber) {
        for (WeakReference<DataCallback<T>> dataCallbackWeakReference : subscribers) {
            // A null subscriber matches any reference already cleared by the collector.
            if (dataCallbackWeakReference != null && dataCallbackWeakReference.get() == subscriber) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<WeakReference<DataCallback<T>>> getSubscribers() {
        // Returns the live list itself, or null before any subscriber was added; the notify
        // methods prune this same list.
        return subscribers;
    }

    @Override
    public void notifySuccessToSubscribers(T data) {
        // Callbacks run in list order over a copy, so a callback may add or remove subscribers.
        // Cleared references are collected and pruned after the loop.
        if (getSubscribers() != null && getSubscribers().size() > 0) {
            List<WeakReference<DataCallback<T>>> subscriberToDeleteFromList = new ArrayList<>();
            for (WeakReference<DataCallback<T>> dataCallbackWeakReference : new ArrayList<>(getSubscribers())) {
                if (dataCallbackWeakReference != null && dataCallbackWeakReference.get() != null) {
                    dataCallbackWeakReference.get().onSuccess(data);
                } else {
                    subscriberToDeleteFromList.add(dataCallbackWeakReference);
                }
            }
            // removeAll relies on equals, which WeakReference inherits as identity, so only the
            // cleared references found in the snapshot are removed.
            getSubscribers().removeAll(subscriberToDeleteFromList);
        }
    }

    private void initializeSubscriberListIfNull(){
        if(subscribers == null){
            subscribers = new ArrayList<>();
        }
    }

    @Override
    public void notifyFailureToSubscribers(Object error) {
        // Unlike the success path there is no size check, but an empty list simply makes the loop
        // and removeAll do nothing.
        if (getSubscribers() == null) {
            return;
        }
        // Uses the same copy and pruning as the success path, with delivery through onError.
        List<WeakReference<DataCallback<T>>> subscriberToDeleteFromList = new ArrayList<>();
        for (WeakReference<DataCallback<T>> dataCallbackWeakReference : new ArrayList<>(getSubscribers())) {
            if (dataCallbackWeakReference != null && dataCallbackWeakReference.get() != null) {
                dataCallbackWeakReference.get().onError(error);
            } else {
                subscriberToDeleteFromList.add(dataCallbackWeakReference);
            }
        }
        getSubscribers().removeAll(subscriberToDeleteFromList);
    }

    @Override
    public boolean removeSubscriber(DataCallback<T> subscriber) {
        List<WeakReference<DataCallback<T>>> subscriberList = getSubscribers();
        if (subscriberList == null) {
            return false;
        }
        for (WeakReference<DataCallback<T>> dataCallbackWeakReference : subscriberList) {
            if (dataCallbackWeakReference != null && dataCallbackWeakReference.get() == subscriber) {
                // Returning right after remove keeps the for-each iterator from advancing over the
                // modified list; duplicates never exist because addSubscriber checks first.
                return subscriberList.remove(dataCallbackWeakReference);
            }
        }
        return false;
    }
}
