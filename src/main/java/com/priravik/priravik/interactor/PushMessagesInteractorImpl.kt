/*
 * Reports a push message's status to the server in a detached coroutine. Local message reads,
 * saves and deletes go to the repository on the IO dispatcher. The two paths are independent:
 * saveItem never touches the repository, and the storage methods never call the server.
 */
package com.priravik.priravik.interactor

import com.priravik.priravik.api.PriravikApi
import com.priravik.priravik.model.OrderMessage
import com.priravik.priravik.repository.PushMessagesRepository
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PushMessagesInteractorImpl (
    val serverApi: PriravikApi,
    var repository: PushMessagesRepository)
    : SavedItemDao {

    override fun saveItem(pushMessage :OrderMessage, address :String?, id : String?){
        // Fire-and-forget; failures are only printed
        GlobalScope.launch(CoroutineExceptionHandler { _, exception -> exception.printStackTrace() }) {
            // The job is not tied to any lifecycle, so saveItem returns before the request
            // finishes and the request can outlive the caller.
            serverApi.setMessageStatus(pushMessage, address, id)
        }
    }

    /**
     * Each repository call is moved to Dispatchers.IO, so callers can suspend on it from the main
     * thread.
     */
    override suspend fun getAllItems() =  withContext(Dispatchers.IO) {
        repository.getMessages()
    }

    override suspend fun saveItems(items: List<OrderMessage>) = withContext(Dispatchers.IO){
        repository.saveMessages(items)
    }

    override suspend fun deleteItem(id: String) = withContext(Dispatchers.IO) {
        repository.deleteMessage(id)
    }

    override suspend fun deleteItems(ids: List<String>) = withContext(Dispatchers.IO) {
        repository.deleteMessages(ids)
    }
}
