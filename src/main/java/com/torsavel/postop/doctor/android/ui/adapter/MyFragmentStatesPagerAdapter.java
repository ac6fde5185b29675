/*
 * A ViewPager adapter whose pages are the given BaseFragments and whose titles are the
 * departmentName of the KnowledgeTagDomain at the same index. setFragments removes the old
 * fragments from the FragmentManager at once, then swaps the list and notifies. Because
 * getItemPosition returns POSITION_NONE, the pager then rebuilds every page. mTitles is final, so
 * it must have at least as many entries as any fragment list.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeTagDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;

import java.util.List;

public class MyFragmentStatesPagerAdapter extends FragmentStatePagerAdapter {
	private List<BaseFragment> mfragments;
	private final List<KnowledgeTagDomain> mTitles;
	private FragmentManager fm;
	public MyFragmentStatesPagerAdapter(FragmentManager fm,
			List<BaseFragment> fragments, List<KnowledgeTagDomain> titles) {
		super(fm);
		this.fm=fm;
		mfragments = fragments;
		mTitles = titles;	
	}

	// 得到每个页面
	@Override
	public Fragment getItem(int pos) {
		// A null list gives a count of 0, so the pager does not ask for items then.
		return (mfragments != null) ? mfragments.get(pos) : null;
	}

	@Override
	public int getCount() {
		return mfragments != null ? mfragments.size():0;
	}

	// Title随着ViewPager的改变而改变
	@Override
	public CharSequence getPageTitle(int position) {
		return mTitles.get(position).departmentName;
	}
	public void setFragments(List<BaseFragment> fragments) {
		if (this.mfragments != null) {
			// executePendingTransactions runs the removal right away, so the old fragments are
			// gone before the pager instantiates the new ones.
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment f : this.mfragments) {
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.mfragments = fragments;
		this.notifyDataSetChanged();
	}
	@Override
	public Fragment instantiateItem(ViewGroup container, int position) {
		Fragment fragment=(Fragment)super.instantiateItem(container, position);
		return fragment;
	}
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}
	@Override
	public int getItemPosition(Object object) {
		// Marks every page as changed, so notifyDataSetChanged recreates all pages instead of
		// keeping stale fragments.
		return PagerAdapter.POSITION_NONE;
	}
	
}
