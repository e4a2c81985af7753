/*
 * Shared parent that marks each subclass as java.io.Serializable.
 */
package com.se.apps.data.model

import java.io.Serializable

open class BaseModel : Serializable
