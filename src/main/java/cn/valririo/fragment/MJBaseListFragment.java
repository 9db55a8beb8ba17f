/*
 * Base class for list fragments; reloadList does nothing here, and subclasses may override it.
 */
package cn.valririo.fragment;

public abstract class MJBaseListFragment extends BaseFragment {

    public void reloadList(){
    }
}
