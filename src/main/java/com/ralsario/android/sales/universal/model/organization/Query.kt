package com.ralsario.android.sales.universal.model.organization

import com.fernandocejas.arrow.optional.Optional
import com.ralsario.android.sales.universal.model.DaoSession
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Simple wrapper to execute a select query and return a parsed result. To execute synchronously
 * call [execute], asynchronously call [executeAsync].
 */
class Query<T>(
        private val session: DaoSession,
        private val select: String,
        private val from: String,
        private val where: String,
        private val args: Array<String>,
        private val converter: (DaoSession, String, Array<String>) -> T
) {

    /**
     * Execute query synchronously
     */
    fun execute(): T {
        // Parts are joined with single spaces. OrgTreeFormatter resolves the %(...) placeholders
        // before the converter binds args.
        val sql = select + " " + from + " " + where
        val formattedSql = OrgTreeFormatter.format(sql)
        return converter(session, formattedSql, args)
    }

    /**
     * Execute query asynchronously
     */
    fun executeAsync(): Single<Optional<T>> {
        // Optional wraps a possibly null result. The callable runs on the io scheduler; the
        // observing thread is left to the caller.
        return Single.fromCallable { Optional.fromNullable(execute()) }
                .subscribeOn(Schedulers.io())
    }
}
