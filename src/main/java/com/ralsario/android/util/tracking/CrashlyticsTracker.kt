/*
 * Sends log lines, custom keys, exceptions and a user id to Firebase Crashlytics, but holds most
 * calls until a background init has recorded the Google Play Services version. init starts a
 * coroutine that sets that custom key and then publishes an InitializedCrashlyticsTracker into a
 * BehaviorSubject. Each forwarding override passes its work through whenTrackerIsReady, which runs
 * it at once on the published instance or waits for the first emission. The nested class makes the
 * actual Crashlytics calls. Screens, events and benchmarks do nothing at either level.
 */
package com.ralsario.android.util.tracking

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.fragment.app.Fragment
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ralsario.android.sales.universal.Application
import com.ralsario.android.sales.universal.Variant
import io.reactivex.rxjava3.kotlin.subscribeBy
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CrashlyticsTracker : Tracker() {

    override fun init(context: Context) {
        // Runs on Dispatchers.Default so the package lookup happens off the caller's thread, which
        // means init returns before the tracker is ready.
        GlobalScope.launch(Dispatchers.Default) {
            val playServicesVersion = try {
                Application.getInstance().packageManager
                    .getPackageInfo("com.google.android.gms", 0)
                    .versionName
            } catch (nf: PackageManager.NameNotFoundException) {
                "package name not found"
            }

            FirebaseCrashlytics.getInstance().setCustomKey("Google Play Services", playServicesVersion)

            // Emitting only after the key is set means no held call reaches Crashlytics before the
            // version key exists.
            initializedTracker.onNext(InitializedCrashlyticsTracker())
        }
    }


    /**
     * A BehaviorSubject keeps its latest item, so value stays non-null from the first emission on.
     * Until then it is null and callers must subscribe.
     */
    private val initializedTracker: BehaviorSubject<InitializedCrashlyticsTracker> = BehaviorSubject.create()

    override fun setCurrentScreen(fragment: Fragment) {}


    override fun log(priority: Int, tag: String, message: String) = whenTrackerIsReady {
        it.log(priority, tag, message)
    }

    override fun log(priority: Int, tag: String, message: String, t: Throwable?) = whenTrackerIsReady {
        it.log(priority, tag, message, t)
    }

    override fun setKey(key: String, value: Any) = whenTrackerIsReady {
        it.setKey(key, value)
    }

    override fun logException(t: Throwable) = whenTrackerIsReady {
        it.logException(t)
    }

    override fun logUserProperties(
        uniqueId: String?,
        systemAccountId: String?,
        email: String?,
        username: String?,
        roleProxy: String?,
        accountCategory: String?
    ) = whenTrackerIsReady {
        it.logUserProperties(uniqueId, systemAccountId, email, username, roleProxy, accountCategory)
    }

    override fun logEvent(name: String, values: Map<String, Any>?) = whenTrackerIsReady {
        it.logEvent(name, values)
    }

    override fun recordBenchmark(name: String, millis: Long) = whenTrackerIsReady {
        it.recordBenchmark(name, millis)
    }

    // Runs func right away if the tracker is initialized, otherwise once it becomes available.
    private fun whenTrackerIsReady(func: (InitializedCrashlyticsTracker) -> Unit) {
        // When value is null, take(1) runs func on the first emission and then completes. Held
        // calls therefore run on the coroutine's thread, in the order they subscribed.
        initializedTracker.value?.apply {
            func(this)
        } ?: initializedTracker.take(1).subscribeBy { tracker ->
            func(tracker)
        }
    }


    /**
     * Does the real Crashlytics work once published. init, setCurrentScreen, logEvent and
     * recordBenchmark are no-ops.
     */
    internal class InitializedCrashlyticsTracker : Tracker() {
        override fun init(context: Context) {}
        override fun setCurrentScreen(fragment: Fragment) {}
        override fun logEvent(name: String, values: Map<String, Any>?) {}
        override fun recordBenchmark(name: String, millis: Long) {}

        override fun log(priority: Int, tag: String, message: String) {
            // For example, Log.WARN with tag "Net" and message "timeout" is logged as "W/Net:
            // timeout".
            FirebaseCrashlytics.getInstance().log("${priorityString(priority)}/$tag: $message")
            // only log to logcat for debug and developers
            if (Variant.isDevDebug()) {
                Log.println(priority, tag, message)
            }
        }

        override fun log(priority: Int, tag: String, message: String, t: Throwable?) {
            // A non-null t appends its stack trace after a newline, while a null t leaves the
            // message unchanged. The result then goes through the three-argument log.
            this.log(priority, tag, "$message${t?.let { "\n${Log.getStackTraceString(it)}" } ?: ""}")
        }

        override fun setKey(key: String, value: Any) {
            // A value of a type not matched below, such as Long, takes the else branch: its class
            // is logged, then it is stored as its string.
            when (value) {
                is String -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
                is Boolean -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
                is Double -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
                is Float -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
                is Int -> FirebaseCrashlytics.getInstance().setCustomKey(key, value)
                else -> {
                    FirebaseCrashlytics.getInstance().log("Unrecognized value type in setKey(): " + value::class.java)
                    FirebaseCrashlytics.getInstance().setCustomKey(key, value.toString())
                }
            }
        }

        override fun logException(t: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(t)
        }

        override fun logUserProperties(
            uniqueId: String?,
            systemAccountId: String?,
            email: String?,
            username: String?,
            roleProxy: String?,
            accountCategory: String?
        ) {
            // Only uniqueId is used. A null leaves the current user id untouched, and the other
            // properties are ignored.
            uniqueId?.let {
                FirebaseCrashlytics.getInstance().setUserId(it)
            }
        }

        private fun priorityString(priority: Int): String {
            // Any priority outside these constants prints as "?".
            return when (priority) {
                Log.VERBOSE -> "V"
                Log.DEBUG -> "D"
                Log.INFO -> "I"
                Log.WARN -> "W"
                Log.ERROR -> "E"
                Log.ASSERT -> "A"
                else -> "?"
            }
        }

    }
}
