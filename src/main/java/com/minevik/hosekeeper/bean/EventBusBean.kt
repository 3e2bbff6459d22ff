/*
 * Carries a message string plus an untyped payload that defaults to an empty string.
 */
package com.minevik.hosekeeper.bean

import java.io.Serializable

data class EventBusBean(var message: String = "", var other: Any = "") : Serializable
