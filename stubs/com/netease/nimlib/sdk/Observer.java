// Stand-in for the NetEase IM SDK: an observer of one kind of event.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
