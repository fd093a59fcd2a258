/*
 * Single-method callback that receives one value, used here to act on a controller.
 */
package com.miberia.pay;

public interface SimpleCallback<T> {
    void on(T t);
}
