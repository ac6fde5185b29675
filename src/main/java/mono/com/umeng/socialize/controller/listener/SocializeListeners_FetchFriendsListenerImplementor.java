/*
 * Lets managed code receive friend-fetch callbacks: the static block registers n_onComplete and
 * n_onStart, the constructor binds the instance to its managed object, and onStart and onComplete
 * hand their calls through those native methods without keeping state.
 */
package mono.com.umeng.socialize.controller.listener;

public class SocializeListeners_FetchFriendsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.controller.listener.SocializeListeners.FetchFriendsListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Entries are separated by newlines and their fields by colons: name, JNI signature,
		// handler getter and invoker type.
		__md_methods = 
			"n_onComplete:(ILjava/util/List;)V:GetOnComplete_ILjava_util_List_Handler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchFriendsListenerInvoker, Umeng.Social.Droid\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchFriendsListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchFriendsListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocializeListeners_FetchFriendsListenerImplementor.class, __md_methods);
	}
	
	
	public SocializeListeners_FetchFriendsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Subclass instances skip this activation call.
		if (getClass () == SocializeListeners_FetchFriendsListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchFriendsListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * The int status and the list go to the managed side as received; an empty or null list is
	 * passed through the same way.
	 */
	public void onComplete (int status, java.util.List list)
	{
		n_onComplete (status, list);
	}
	
	private native void n_onComplete (int status, java.util.List list);
	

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
	
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
