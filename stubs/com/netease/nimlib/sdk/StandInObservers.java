// Stand-in for the NetEase IM SDK (internal): the observers of one kind of event, told on the main thread.
package com.netease.nimlib.sdk;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInObservers<T> {
    private final List<Observer<T>> list = new CopyOnWriteArrayList<Observer<T>>();

    public void observe(Observer<T> observer, boolean register) {
        if (!register) {
            list.remove(observer);
        } else if (observer != null && !list.contains(observer)) {
            list.add(observer);
        }
    }

    public void tell(final T event) {
        for (final Observer<T> observer : list) {
            NIMClient.post(new Runnable() {
                @Override
                public void run() {
                    if (list.contains(observer)) {
                        observer.onEvent(event);
                    }
                }
            });
        }
    }
}
