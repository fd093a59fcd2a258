// Stand-in for the Billow ad SDK: init result callback.
package com.billow.sdk;

public interface InitialListener {

    void success();

    void failure(String error);
}
