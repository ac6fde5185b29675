/*
 * Lets managed code receive drawable-binding progress: the static block registers three native
 * methods with the mono.android runtime, and onStart, onFetchStart and onEnd each pass their
 * arguments unchanged to the matching native method, reaching the managed object bound in the
 * constructor. No state is kept between the three callbacks, so they reach the managed side in
 * whatever order they are called.
 */
package mono.com.umeng.socialize.common;

public class SocialResHelper_BindDrawableListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.umeng.socialize.common.SocialResHelper.BindDrawableListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Three entries, one per forwarded callback; nested Java types appear with a dollar sign
		// in the JNI signature, as in UResponse$STATUS.
		__md_methods = 
			"n_onEnd:(Lcom/umeng/socialize/net/utils/UResponse$STATUS;Ljava/io/File;Landroid/graphics/drawable/Drawable;)V:GetOnEnd_Lcom_umeng_socialize_net_utils_UResponse_STATUS_Ljava_io_File_Landroid_graphics_drawable_Drawable_Handler:Com.Umeng.Socialize.Common.SocialResHelper/IBindDrawableListenerInvoker, Umeng.Social.Droid\n" +
			"n_onFetchStart:(Lcom/umeng/socialize/common/SocialResHelper$FetchLocale;)V:GetOnFetchStart_Lcom_umeng_socialize_common_SocialResHelper_FetchLocale_Handler:Com.Umeng.Socialize.Common.SocialResHelper/IBindDrawableListenerInvoker, Umeng.Social.Droid\n" +
			"n_onStart:(Lcom/umeng/socialize/common/SocialResHelper$LoadMode;)V:GetOnStart_Lcom_umeng_socialize_common_SocialResHelper_LoadMode_Handler:Com.Umeng.Socialize.Common.SocialResHelper/IBindDrawableListenerInvoker, Umeng.Social.Droid\n" +
			"";
		mono.android.Runtime.register ("Com.Umeng.Socialize.Common.SocialResHelper/IBindDrawableListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", SocialResHelper_BindDrawableListenerImplementor.class, __md_methods);
	}
	
	
	public SocialResHelper_BindDrawableListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Skipped for subclasses, so only an exact instance creates the managed object here.
		if (getClass () == SocialResHelper_BindDrawableListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Umeng.Socialize.Common.SocialResHelper/IBindDrawableListenerImplementor, Umeng.Social.Droid, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	/**
	 * Status, file and drawable go to the managed side as given, with no null check on the Java
	 * side.
	 */
	public void onEnd (com.umeng.socialize.net.utils.UResponse.STATUS status, java.io.File file, android.graphics.drawable.Drawable drawable)
	{
		n_onEnd (status, file, drawable);
	}
	
	private native void n_onEnd (com.umeng.socialize.net.utils.UResponse.STATUS status, java.io.File file, android.graphics.drawable.Drawable drawable);
	

	public void onFetchStart (com.umeng.socialize.common.SocialResHelper.FetchLocale locale)
	{
		n_onFetchStart (locale);
	}
	
	private native void n_onFetchStart (com.umeng.socialize.common.SocialResHelper.FetchLocale locale);
	

	public void onStart (com.umeng.socialize.common.SocialResHelper.LoadMode mode)
	{
		n_onStart (mode);
	}
	
	private native void n_onStart (com.umeng.socialize.common.SocialResHelper.LoadMode mode);
	

	/**
	 * Reference list for monodroidAddReference, allocated on first use; duplicates are kept
	 * because ArrayList.add accepts them.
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
