/*
 * Shows a shopping list: once the activity is created, it finds the list view and attaches an
 * MJShoppingListAdapter built from the hosting activity.
 */
package cn.valririo.fragment;

import android.os.Bundle;
import android.widget.ListView;

import cn.valririo.adapter.MJShoppingListAdapter;

import com.pridaren.R;

public class MJShoppingListFragment extends MJBaseListFragment {

    private ListView shopping_list;
    private MJShoppingListAdapter mAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.shopping_layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up on the activity rather than the fragment's own view, so shopping_list must
        // already be in the activity's view hierarchy when this runs.
        shopping_list = (ListView) activity.findViewById(R.id.shopping_list);
        mAdapter = new MJShoppingListAdapter(activity);
        shopping_list.setAdapter(mAdapter);

    }
}
