package com.drarovex.sdk.bean

import java.io.Serializable

/**
 * A dictionary of the client's book list.
 */
class Book : Serializable
