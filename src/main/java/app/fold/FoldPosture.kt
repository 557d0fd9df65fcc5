/*
 * Names the four postures the fold tracker and manager report.
 */
package app.fold

enum class FoldPosture {
    FOLD_NORMAL,
    FLAT_NORMAL,
    FLAT_BOOK,
    FLAT_TABLE_TOP
}
