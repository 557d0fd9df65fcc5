package scanner

/** Receives the outcome of one scan. */
interface ScanResultListener {
    fun onSuccessListener(value: String?, format: Int?)
    fun onFailureListener(error: String)
    fun onCompleteListener(value: String?, format: Int?)

    /** Completion without a result (cancel or failure). */
    fun onCompleteListener() = onCompleteListener(null, null)
}
