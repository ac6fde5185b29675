package com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;

/**
 * 消息标签：会话列表。
 */
public class ConversationFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_conversation, null);
	}

	@Override
	protected void initUI() {
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}
}
