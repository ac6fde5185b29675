/*
 * Serves a replaceable list of fragments to a ViewPager. setFragments removes the old fragments
 * from the manager and runs that removal at once before swapping lists. Because getItemPosition
 * returns POSITION_NONE, the pager then rebuilds every page, so new fragments replace old ones
 * instead of being reused by tag.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> mfragments;
	private FragmentManager fm;

	public ViewPagerAdapter(FragmentManager fm,
			List<BaseFragment> fragments) {
		super(fm);
		this.fm = fm;
		this.mfragments = fragments;
	}

	@Override
	public Fragment getItem(int pos) {
		return mfragments != null ? mfragments.get(pos) : null;
	}

	@Override
	public int getCount() {
		// A null list yields no pages.
		return mfragments != null ? mfragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setFragments(List<BaseFragment> fragments) {
		if (mfragments != null) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : mfragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.mfragments = fragments;
		notifyDataSetChanged();
	}
}
