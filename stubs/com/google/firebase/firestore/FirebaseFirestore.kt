// Stand-in for Cloud Firestore (not served here): one in-memory store of collections of documents
// for the app's run, nothing leaves the device. Tasks complete at once; listeners run on the main thread.
package com.google.firebase.firestore

class FirebaseFirestore private constructor() {
    /** collection name -> document id -> fields */
    internal val collections = HashMap<String, HashMap<String, HashMap<String, Any?>>>()

    fun collection(collectionPath: String): CollectionReference = CollectionReference(this, collectionPath)

    companion object {
        private val firestore by lazy { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = firestore
    }
}
