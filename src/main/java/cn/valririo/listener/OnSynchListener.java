/*
 * One no-argument method, complete, called to signal that the work has finished.
 */
package cn.valririo.listener;

/**
 * 同步监听
 */
public interface OnSynchListener {
    void complete();
}
