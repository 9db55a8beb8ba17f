/*
 * Callback interface that reports a change of view by its int index.
 */
package cn.valririo.widget;

public interface OnViewChangeListener {

    void onViewChange(int index);
}
