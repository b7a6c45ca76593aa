/*
 * Holds the list, search and selection state for a screen that changes either the owner or the
 * status of a set of leads. One of the two fetch methods fills the item list, and its setter
 * mirrors that list into the observable list. Search queries sent to the query channel are
 * filtered against the same list. The caller puts the chosen owner or status in the selection
 * slots and then calls saveSelectedOption. That method picks a save path from fragmentType and
 * posts the repository's result, or null when no selection was made.
 */
package com.ralsario.android.sales.universal.saleshub.lasso.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import com.ralsario.android.sales.universal.model.Lead
import com.ralsario.android.sales.universal.model.LeadStatus
import com.ralsario.android.sales.universal.model.OrgUser
import com.ralsario.android.sales.universal.saleshub.lasso.LassoBatchChangeItem
import com.ralsario.android.sales.universal.saleshub.lasso.toOrgUserItem
import com.ralsario.android.sales.universal.saleshub.lasso.toStatusChangeItem
import com.ralsario.android.sales.universal.saleshub.lasso.repository.LassoBatchChangeRepository
import com.ralsario.android.sales.universal.saleshub.lasso.ui.FragmentType
import com.ralsario.android.util.Log
import com.ralsario.android.util.extensions.property

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.BroadcastChannel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.mapLatest

class LassoBatchChangeViewModel(
    private val batchChangeRepository: LassoBatchChangeRepository,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * saveSelectedOption reads this value: any value other than OWNER_SELECTION, null included,
     * takes the status path.
     */
    var fragmentType by property<FragmentType>(savedStateHandle)

    /**
     * Starts true and is set to false only after one of the fetch methods has assigned the list.
     */
    val isLoading = MutableLiveData(true)

    /**
     * Setting this assigns LiveData.value, which must happen on the main thread, so every
     * assignment has to run there.
     */
    private var _listItems = listOf<LassoBatchChangeItem>()
        set(value) {
            field = value
            batchChangeListItemsObservable.value = value
        }

    val batchChangeListItemsObservable = MutableLiveData<List<LassoBatchChangeItem>>()

    // SELECTED ITEMS SLOTS:
    var selectedOwner: OrgUser? = null
    var selectedStatus: LeadStatus? = null

    fun fetchPotentialLeadOwners(leads: List<Lead>) {
        viewModelScope.launch {
            val orgUsers = batchChangeRepository.fetchLeadsOwners(leads)
            val items = orgUsers.map {
                it.toOrgUserItem()
            }
            // The list and loading flag are assigned on the main dispatcher here because the
            // setter writes LiveData.value.
            withContext(Dispatchers.Main.immediate) {
                _listItems = items
                isLoading.value = false
            }
        }
    }

    fun fetchStatusItems() {
        // Runs synchronously and writes LiveData.value, so it must be called from the main thread.
        _listItems = batchChangeRepository.fetchStatusItems()
            .map { it.toStatusChangeItem() }
        isLoading.value = false
    }

    /**
     * Conflated, so only the newest query waits to be read.
     */
    val queryChannel = BroadcastChannel<String>(Channel.CONFLATED)

    @OptIn(FlowPreview::class)
    @Suppress("DEPRECATION_ERROR")
    val searchResult: LiveData<List<LassoBatchChangeItem>> = queryChannel.asFlow()
        .debounce(350)
        .mapLatest { query -> performSearch(query) }
        .catch { exception -> Log.exception(exception) }
        .asLiveData()

    private fun performSearch(query: String): List<LassoBatchChangeItem> {
        // A blank query returns the whole list without filtering.
        if (query.isBlank()) return _listItems
        // For example, " Ann " becomes "ann", which matches a title "Joanne" or a subtitle
        // containing "ANN".
        val adjustedQuery = query.lowercase(Locale.getDefault()).trim()

        return _listItems.filter {
            val titleLowerCase = it.title.lowercase(Locale.getDefault())
            val subTitleLowerCase = it.subTitle.lowercase(Locale.getDefault())
            titleLowerCase.contains(adjustedQuery) || subTitleLowerCase.contains(adjustedQuery)
        }
    }

    val statusItemsUpdatedObservable = MutableLiveData<Int?>()
    val ownersItemsUpdatedObservable = MutableLiveData<Pair<String, Int>?>()

    private suspend fun saveSelectedOwner(
        lassoedLeads: List<Lead>,
        orgUser: OrgUser
    ): Pair<String, Int> {
        // Pairs the owner's full name with the repository's Int result.
        return orgUser.fullName to batchChangeRepository.saveSelectedOwner(
            orgUser,
            lassoedLeads
        )
    }

    private suspend fun changeStatusItems(lassoedLeads: List<Lead>, status: LeadStatus): Int {
        return batchChangeRepository.updateLeadStatusItems(lassoedLeads, status)
    }

    fun saveSelectedOption(lassoedLeads: List<Lead>) {
        viewModelScope.launch {
            if (this@LassoBatchChangeViewModel.fragmentType != FragmentType.OWNER_SELECTION)
                // postValue queues the result, and observers receive null when nothing was
                // selected.
                statusItemsUpdatedObservable.postValue(saveStatus(lassoedLeads))
            else
                ownersItemsUpdatedObservable.postValue(saveOwner(lassoedLeads))
        }
    }

    private suspend fun saveOwner(lassoedLeads: List<Lead>): Pair<String, Int>? {
        // When no owner is selected, the repository is not called and null is returned.
        return selectedOwner?.let { owner ->
            saveSelectedOwner(lassoedLeads, owner)
        }
    }

    private suspend fun saveStatus(lassoedLeads: List<Lead>): Int? {
        return selectedStatus?.let { status ->
            changeStatusItems(lassoedLeads, status)
        }
    }

}
