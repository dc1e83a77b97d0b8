/*
 * Base fragment whose back handler pops the fragment manager's back stack.
 */
package com.zallenex.musicmania;

import com.actionbarsherlock.app.SherlockFragment;

public class MySherlockFragment extends SherlockFragment {

    public void onBackPressed(){
        getFragmentManager().popBackStack();
    }
}
