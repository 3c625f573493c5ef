package com.welvaren.tempaccount;

/**
 * At most one of these methods is called per accepted request. Calls arrive on the thread that
 * first created the service. onSucceed may receive null.
 */
public interface OnGetTempUserCallBack {
	/**
     * 请求游戏临时用户信息成功时回调该方法
     * @param user 游戏返回的用户账号信息
     */
    public void onSucceed(TempUser user);
    
    /**
     * 请求游戏临时用户信息失败时回调该方法
     * @param errorCode 请求游戏用户信息失败返回的错误代码
     * @param msg 请求游戏用户信息失败返回的错误信息
     */
    public void onFailed(int errorCode,String msg);
    
    /**
	 * 取消获取游戏用户临时id回调方法
	 */
	public void onCancel();
}
