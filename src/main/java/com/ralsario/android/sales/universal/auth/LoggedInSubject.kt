/*
 * Only logOut emits, and loggedOut exposes the subject typed as a plain Observable.
 */
package com.ralsario.android.sales.universal.auth

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Announces that the signed-in session has ended (token rejected, credentials gone). Open
 * activities listen and log the user out.
 */
class LoggedInSubject {
    /**
     * Keeps no past value, so a subscriber that arrives after a logout misses it.
     */
    private val subject = PublishSubject.create<Unit>()

    val loggedOut: Observable<Unit>
        get() = subject

    fun logOut() {
        subject.onNext(Unit)
    }
}
