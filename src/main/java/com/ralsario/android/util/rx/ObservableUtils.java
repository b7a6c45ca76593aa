/*
 * Bridges greenDAO queries into RxJava 3 streams. Observable.using opens a fresh cursor for each
 * subscriber, wraps it as an Iterable and ties its close to the end of that subscription.
 */
package com.ralsario.android.util.rx;

import org.greenrobot.greendao.query.CloseableListIterator;
import org.greenrobot.greendao.query.QueryBuilder;

import io.reactivex.rxjava3.core.Observable;

public final class ObservableUtils {

    private ObservableUtils() {}

    /**
     * Emits the rows of the query one at a time, read lazily through a cursor that is closed
     * when the rows run out, on error or on dispose.
     */
    public static <T> Observable<T> fromQueryBuilder(QueryBuilder<T> queryBuilder) {
        return Observable.using(
                queryBuilder::listIterator,
                iterator -> Observable.fromIterable(() -> iterator),
                CloseableListIterator::close);
    }
}
