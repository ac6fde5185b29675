/*
 * Forwards the SDK's logout callback to managed Mono code. Loading the class registers it and its
 * single native method with the Mono runtime. onLogout then calls that method, and refList keeps
 * Java objects for the managed peer.
 */
package mono.com.yuntongxun.ecsdk;

public class ECDevice_OnLogoutListenerImplementor
	extends java.lang.Object
	implements
		com.yuntongxun.ecsdk.ECDevice.OnLogoutListener,
		mono.android.IGCUserPeer
{

	static final String __md_methods;
	static {
		__md_methods = 
			"n_onLogout:()V:GetOnLogoutHandler:Com.Yuntongxun.Ecsdk.ECDevice/IOnLogoutListenerInvoker, Yuntongxun.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Yuntongxun.Ecsdk.ECDevice/IOnLogoutListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", ECDevice_OnLogoutListenerImplementor.class, __md_methods);
	}

	java.util.ArrayList refList;

	public ECDevice_OnLogoutListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// Activate runs, with no constructor arguments, only when the object is exactly this class
		// and not a subclass.
		if (getClass () == ECDevice_OnLogoutListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Yuntongxun.Ecsdk.ECDevice/IOnLogoutListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
		}
	}


	public void onLogout ()
	{
		n_onLogout ();
	}

	private native void n_onLogout ();

	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created on first use, so a listener that never receives a reference
		// allocates none.
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
