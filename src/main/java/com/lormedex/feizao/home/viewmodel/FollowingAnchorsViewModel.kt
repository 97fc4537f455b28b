/*
 * Asks the repository for the followed-anchor list and posts each result on a LiveData, tagged
 * with the refresh flag and whether the request succeeded. Clearing the ViewModel clears the
 * repository.
 */
package com.lormedex.feizao.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lormedex.feizao.home.model.FollowingAnchorData
import com.lormedex.feizao.home.repository.FollowingAnchorsRepository

class FollowingAnchorsViewModel : ViewModel() {

    private val repository = FollowingAnchorsRepository()

    private val _followingAnchorData = MutableLiveData<FollowingAnchorData>()

    val followingAnchorData: LiveData<FollowingAnchorData> = _followingAnchorData

    fun getData(isRefresh: Boolean) {
        repository.getData(isRefresh) { list, isSuccess ->
            _followingAnchorData.value = FollowingAnchorData(isRefresh, list.orEmpty(), isSuccess)
        }
    }

    override fun onCleared() {
        repository.clear()
    }
}
