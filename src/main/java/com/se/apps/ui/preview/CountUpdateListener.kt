/*
 * Handles a finished Firestore read of one document and then writes that document's counter. If
 * the snapshot has data, the count field gets an atomic increment of 1. If it has no data, the
 * document is set to a map holding count 1. Every kind value runs these same steps, so kind does
 * not change the outcome. Nothing is done with the write results, because their completion
 * callbacks are empty.
 */
package com.se.apps.ui.preview

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue

/** Updates the count stored on a Firestore document, creating it when it has no data. */
class CountUpdateListener(
    private val doc: DocumentReference,
    private val kind: Int,
) : OnCompleteListener<DocumentSnapshot> {
    override fun onComplete(task: Task<DocumentSnapshot>) {
        when (kind) {
            COUNT_UPDATE_0 -> {
                // If the read failed, nothing is written and the stored count stays as it was.
                if (task.isSuccessful) {
                    // A snapshot of a document that does not exist has null data, so the else
                    // branch is what creates the document.
                    if (task.result.data != null) {
                        // FieldValue.increment is applied by the server, so each caller adds 1 to
                        // the stored value instead of writing back a value it read earlier.
                        doc.update("count", FieldValue.increment(1))
                            .addOnCompleteListener(OnCompleteListener {
                            })
                    } else {
                        // The first call creates the document with count 1, and later calls raise
                        // it to 2, 3 and onward through the increment branch.
                        val init = hashMapOf<String, Any>("count" to 1)
                        doc.set(init)
                            .addOnCompleteListener(OnCompleteListener {
                            })
                    }
                }
            }

            COUNT_UPDATE_1 -> {
                if (task.isSuccessful) {
                    if (task.result.data != null) {
                        doc.update("count", FieldValue.increment(1))
                            .addOnCompleteListener(OnCompleteListener {
                            })
                    } else {
                        val init = hashMapOf<String, Any>("count" to 1)
                        doc.set(init)
                            .addOnCompleteListener(OnCompleteListener {
                            })
                    }
                }
            }

            else -> {
                // Kind 2 from PreviewPresenterImp lands here, as does any value other than 0 and
                // 1.
                if (task.isSuccessful) {
                    if (task.result.data != null) {
                        doc.update("count", FieldValue.increment(1)).addOnCompleteListener(OnCompleteListener {
                        })
                    } else {
                        val init = hashMapOf<String, Any>("count" to 1)
                        doc.set(init).addOnCompleteListener(OnCompleteListener {
                        })
                    }
                }
            }
        }
    }

    companion object {
        private const val COUNT_UPDATE_1 = 1
        private const val COUNT_UPDATE_0 = 0
    }
}
