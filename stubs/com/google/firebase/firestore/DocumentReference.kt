// Stand-in for Cloud Firestore (not served here): set replaces a document, update changes fields of
// an existing one (FieldValue.increment adds to a number) and fails when there is none, get reads it.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class DocumentReference internal constructor(
    private val firestore: FirebaseFirestore,
    private val collectionPath: String,
    val id: String
) {
    private val documents get() = synchronized(firestore) { firestore.collections.getOrPut(collectionPath) { HashMap() } }

    fun set(data: Any): Task<Void> = synchronized(firestore) {
        documents[id] = HashMap(data as Map<String, Any?>)
        Tasks.forResult(null)
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        synchronized(firestore) {
            val document = documents[id]
                ?: return Tasks.forException(IllegalStateException("No document to update: $collectionPath/$id"))
            (listOf(field, value) + moreFieldsAndValues).chunked(2).forEach { (name, newValue) ->
                document[name as String] = if (newValue is FieldValue.Increment) newValue.addTo(document[name]) else newValue
            }
        }
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = synchronized(firestore) {
        Tasks.forResult(DocumentSnapshot(id, documents[id]?.let { HashMap(it) }))
    }
}
