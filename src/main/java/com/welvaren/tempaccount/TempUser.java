/*
 * Value object for a temporary account result: a suid, a username and a bound account name, each
 * held as given and exposed through plain getters and setters. Elsewhere an empty string marks an
 * absent field, so a bound account arrives as ("", "", name).
 */
package com.welvaren.tempaccount;

public class TempUser {
	
	/**
	 * 当bindedName不为空的时候，表示临时用户已经绑定一个真实账号，
	 * suid为空，不为空的情况下代表该用户的suid，一般情况下不为空
	 */
	private String suid;
	//用户名，代表返回的临时用户的用户名
	private String username;
	/**
	 * 绑定的账号，在临时用户账号已经绑定了一个真实账号的情况下有值。
	 */
	private String bindedName;
	
	/**
	 * The third argument is stored as bindedName.
	 */
	public TempUser(String suid,String username,String bindedAccount) {
		this.suid=suid;
		this.username=username;
		this.bindedName=bindedAccount;
	}
	public String getSuid() {
		return suid;
	}
	public void setSuid(String suid) {
		this.suid = suid;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getBindedName() {
		return bindedName;
	}
	public void setBindedName(String bindedName) {
		this.bindedName = bindedName;
	}
	@Override
	public String toString() {
		return "TempUser [suid=" + suid + ", username=" + username
				+ ", bindedName=" + bindedName + "]";
	}
	
	
	
	
	
}
