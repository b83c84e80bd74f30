/*
 * Callback interface with a single no-argument method, retryPageLoad.
 */
package com.lornera.eastrahabooking.helper;

public interface PaginationAdapterCallback {
    void retryPageLoad();
}
