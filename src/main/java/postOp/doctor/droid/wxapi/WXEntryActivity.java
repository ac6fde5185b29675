/*
 * A WeChat callback activity from the Umeng library, bridged into the Mono for Android runtime.
 * When the class loads it registers itself with the runtime, building an instance activates its
 * managed counterpart, and it keeps Java references on that counterpart's behalf.
 */
package postOp.doctor.droid.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity implements
		mono.android.IGCUserPeer {
	static final String __md_methods;
	static {
		__md_methods = "";
		mono.android.Runtime
				.register(
						"PostOp.Doctor.Droid.wxapi.WXEntryActivity, PostOp.Doctor.Droid, Version=2.0.2.0, Culture=neutral, PublicKeyToken=null",
						WXEntryActivity.class, __md_methods);
	}

	public WXEntryActivity() throws java.lang.Throwable {
		super();
		// Only the exact class activates here, so an instance of a subclass skips this activation.
		if (getClass() == WXEntryActivity.class)
			mono.android.TypeManager
					.Activate(
							"PostOp.Doctor.Droid.wxapi.WXEntryActivity, PostOp.Doctor.Droid, Version=2.0.2.0, Culture=neutral, PublicKeyToken=null",
							"", this, new java.lang.Object[] {});
	}

	/**
	 * Created lazily on the first add; clearing empties the list but keeps it.
	 */
	java.util.ArrayList refList;

	public void monodroidAddReference(java.lang.Object obj) {
		if (refList == null)
			refList = new java.util.ArrayList();
		refList.add(obj);
	}

	public void monodroidClearReferences() {
		if (refList != null)
			refList.clear();
	}
}
