/*
 * Lets managed code receive data callbacks: the static block registers n_onComplete and n_onStart,
 * the constructor activates the managed object for exact instances, and onStart and onComplete
 * forward each call to it unchanged.
 */
package mono.com.umeng.socialize.controller.listener;

public class SocializeListeners_UMDataListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener
{
/** @hide */
	static final String __md_methods;
	static {
		// The parameter is declared as java.util.Map, so any map implementation passes through.
		__md_methods = 
			"n_onComplete:(ILjava/util/Map;)V:GetOnComplete_ILjava_util_Map_Handler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IUMDataListenerInvoker, Umeng.Social.Droid\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IUMDataListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IUMDataListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocializeListeners_UMDataListenerImplementor.class, __md_methods);
	}
	
	
	public SocializeListeners_UMDataListenerImplementor () throws java.lang.Throwable
	{
		super ();
		if (getClass () == SocializeListeners_UMDataListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IUMDataListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * Passes the int status and the map straight to the native method; the map is neither copied
	 * nor checked here.
	 */
	public void onComplete (int status, java.util.Map map)
	{
		n_onComplete (status, map);
	}
	
	private native void n_onComplete (int status, java.util.Map map);
	

	public void onStart ()
	{
		n_onStart ();
	}
	
	private native void n_onStart ();
	

	java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}
	
	/**
	 * Does nothing when no reference has been added yet, because refList starts null.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
