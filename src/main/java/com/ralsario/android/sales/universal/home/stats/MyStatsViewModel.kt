/*
 * Builds the signed-in user's sales statistics and publishes them through LiveData. The code picks
 * a set of stat definitions for the company, or a default set when the company yields none. Each
 * definition turns a Period into a current and a previous date window, gets counts from
 * MyStatsRepository, and formats the value and its change. reloadStats is the entry point: it
 * refreshes the locale, picks the definitions and runs loadStats, which posts placeholders first
 * and then the computed results. EventBus sync events trigger reloads, and a lead-status change
 * also discards the cached definitions so they are rebuilt.
 */
package com.ralsario.android.sales.universal.home.stats

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralsario.android.sales.universal.GlobalCache
import com.ralsario.android.sales.universal.R
import com.ralsario.android.sales.universal.events.EventBus
import com.ralsario.android.sales.universal.events.SyncEvents
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.profilesync.Company
import com.ralsario.android.sales.universal.profilesync.User
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.beginningOfMonth
import com.ralsario.android.util.extensions.beginningOfPreviousMonth
import com.ralsario.android.util.extensions.endOfMonth
import com.ralsario.android.util.extensions.getPrimaryColor
import com.ralsario.android.util.extensions.midnightAfter
import com.ralsario.android.util.extensions.midnightBefore
import com.ralsario.android.util.extensions.minusDays
import com.ralsario.android.util.invalidatableLazy
import java.text.NumberFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyStatsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Written only with postValue from IO coroutines; observers read it through stats.
     */
    private val mutableStats = MutableLiveData<List<Stat>>()
    val stats: LiveData<List<Stat>> = mutableStats

    /**
     * Resolved on first use from the application's global cache; user.id is passed to every
     * repository query below.
     */
    private val globalCache: GlobalCache by lazy { com.ralsario.android.sales.universal.Application.getGlobalCache() }
    private val user: User by lazy { globalCache.user }
    private val company: Company by lazy { globalCache.company }
    private val repository = MyStatsRepository()

    // Company-specific stat sets; an empty list falls back to the default stats.
    private val customStatDefsDelegate = invalidatableLazy {
        // If reading the company throws, no custom stats are built and reloadStats falls back to
        // defaultStatDefs.
        val companyId = runCatching { company.id }.getOrElse { return@invalidatableLazy emptyList<StatDef>() }
        // Each branch matches the company id string; any id not listed yields an empty list.
        when (companyId) {
            "273" -> {
                // Every helper returns null when a status id is not found in the cache, and
                // listOfNotNull drops those entries, so the shown list can be shorter than written
                // here.
                val statusTodayStatDef = leadStatusStatDef(
                    status = leadStatus("2012"),
                    period = Period.TODAY,
                    distinctLeads = true
                )
                // Counts records of any of the three statuses in one query over PAST_30_DAYS,
                // passing distinctLeads through to the repository.
                val doorsKnockedStatDef = cumulativeLeadStatusStatDef(
                    name = "Doors Knocked",
                    statuses = leadStatuses("2419", "2014", "2015"),
                    period = Period.PAST_30_DAYS,
                    icon = R.drawable.ic_house,
                    color = "#317fff",
                    distinctLeads = true
                )
                // Sales Ratio uses the two definitions above only through queryNumber, called with
                // its own TODAY windows, so the doors count in the ratio covers today rather than
                // 30 days. If either definition is null, the ratio is dropped too.
                listOfNotNull(
                    statusTodayStatDef,
                    doorsKnockedStatDef,
                    leadStatusStatDef(
                        status = leadStatus("3915"),
                        period = Period.MONTH_TO_DATE,
                        distinctLeads = true
                    ),
                    quotientStatDef(
                        name = "Sales Ratio",
                        numerator = statusTodayStatDef,
                        denominator = doorsKnockedStatDef,
                        period = Period.TODAY,
                        icon = R.drawable.ic_contract,
                        color = "#63b500"
                    ),
                    leadCurrentStatusStatDef(status = leadStatus("2419"), period = Period.ALL_TIME, name = "Potential Customers")
                )
            }

            "3482", "4246", "4439", "4460", "100000", "100001", "100002", "100003", "100004", "100005", "100006", "100015", "100016", "100017" -> {
                // Supplies the status id strings used below; ids missing from the cache are
                // filtered out by leadStatuses, and a cumulative stat disappears only when none
                // remain.
                val sectorAlarm = SectorAlarm(companyId)
                // Doors Knocked and Customer Contacts list the same statuses except notHome, which
                // Customer Contacts leaves out.
                listOfNotNull(
                    cumulativeLeadStatusStatDef(
                        name = "Doors Knocked",
                        statuses = leadStatuses(
                            sectorAlarm.notHome,
                            sectorAlarm.notInterested,
                            sectorAlarm.callback,
                            sectorAlarm.goBack,
                            sectorAlarm.noSale,
                            sectorAlarm.meetingBooked,
                            sectorAlarm.sale
                        ),
                        period = Period.TODAY,
                        icon = R.drawable.ic_house,
                        color = "#317fff",
                        distinctLeads = true
                    ),
                    cumulativeLeadStatusStatDef(
                        name = "Customer Contacts",
                        statuses = leadStatuses(
                            sectorAlarm.notInterested,
                            sectorAlarm.callback,
                            sectorAlarm.goBack,
                            sectorAlarm.noSale,
                            sectorAlarm.meetingBooked,
                            sectorAlarm.sale
                        ),
                        period = Period.TODAY,
                        icon = R.drawable.ic_chat_bubble,
                        color = "#fcca32",
                        distinctLeads = true
                    ),
                    leadStatusStatDef(
                        status = leadStatus(sectorAlarm.meetingBooked),
                        name = "Meetings Booked",
                        period = Period.TODAY,
                        distinctLeads = true
                    ),
                    cumulativeLeadStatusStatDef(
                        name = "Presentations / Performed Meetings",
                        statuses = leadStatuses(
                            sectorAlarm.presentation,
                            sectorAlarm.sale,
                            sectorAlarm.noSale
                        ),
                        period = Period.TODAY,
                        icon = R.drawable.ic_presentation,
                        color = "#1f5ab2",
                        distinctLeads = true
                    ),
                    leadStatusStatDef(
                        status = leadStatus(sectorAlarm.sale),
                        name = "Sales",
                        period = Period.TODAY,
                        distinctLeads = true
                    ),
                    leadCurrentStatusStatDef(
                        status = leadStatus(sectorAlarm.inhouseMeetingBooked),
                        name = "Inhouse Meetings Booked",
                        period = Period.ALL_TIME
                    )
                )
            }
            else -> {
                // An empty list tells reloadStats to use defaultStatDefs.
                listOf()
            }
        }
    }

    private val customStatDefs by customStatDefsDelegate

    /**
     * Always holds the four created and disposition stats (today, then past 30 days), plus the two
     * appointment stats only when appointmentSetStatus is found, giving four or six entries.
     */
    private val defaultStatDefsDelegate = invalidatableLazy {
        val leadsCreatedStatDef = LeadsCreatedStatDef(Period.TODAY)
        val monthlyLeadsCreatedStatDef = LeadsCreatedStatDef(Period.PAST_30_DAYS)

        val leadDispositionStatDef = LeadDispositionsStatDef(Period.TODAY)
        val monthlyLeadDispositionStatDef = LeadDispositionsStatDef(Period.PAST_30_DAYS)

        listOfNotNull(
            leadsCreatedStatDef,
            monthlyLeadsCreatedStatDef,
            leadDispositionStatDef,
            monthlyLeadDispositionStatDef,
            appointmentSetStatus?.let { AppointmentsSetStatDef(it, Period.TODAY) },
            appointmentSetStatus?.let { AppointmentsSetStatDef(it, Period.PAST_30_DAYS) }
        )
    }

    private val defaultStatDefs by defaultStatDefsDelegate

    /**
     * Takes the first status whose name equals the localized appointment_set string ignoring case.
     * Failing that, it takes the first whose name contains the localized appointment string, or
     * null if neither matches. The result depends on the locale, which is why a locale change
     * invalidates it.
     */
    private val appointmentSetStatusDelegate = invalidatableLazy {
        val appointmentSet = application.getString(R.string.appointment_set)
        globalCache.leadStatusesNormalOrdered.firstOrNull { appointmentSet.equals(it.name, true) }
            ?: run {
                val appointment = application.getString(R.string.appointment)
                globalCache.leadStatusesNormalOrdered.firstOrNull { it.name?.contains(appointment, true) == true }
            }
    }

    private val appointmentSetStatus by appointmentSetStatusDelegate

    /**
     * Colors for the difference text: positive above zero, negative below zero, neutral at zero.
     */
    private val positiveColor by lazy { ContextCompat.getColor(application, R.color.positive) }
    private val negativeColor by lazy { ContextCompat.getColor(application, R.color.negative) }
    private val neutralColor by lazy { ContextCompat.getColor(application, R.color.neutral) }

    /**
     * The same object as the constructor's application, returned by getApplication as the app's
     * own Application type.
     */
    private val salesApplication: com.ralsario.android.sales.universal.Application
        get() = getApplication()

    /**
     * Returns null for ids not in the cache; leadStatuses drops those, so leadStatuses("a", "b")
     * with only "b" cached gives a one-element list.
     */
    private fun leadStatus(id: String): LeadStatus? = globalCache.getLeadStatusWithId(id)
    private fun leadStatuses(vararg ids: String): List<LeadStatus> = ids.mapNotNull(::leadStatus)

    /**
     * Only a real change invalidates the default definitions and appointment status, whose names
     * and lookup come from localized strings. Assigning the same locale on every reload leaves
     * them cached.
     */
    private var locale: Locale =
        ConfigurationCompat.getLocales(application.resources.configuration)[0]
        set(value) {
            if (field != value) {
                invalidateAppointmentStatus()
                field = value
            }
        }

    /**
     * Pairs with the registration in init so the bus stops delivering events to a cleared view
     * model.
     */
    override fun onCleared() {
        EventBus.instance.unregister(this)
    }

    init {
        EventBus.instance.register(this)
    }

    /**
     * Runs on IO. The locale is refreshed before any definitions are read, so a language change is
     * applied before defaultStatDefs is built. Custom definitions are used whenever at least one
     * exists.
     */
    fun reloadStats(): Job = viewModelScope.launch(Dispatchers.IO) {
        locale =
            ConfigurationCompat.getLocales(salesApplication.resources.configuration)[0]

        if (customStatDefs.isNotEmpty()) {
            loadStats(customStatDefs)
        } else {
            loadStats(defaultStatDefs)
        }
    }

    private suspend fun loadStats(statDefs: List<StatDef>) {
        // Placeholders are posted only when nothing has been shown yet, so a reload keeps the
        // previous numbers visible until the new ones arrive.
        if (stats.value.isNullOrEmpty()) {
            mutableStats.postValue(statDefs.map { it.blank })
        }

        // One timestamp shared by all definitions, so every window in a batch is computed from the
        // same instant.
        val date = Date()

        statDefs
            .map { statDef ->
                viewModelScope.async(Dispatchers.IO) {
                    // Each definition runs in its own async block on IO. A failure is logged and
                    // kept as a failed Result, which mapNotNull drops, so with six definitions and
                    // one throwing, five stats are posted.
                    runCatching { statDef.calculate(date) }.also { result ->
                        result.onFailure { exception ->
                            Log.exception(exception)
                        }
                    }
                }
            }
            .awaitAll()
            .mapNotNull { result -> result.getOrNull() }
            .also { statDefs ->
                mutableStats.postValue(statDefs)
            }
    }

    /**
     * Both are invalidated together because defaultStatDefs reads appointmentSetStatus while it is
     * built.
     */
    private fun invalidateAppointmentStatus() {
        defaultStatDefsDelegate.invalidate()
        appointmentSetStatusDelegate.invalidate()
    }

    /**
     * A status change can alter every status-based definition, so all three delegates are
     * invalidated before reloading.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadStatusesChangedEvent(event: SyncEvents.LeadStatusesChangedEvent) {
        invalidateAppointmentStatus()
        customStatDefsDelegate.invalidate()
        reloadStats()
    }

    /**
     * Changed leads leave the definitions valid; only the counts are recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLeadsChangedEvent(event: SyncEvents.LeadsChangedEvent) {
        reloadStats()
    }

    private fun leadCurrentStatusStatDef(status: LeadStatus?, period: Period, name: String? = null): StatDef? =
        status?.let { LeadCurrentStatusStatDef(it, period, name) }

    private fun leadStatusStatDef(status: LeadStatus?, period: Period, name: String? = null, distinctLeads: Boolean = false): StatDef? =
        status?.let { LeadStatusStatDef(it, period, name, distinctLeads) }

    /**
     * Returns null rather than a stat over an empty status list, so the caller's listOfNotNull
     * drops it.
     */
    private fun cumulativeLeadStatusStatDef(name: String, statuses: List<LeadStatus>, period: Period, icon: Int, color: String, distinctLeads: Boolean = false) =
        if (statuses.isNotEmpty()) {
            CumulativeLeadStatusStatDef(name, statuses, period, icon, color, distinctLeads)
        } else {
            null
        }

    /**
     * A ratio needs both parts; if either is missing the whole stat is null.
     */
    private fun quotientStatDef(name: String, numerator: StatDef?, denominator: StatDef?, period: Period, icon: Int, color: String) =
        if (numerator != null && denominator != null) {
            QuotientStatDef(name, numerator, denominator, period, icon, color)
        } else {
            null
        }

    /**
     * Base for every stat. Subclasses supply a name, an icon and a number for a date window. This
     * class derives the windows from Period and formats the results. It is an inner class so
     * subclasses can reach repository, user, the colors and salesApplication.
     */
    private abstract inner class StatDef(private val period: Period) {
        abstract val name: String
        abstract val icon: Drawable

        /**
         * Long results are counts; Float results are treated as ratios and shown as percentages.
         */
        abstract fun queryNumber(since: Date, until: Date): Number

        /**
         * Same name, period label and icon as a computed stat, with an empty number and
         * difference.
         */
        val blank: Stat
            get() = Stat(name, period.toString(salesApplication), "", "", icon)

        fun calculate(date: Date): Stat {
            val currentNumber = queryNumber(period.since(date), period.until(date))

            // The previous window runs from period.previous(date) up to the start of the current
            // window; with TODAY at 15:00, that is yesterday's midnight to today's midnight.
            // ALL_TIME has no previous date, so its difference stays empty. Subtraction follows
            // the previous value's type: Long counts subtract as Long, Float ratios as Float, and
            // any other type gives no difference.
            val diff = period.previous(date)?.let { previousDate ->
                queryNumber(previousDate, period.since(date))
            }?.let { previousNumber ->
                when (previousNumber) {
                    is Float -> currentNumber.toFloat() - previousNumber.toFloat()
                    is Long -> currentNumber.toLong() - previousNumber.toLong()
                    else -> null
                }
            }

            return Stat(
                name = name,
                period = period.toString(salesApplication),
                number = getFormattedString(currentNumber),
                difference = diff?.let { getFormattedDiffString(it) } ?: "",
                icon = icon
            )
        }

        /**
         * Floats become percentages, so 0.25f gives "25%" in an English locale, and NaN, as from a
         * 0/0 ratio, shows "--". Other numbers use default grouping, so 1234L gives "1,234".
         */
        private fun getFormattedString(number: Number) =
            if (number is Float) {
                if (java.lang.Float.isNaN(number.toFloat())) {
                    "--"
                } else {
                    NumberFormat.getPercentInstance().format(number)
                }
            } else {
                NumberFormat.getInstance().format(number)
            }

        /**
         * The sign picks the prefix and color: 5 gives "▲ +5" in positiveColor, -3 gives "▼ -3"
         * with the formatter's minus sign, and 0 gives "+/-0" in neutralColor. The color span
         * covers the whole text.
         */
        private fun getFormattedDiffString(number: Number): CharSequence {
            when {
                number.toFloat().compareTo(0) > 0 -> "▲ +" to positiveColor
                number.toFloat().compareTo(0) < 0 -> "▼ " to negativeColor
                else -> "+/-" to neutralColor
            }.let { (string, color) ->
                return SpannableString("$string${getFormattedString(number)}").apply {
                    setSpan(ForegroundColorSpan(color), 0, length, 0)
                }
            }
        }
    }

    /**
     * Counts records of one status, passing distinctLeads to the repository; the name falls back
     * to the status's own name.
     */
    private inner class LeadStatusStatDef(val status: LeadStatus, period: Period, name: String?, private val distinctLeads: Boolean) : StatDef(period) {

        override val name: String = name ?: status.name

        /**
         * Built once at construction from the status's image bytes, tinted with the status color;
         * a status without an image gets a fully transparent drawable, so the icon slot stays
         * empty.
         */
        override val icon: Drawable =
            status.icon?.let { byteArray ->
                BitmapDrawable(
                    salesApplication.resources,
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                ).apply { setTint(status.color) }
            } ?: ColorDrawable(0x00000000)


        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadStatusRecordCount(
                statusId = status.statusId,
                userId = user.id,
                since = since,
                until = until,
                distinctLeads = distinctLeads
            )
        }
    }

    /**
     * Uses leadCurrentStatusCount with a one-element id list and no distinct-leads flag.
     */
    private inner class LeadCurrentStatusStatDef(val status: LeadStatus, period: Period, name: String?) : StatDef(period) {

        override val name: String = name ?: status.name

        override val icon: Drawable =
            status.icon?.let { byteArray ->
                BitmapDrawable(
                    salesApplication.resources,
                    BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
                ).apply { setTint(status.color) }
            } ?: ColorDrawable(0x00000000)


        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadCurrentStatusCount(
                listOf(status.statusId),
                userId = user.id,
                since = since,
                until = until
            )
        }
    }

    /**
     * Counts all of the given statuses in a single repository query by passing every status id.
     */
    private inner class CumulativeLeadStatusStatDef(override val name: String, val statuses: List<LeadStatus>, period: Period, icon: Int, color: String, private val distinctLeads: Boolean) :
        StatDef(period) {

        /**
         * The resource is asserted non-null, and the color string is parsed as a hex color, so a
         * malformed string throws IllegalArgumentException when this definition is built.
         */
        override val icon: Drawable =
            ContextCompat.getDrawable(salesApplication, icon)!!.apply(block = {
                setTint(
                    Color.parseColor(color)
                )
            })

        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadStatusRecordCount(
                statusIds = statuses.map { it.statusId },
                userId = user.id,
                since = since,
                until = until,
                distinctLeads = distinctLeads
            )
        }
    }

    private inner class QuotientStatDef(override val name: String, val numerator: StatDef, val denominator: StatDef, period: Period, icon: Int, color: String) :
        StatDef(period) {

        override val icon: Drawable =
            ContextCompat.getDrawable(salesApplication, icon)!!.apply(block = {
                setTint(
                    Color.parseColor(color)
                )
            })

        /**
         * Both parts are queried with this stat's window, not their own periods. With 3 over 12,
         * the result is 0.25f, shown as "25%". With 0 over 0 it is NaN, shown as "--".
         */
        override fun queryNumber(since: Date, until: Date): Float {
            return numerator.queryNumber(since, until).toFloat() / denominator.queryNumber(since, until).toFloat()
        }
    }

    /**
     * Counts leads the user created in the window; the icon is a plus tinted with the app's
     * primary color.
     */
    private inner class LeadsCreatedStatDef(period: Period) : StatDef(period) {

        override val name = salesApplication.getString(R.string.leads_created)

        override val icon =
            ContextCompat.getDrawable(salesApplication, R.drawable.ic_plus)!!.apply {
                setTint(
                    salesApplication.getPrimaryColor()
                )
            }

        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadCreatedCount(
                userId = user.id,
                since = since,
                until = until
            )
        }
    }

    /**
     * Counts the user's lead dispositions in the window; the icon is a star tinted with the
     * primary color.
     */
    private inner class LeadDispositionsStatDef(period: Period) : StatDef(period) {

        override val name = salesApplication.getString(R.string.lead_dispositions)

        override val icon =
            ContextCompat.getDrawable(salesApplication, R.drawable.ic_star)!!.apply {
                setTint(
                    salesApplication.getPrimaryColor()
                )
            }

        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadDispositionCount(
                userId = user.id,
                since = since,
                until = until
            )
        }
    }

    /**
     * Counts records of the status found by appointmentSetStatus without passing distinctLeads, so
     * the repository's own default applies.
     */
    private inner class AppointmentsSetStatDef(val status: LeadStatus, period: Period) : StatDef(period) {

        override val name = salesApplication.getString(R.string.appointments_set)

        override val icon =
            ContextCompat.getDrawable(salesApplication, R.drawable.ic_calendar)!!.apply {
                setTint(
                    salesApplication.getPrimaryColor()
                )
            }

        override fun queryNumber(since: Date, until: Date): Long {
            return repository.leadStatusRecordCount(
                statusId = status.statusId,
                userId = user.id,
                since = since,
                until = until
            )
        }
    }

    /**
     * Each period defines its current window (since to until), the start of the previous window,
     * and a localized label.
     */
    private enum class Period {
        TODAY {

            override fun toString(context: Context) = context.getString(R.string.today)

            override fun since(date: Date) = date.midnightBefore()

            override fun until(date: Date) = date.midnightAfter()

            // The previous window starts at yesterday's midnight and ends where today's begins.
            override fun previous(date: Date): Date = date.minusDays(1).midnightBefore()
        },
        PAST_30_DAYS {

            override fun toString(context: Context) = context.getString(R.string.past_30_days)

            // 29 days back plus today covers 30 calendar days.
            override fun since(date: Date) = date.minusDays(29).midnightBefore()

            override fun until(date: Date) = date.midnightAfter()

            // 59 days back gives the start of the 30 days before the current window.
            override fun previous(date: Date) = date.minusDays(59).midnightBefore()
        },
        MONTH_TO_DATE {
            override fun toString(context: Context) = context.getString(R.string.month_to_date)

            // The current window spans the whole calendar month containing the date.
            override fun since(date: Date) = date.beginningOfMonth()

            override fun until(date: Date) = date.endOfMonth()

            // The previous window runs from the start of the previous month to the start of this
            // one, so a full month is compared with the month so far.
            override fun previous(date: Date) = date.beginningOfPreviousMonth()
        },
        ALL_TIME {
            override fun toString(context: Context) = context.getString(R.string.all_time)

            // The widest Date values, so no record is excluded by time.
            override fun since(date: Date) = Date(Long.MIN_VALUE)

            override fun until(date: Date) = Date(Long.MAX_VALUE)

            // Null makes calculate skip the comparison and leave the difference empty.
            override fun previous(date: Date) = null
        };

        abstract fun toString(context: Context): String

        abstract fun since(date: Date): Date

        abstract fun until(date: Date): Date

        abstract fun previous(date: Date): Date?
    }
}
