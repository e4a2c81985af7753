/*
 * Serializable base type that every response class here extends.
 */
package com.se.apps.data.response

import java.io.Serializable

open class BaseResponse : Serializable
