// Stand-in for the Fetch2 download library (com.tonyodev.fetch2*): a callback with one (possibly null) result.
package com.tonyodev.fetch2core;

public interface Func2<R> {
    void call(R result);
}
