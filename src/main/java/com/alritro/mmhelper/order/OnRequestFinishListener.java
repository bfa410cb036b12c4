/*
 * Reports when a list refresh or page load ends, and whether more pages remain.
 */
package com.alritro.mmhelper.order;

import java.io.Serializable;

public interface OnRequestFinishListener extends Serializable {

    void onRefreshFinish(boolean hasMore);

    void onLoadMoreFinish(boolean hasMore);
}
