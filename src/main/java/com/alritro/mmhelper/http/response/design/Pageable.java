/*
 * Contract for responses that can report whether another page should be requested after the
 * current one.
 */
package com.alritro.mmhelper.http.response.design;

/**
 * 可以分页
 */
public interface Pageable {

    boolean hasNextPage();
}
