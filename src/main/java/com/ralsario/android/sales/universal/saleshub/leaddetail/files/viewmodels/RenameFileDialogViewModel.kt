/*
 * Holds the text typed into the rename-file dialog as observable state.
 */
package com.ralsario.android.sales.universal.saleshub.leaddetail.files.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class RenameFileDialogViewModel : ViewModel() {
    val renameFileTextEntry = MutableLiveData<String>()
}
