/*
 * Lets managed code receive check-update callbacks: the static block registers this class and its
 * native method with the mono.android runtime, the constructor ties each instance to a managed
 * object, and checkUpdateResponse passes state and map straight to n_checkUpdateResponse.
 */
package mono.com.baidu.kirin;

public class CheckUpdateListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.baidu.kirin.CheckUpdateListener
{
/** @hide */
	static final String __md_methods;
	static {
		// Each newline-ended entry holds, split by colons, the native method name, its JNI
		// signature, the handler getter and the managed invoker type.
		__md_methods = 
			"n_checkUpdateResponse:(Lcom/baidu/kirin/objects/KirinCheckState;Ljava/util/HashMap;)V:GetCheckUpdateResponse_Lcom_baidu_kirin_objects_KirinCheckState_Ljava_util_HashMap_Handler:Com.Baidu.Kirin.ICheckUpdateListenerInvoker, BaiduSDKDroidBinding\n" +
			"";
		mono.android.Runtime.register ("Com.Baidu.Kirin.ICheckUpdateListenerImplementor, BaiduSDKDroidBinding, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", CheckUpdateListenerImplementor.class, __md_methods);
	}
	
	
	public CheckUpdateListenerImplementor () throws java.lang.Throwable
	{
		super ();
		// Only an exact instance of this class activates here; a subclass instance skips this
		// call.
		if (getClass () == CheckUpdateListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Baidu.Kirin.ICheckUpdateListenerImplementor, BaiduSDKDroidBinding, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
	}
	

	public void checkUpdateResponse (com.baidu.kirin.objects.KirinCheckState state, java.util.HashMap map)
	{
		n_checkUpdateResponse (state, map);
	}
	
	private native void n_checkUpdateResponse (com.baidu.kirin.objects.KirinCheckState state, java.util.HashMap map);
	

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
