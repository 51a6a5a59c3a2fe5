/*
 * Base fragment holding shared fields for subclasses: a context, a root view, three text views, a
 * cid defaulting to "0" and two price values.
 */
package com.u2.sdk.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class BaseFragment extends Fragment{

	protected Context ctx;
	protected View contentView;
	protected TextView tv_pay, tv_count_number, tv_price_count;
	protected String cid = "0";
	protected double cost_price,paymoney;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// This only delegates to the default, which returns null unless a subclass overrides it.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

}
