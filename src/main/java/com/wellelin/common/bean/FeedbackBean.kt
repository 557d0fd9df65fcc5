package com.wellelin.common.bean

import java.io.File
import java.util.ArrayList

/**
 * content is var so it can change after creation; files and title cannot.
 */
data class FeedbackBean(val files: ArrayList<File>, val title: String? = null, var content: String? = null)
