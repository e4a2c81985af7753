/*
 * Groups photos under a bucket id and name, with a count starting at 0.
 */
package com.se.apps.data.model

class BucketModel : BaseModel() {
    var bucketId: String? = null
    var bucketName: String? = null
    var photoCount: Int = 0
}
