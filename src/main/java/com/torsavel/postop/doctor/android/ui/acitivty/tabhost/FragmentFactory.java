/*
 * Hands out the tab fragments for positions 0 to 3. Each one is created on first request and
 * cached in a static map, so later calls return the same instance until clearFragment empties the
 * cache. Position 0 is a WorkGroupFragment given the home ActionDomain looked up through
 * CommDBDAO, 1 is a ConversationFragment, 2 is a PatientHomeFragment and 3 is a ProfileFragment.
 * Any other position returns null and caches nothing.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHomeFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.fragment.ProfileFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    /**
     * Keyed by tab position. Being static, it keeps fragments across calls until it is cleared.
     */
    private static Map<Integer, BaseFragment> mFragments = new HashMap<Integer, BaseFragment>();

    // 根据传进来的位置得到fragment。
    public static BaseFragment createFragment(int position) {
        BaseFragment fragment = mFragments.get(position);
        if (fragment == null) {
            if (position == 0) {
                fragment = new WorkGroupFragment();
				// The action domain is looked up only at creation. Later calls return the cached
				// fragment without repeating the lookup.
				fragment.addParams(CommUtil.EXTRA_ACTIONDOMAIN, CommDBDAO.getInstance().getActionDomainByRel(RelUtil.APP_MAIN_HOME));
            } else if (position == 1) {
                fragment = new ConversationFragment();
            } else if (position == 2) {
                fragment = new PatientHomeFragment();
            } else if (position == 3) {
                fragment = new ProfileFragment();
            }

            // Positions outside 0 to 3 leave the fragment null, so nothing is stored for them.
            if (fragment != null) {
                mFragments.put(position, fragment);
            }

        }
        return fragment;
    }

	/**
	 * 清除缓存的fragment
	 */
	public static void clearFragment() {
		// After clearing, each position builds a new fragment on its next request.
		mFragments.clear();
    }
}
