/*
 * Offers a choice between two password-change screens plus a back button, and hands all navigation
 * to the hosting InfoActivity. Every click casts getActivity to InfoActivity, so the fragment
 * works only inside that activity.
 */
package com.obteria.sdk.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.obteria.sdk.activity.InfoActivity;
import com.obteria.sdk.tools.Helper;

public class ChangePassIndexFragment extends Fragment implements View.OnClickListener {
	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(Helper.getLayoutId(getActivity(), "wan3456_fragment_changepass_index"), null, false);
        Button btn_back = (Button) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_back"));
        LinearLayout submit = (LinearLayout) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepass_submit"));
        LinearLayout changepassphone_submit = (LinearLayout) view.findViewById(Helper.getResId(getActivity(), "wan3456_changepassphone_submit"));
        btn_back.setOnClickListener(this);
        submit.setOnClickListener(this);
        changepassphone_submit.setOnClickListener(this);

        return view;
    }

    private void onBackClick(){
    	((InfoActivity)getActivity()).backFragment();	
    }
    
    
    @Override
    public void onClick(View v) {
    	// Ids are compared with the ones Helper resolves for the names used in onCreateView, so
    	// both places must use the same names. The two submit views pass 13 and 14 to
    	// setCurFragment, which selects the next screen.
    	int id = v.getId();
    	if (id == Helper.getResId(getActivity(), "wan3456_changepass_back")) {
    		onBackClick();
		}else if (id == Helper.getResId(getActivity(), "wan3456_changepass_submit")) {
			((InfoActivity)getActivity()).setCurFragment(13);

		}else if (id == Helper.getResId(getActivity(), "wan3456_changepassphone_submit")) {
			((InfoActivity)getActivity()).setCurFragment(14);

		}
    	
    }

}
