/*
 * Lets managed code receive comment-fetch callbacks: after the static block registers n_onComplete
 * and n_onStart with the mono.android runtime, onStart and onComplete forward straight to them,
 * reaching the managed object the constructor activated. No state is kept between onStart and
 * onComplete.
 */
package mono.com.umeng.socialize.controller.listener;

public class SocializeListeners_FetchCommetsListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.controller.listener.SocializeListeners.FetchCommetsListener
{
/** @hide */
	static final String __md_methods;
	static {
		__md_methods = 
			"n_onComplete:(ILjava/util/List;Lcom/umeng/socialize/bean/SocializeEntity;)V:GetOnComplete_ILjava_util_List_Lcom_umeng_socialize_bean_SocializeEntity_Handler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchCommetsListenerInvoker, Umeng.Social.Droid\n" +
			"n_onStart:()V:GetOnStartHandler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchCommetsListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchCommetsListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocializeListeners_FetchCommetsListenerImplementor.class, __md_methods);
	}
	
	
	public SocializeListeners_FetchCommetsListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Activation is skipped for subclass instances.
		if (getClass () == SocializeListeners_FetchCommetsListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IFetchCommetsListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * Passes status, the list and the entity on unchanged, with no checks here.
	 */
	public void onComplete (int status, java.util.List list, com.umeng.socialize.bean.SocializeEntity entity)
	{
		n_onComplete (status, list, entity);
	}
	
	private native void n_onComplete (int status, java.util.List list, com.umeng.socialize.bean.SocializeEntity entity);
	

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
	 * Clearing keeps the list allocated, so a later add reuses it.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
