/*
 * One-shot cancellation signal. sendCancel sets a flag and emits a marker on a BehaviorSubject.
 * That subject replays its latest item, so subscribers to onCancel or onCancelSingle get the
 * marker even if they subscribe after the cancel, and each stream completes after that one item.
 */
package com.ralsario.android.util.rx;

import com.ralsario.android.util.Log;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.Subject;

import org.reactivestreams.Publisher;

public final class CancelToken {

    private static final String TAG = "CancelToken";

    private final Subject<Next> mCancelSubject = BehaviorSubject.create();
    private boolean mIsCancelled = false;

    public void sendCancel() {
        mIsCancelled = true;
        mCancelSubject.onNext(Next.SENTINEL);
    }

    public boolean isCancelled() {
        return mIsCancelled;
    }

    public final Observable<?> onCancel() {
        return mCancelSubject.take(1);
    }

    /**
     * Flowable form of onCancel for operators that take a Publisher; it logs each time the marker
     * passes through.
     */
    public final Publisher<?> onCancelSingle() {
        return mCancelSubject.take(1)
                .toFlowable(BackpressureStrategy.LATEST)
                .map(v -> {
                    Log.d(TAG, "onCancelSingle() called");
                    return v;
                });
    }
}
