/*
 * Callbacks a pager item receives when it changes, is selected, scrolls or is dragged.
 */
package app.adapter;

public interface OnItemChangeListener {
    void onItemChanged(int to, int direction, float offset, boolean thenFling);

    void onItemSelected(int pos, int visibleHit);

    void onItemScrolled(int to, int direction);

    void onItemDragged(int pre, int direction, float offset, boolean then);
}
