/*
 * Preview presenter built on BasePresenterImp. Its static incrementCounter reads document docPath
 * from collection col and hands the snapshot to CountUpdateListener with kind 2; a null docPath
 * does nothing.
 */
package com.se.apps.ui.preview

import android.content.Context
import com.google.firebase.firestore.FirebaseFirestore
import com.se.apps.ui.base.BasePresenterImp

class PreviewPresenterImp(ctx: Context) : BasePresenterImp<PreviewView>(
    ctx
) {
    companion object{
        @JvmStatic
        fun incrementCounter(col: String, docPath: String?) {
            if (docPath != null) {
                val docRef = FirebaseFirestore.getInstance().collection(col).document(docPath)
                docRef.get()
                    .addOnCompleteListener(CountUpdateListener(docRef, 2))
            }
        }
    }
}
