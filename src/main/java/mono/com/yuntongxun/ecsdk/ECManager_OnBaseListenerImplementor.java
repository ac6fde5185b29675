/*
 * Passes the SDK's completion callback and its error object into managed Mono code. At class load
 * the static block registers one native method with the Mono runtime. onComplete forwards the
 * error to it unchanged, and refList holds Java references for the managed peer.
 */
package mono.com.yuntongxun.ecsdk;

public class ECManager_OnBaseListenerImplementor
	extends java.lang.Object
	implements
		com.yuntongxun.ecsdk.ECManager.OnBaseListener,
		mono.android.IGCUserPeer
{

	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(Lcom/yuntongxun/ecsdk/ECError;)V:GetOnComplete_Lcom_yuntongxun_ecsdk_ECError_Handler:Com.Yuntongxun.Ecsdk.ECManager/IOnBaseListenerInvoker, Yuntongxun.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Yuntongxun.Ecsdk.ECManager/IOnBaseListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", ECManager_OnBaseListenerImplementor.class, __md_methods);
	}

	java.util.ArrayList refList;

	public ECManager_OnBaseListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		if (getClass () == ECManager_OnBaseListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Yuntongxun.Ecsdk.ECManager/IOnBaseListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
		}
	}


	public void onComplete (com.yuntongxun.ecsdk.ECError error)
	{
		// Nothing here catches what the native call throws, so it reaches the SDK caller directly.
		n_onComplete (error);
	}

	private native void n_onComplete (com.yuntongxun.ecsdk.ECError error);

	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// Clearing keeps the list allocated for reuse.
		if (refList != null)
			refList.clear ();
	}
}
