// Stand-in for Cloud Firestore (not served here): a named collection of the in-memory store.
package com.google.firebase.firestore

class CollectionReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {
    fun document(documentPath: String): DocumentReference = DocumentReference(firestore, path, documentPath)
}
