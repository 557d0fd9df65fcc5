/*
 * Lists the four states a load-more footer can take.
 */
package app.loadmore

enum class LoadMoreStatus{
    Complete,
    Loading,
    Fail,
    End
}
