/*
 * Lets managed code receive user-fetch callbacks: static registration of n_onComplete and
 * n_onStart happens at class initialization, before any forwarded call, and each public callback
 * hands its arguments to the managed object activated in the constructor.
 */
package mono.com.umeng.socialize.controller.listener;

public class SocializeListeners_FetchUserListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.controller.listener.SocializeListeners.FetchUserListener
{
/** @hide */
	static final String __md_methods;
	static {
		// The L...; form in onComplete's signature names SocializeUser as an object parameter
		// after the int status.
		__md_methods = 
			"n_onComplete:(ILcom/umeng/socialize/bean/SocializeUser;)V:GetOnComplete_ILcom_umeng_socialize_bean_SocializeUser_Handler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchUserListenerInvoker, Umeng.Social.Droid\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchUserListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchUserListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocializeListeners_FetchUserListenerImplementor.class, __md_methods);
	}
	
	
	public SocializeListeners_FetchUserListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Runs only for exact instances, not subclasses.
		if (getClass () == SocializeListeners_FetchUserListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchUserListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * Forwards status and user with no checks or conversion on the Java side.
	 */
	public void onComplete (int status, com.umeng.socialize.bean.SocializeUser user)
	{
		n_onComplete (status, user);
	}
	
	private native void n_onComplete (int status, com.umeng.socialize.bean.SocializeUser user);
	

	public void onStart ()
	{
		n_onStart ();
	}
	
	private native void n_onStart ();
	

	/**
	 * Lazily created list that keeps referenced objects reachable from this object until cleared.
	 */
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
