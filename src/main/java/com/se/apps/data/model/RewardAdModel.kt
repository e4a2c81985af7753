package com.se.apps.data.model

/**
 * Declares no fields; it carries only its BaseModel type and Serializable marker.
 */
class RewardAdModel : BaseModel()
