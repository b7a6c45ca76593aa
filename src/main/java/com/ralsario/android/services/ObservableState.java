/*
 * Holds one current value of type T under a string key, which callers can read directly or
 * subscribe to. setValue wraps each value with OptionalUtils.optionalOf and pushes it into a
 * BehaviorSubject, so each new subscriber first receives the latest value. getValue unwraps it and
 * returns null when the Optional is absent.
 */
package com.ralsario.android.services;

import com.fernandocejas.arrow.optional.Optional;
import com.ralsario.android.util.rx.OptionalUtils;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;

public class ObservableState<T> {
    private final BehaviorSubject<Optional<T>> mSubject;
    private final String mKey;


    public ObservableState(String key, T value) {
        mSubject = BehaviorSubject.create();
        mKey = key;
        // The constructor always emits once, so the subject holds a value before getValue can be
        // called and mSubject.getValue() is not null there.
        setValue(value);
    }

    public ObservableState(String key) {
        this(key, null);
    }

    public String getKey() {
        return mKey;
    }

    public void setValue(T value) {
        final Optional<T> optional = OptionalUtils.optionalOf(value);
        mSubject.onNext(optional);
    }

    public T getValue() {
        Optional<T> optional = mSubject.getValue();
        if (optional.isPresent()) {
            return optional.get();
        } else {
            return null;
        }
    }

    public Observable<Optional<T>> observeValue() {
        return mSubject.toFlowable(BackpressureStrategy.LATEST).toObservable();
    }
}
