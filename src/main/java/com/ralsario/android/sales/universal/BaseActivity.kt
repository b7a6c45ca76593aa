/*
 * Every activity that extends this class is injected in onCreate, watches the logged-out stream
 * until onDestroy, and checks the signed-in state once at creation. EventBus registration follows
 * onStart and onStop, so events reach only started activities.
 */
package com.ralsario.android.sales.universal

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.getstream.sdk.chat.model.Channel
import com.getstream.sdk.chat.rest.User
import com.getstream.sdk.chat.rest.core.Client
import com.ralsario.android.injection.ObjectGraph
import com.ralsario.android.sales.universal.auth.LoggedInSubject
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.messaging.auth.ChatConnectorAdapter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import javax.inject.Inject
import org.greenrobot.eventbus.Subscribe

/**
 * Base of the app's activities. A user who is not signed in, or whose session ends while the
 * activity is open, is handed to logOutUser(), which each activity decides (the main screen shows
 * the login screen, the others close). Activities with @Subscribe methods are on the EventBus
 * while started.
 */
open class BaseActivity : AppCompatActivity() {

    @Inject lateinit var loggedInSubject: LoggedInSubject
    @Inject lateinit var streamChatClient: ChatConnectorAdapter<Client, Channel, User>

    private var loggedOutSubscription: Disposable? = null

    private val hasSubscribers: Boolean by lazy {
        javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before any restored
        // fragment or subclass code can read them.
        ObjectGraph.getInjector().inject(this)
        super.onCreate(savedInstanceState)

        // Runs on the main thread. The isFinishing check keeps an activity that is already closing
        // from running logOutUser again.
        loggedOutSubscription = loggedInSubject.loggedOut
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { if (!isFinishing) logOutUser() }

        // A PublishSubject does not replay, so a session that ended before this activity existed
        // is caught only by this direct check.
        if (!Application.isLoggedIn()) {
            logOutUser()
        }
    }

    override fun onStart() {
        super.onStart()
        if (hasSubscribers && !EventBus.instance.isRegistered(this)) EventBus.instance.register(this)
    }

    override fun onStop() {
        if (hasSubscribers) EventBus.instance.unregister(this)
        super.onStop()
    }

    override fun onDestroy() {
        loggedOutSubscription?.dispose()
        super.onDestroy()
    }

    open fun logOutUser() {
        finish()
    }
}
