/*
 * Peer for a callback listener with no methods to forward: the empty method list registers nothing
 * native, so the class only binds each instance to its managed object and holds references.
 */
package mono.com.umeng.socialize.bean;

public class CallbackConfig_ICallbackListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.bean.CallbackConfig.ICallbackListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Bean.CallbackConfig/ICallbackListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", CallbackConfig_ICallbackListenerImplementor.class, __md_methods);
	}
	
	
	public CallbackConfig_ICallbackListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Activation runs only when the instance is exactly this class, not a subclass.
		if (getClass () == CallbackConfig_ICallbackListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Bean.CallbackConfig/ICallbackListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	
	

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Does nothing if no reference was ever added, since refList is created lazily.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
