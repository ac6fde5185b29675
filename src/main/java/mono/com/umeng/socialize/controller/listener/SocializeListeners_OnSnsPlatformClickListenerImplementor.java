/*
 * Lets managed code handle platform clicks: the static block registers n_onClick with the
 * mono.android runtime, the constructor ties the instance to a managed object, and onClick passes
 * the context, entity and post listener on to it. Apart from the reference list, the class keeps
 * no state.
 */
package mono.com.umeng.socialize.controller.listener;

public class SocializeListeners_OnSnsPlatformClickListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.controller.listener.SocializeListeners.OnSnsPlatformClickListener
{
/** @hide */
	static final String __md_methods;
	static {
		// One entry; the signature lists Context, SocializeEntity and the nested SnsPostListener
		// type, written with a dollar sign, and returns void.
		__md_methods = 
			"n_onClick:(Landroid/content/Context;Lcom/umeng/socialize/bean/SocializeEntity;Lcom/umeng/socialize/controller/listener/SocializeListeners$SnsPostListener;)V:GetOnClick_Landroid_content_Context_Lcom_umeng_socialize_bean_SocializeEntity_Lcom_umeng_socialize_controller_listener_SocializeListeners_SnsPostListener_Handler:Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IOnSnsPlatformClickListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IOnSnsPlatformClickListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocializeListeners_OnSnsPlatformClickListenerImplementor.class, __md_methods);
	}
	
	
	public SocializeListeners_OnSnsPlatformClickListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Subclass instances skip this activation.
		if (getClass () == SocializeListeners_OnSnsPlatformClickListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Controller.Listener.SocializeListeners/IOnSnsPlatformClickListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * All three arguments reach the managed handler unchanged; no null checks run here.
	 */
	public void onClick (android.content.Context context, com.umeng.socialize.bean.SocializeEntity entity, com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener listener)
	{
		n_onClick (context, entity, listener);
	}
	
	private native void n_onClick (android.content.Context context, com.umeng.socialize.bean.SocializeEntity entity, com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener listener);
	

	java.util.ArrayList refList;
	/**
	 * Adds obj to refList, creating the list on the first call; the same object may be added more
	 * than once.
	 */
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
