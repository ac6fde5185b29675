/*
 * Bridges the SDK's device connection callbacks from Java into managed Mono code. The static block
 * registers the class and its three native methods with the Mono runtime when the class loads.
 * Each Java callback then forwards its arguments unchanged to the matching native method, and
 * refList holds Java objects on behalf of the managed peer.
 */
package mono.com.yuntongxun.ecsdk;

public class ECDevice_OnECDeviceConnectListenerImplementor
	extends java.lang.Object
	implements
		com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener,
		mono.android.IGCUserPeer
{

	static final String __md_methods;
	static {
		// Each newline-separated entry gives the native method name, its JNI signature, the
		// managed handler getter and the invoker type; the trailing empty string ends the list.
		__md_methods = 
			"n_onConnect:()V:GetOnConnectHandler:Com.Yuntongxun.Ecsdk.ECDevice/IOnECDeviceConnectListenerInvoker, Yuntongxun.Android\n" +
			"n_onConnectState:(Lcom/yuntongxun/ecsdk/ECDevice$ECConnectState;Lcom/yuntongxun/ecsdk/ECError;)V:GetOnConnectState_Lcom_yuntongxun_ecsdk_ECDevice_ECConnectState_Lcom_yuntongxun_ecsdk_ECError_Handler:Com.Yuntongxun.Ecsdk.ECDevice/IOnECDeviceConnectListenerInvoker, Yuntongxun.Android\n" +
			"n_onDisconnect:(Lcom/yuntongxun/ecsdk/ECError;)V:GetOnDisconnect_Lcom_yuntongxun_ecsdk_ECError_Handler:Com.Yuntongxun.Ecsdk.ECDevice/IOnECDeviceConnectListenerInvoker, Yuntongxun.Android\n" +
			"";
		mono.android.Runtime.register ("Com.Yuntongxun.Ecsdk.ECDevice/IOnECDeviceConnectListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", ECDevice_OnECDeviceConnectListenerImplementor.class, __md_methods);
	}

	/**
	 * Stays null until monodroidAddReference first runs, so clearing before that does nothing.
	 */
	java.util.ArrayList refList;

	public ECDevice_OnECDeviceConnectListenerImplementor ()
		throws java.lang.Throwable
	{
		super ();
		// Only an exact instance of this class calls TypeManager.Activate with the managed type
		// name and an empty argument list; instances of a subclass skip this call.
		if (getClass () == ECDevice_OnECDeviceConnectListenerImplementor.class) {
			mono.android.TypeManager.Activate ("Com.Yuntongxun.Ecsdk.ECDevice/IOnECDeviceConnectListenerImplementor, Yuntongxun.Android, Version=1.0.0.0, Culture=neutral, PublicKeyToken=null", "", this, new java.lang.Object[] {  });
		}
	}


	public void onConnect ()
	{
		n_onConnect ();
	}

	private native void n_onConnect ();


	public void onConnectState (com.yuntongxun.ecsdk.ECDevice.ECConnectState state, com.yuntongxun.ecsdk.ECError error)
	{
		// State and error pass through as given, with no null check on the Java side.
		n_onConnectState (state, error);
	}

	private native void n_onConnectState (com.yuntongxun.ecsdk.ECDevice.ECConnectState state, com.yuntongxun.ecsdk.ECError error);


	public void onDisconnect (com.yuntongxun.ecsdk.ECError error)
	{
		n_onDisconnect (error);
	}

	private native void n_onDisconnect (com.yuntongxun.ecsdk.ECError error);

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
