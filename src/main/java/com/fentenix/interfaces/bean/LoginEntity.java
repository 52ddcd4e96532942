package com.fentenix.interfaces.bean;

import java.io.Serializable;

/** What the sign-in and registration screens are opened with. */
public class LoginEntity implements Serializable {
	private int regType;
	private boolean canBack;
	private boolean login;
	private boolean phoneOccupied;
	private boolean showReg;
	private boolean accountSw;
	private boolean paySuccess;
	private String userName;
	private String password;
	private String smsCode;

	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}

	public boolean isCanBack() {
		return canBack;
	}

	public void setCanBack(boolean canBack) {
		this.canBack = canBack;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isPhoneOccupied() {
		return phoneOccupied;
	}

	public void setPhoneOccupied(boolean phoneOccupied) {
		this.phoneOccupied = phoneOccupied;
	}

	public boolean isShowReg() {
		return showReg;
	}

	public void setShowReg(boolean showReg) {
		this.showReg = showReg;
	}

	public boolean isAccountSw() {
		return accountSw;
	}

	public void setIsAccountSw(boolean accountSw) {
		this.accountSw = accountSw;
	}

	public boolean isPaySuccess() {
		return paySuccess;
	}

	public void setPaySuccess(boolean paySuccess) {
		this.paySuccess = paySuccess;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSmsCode() {
		return smsCode;
	}

	public void setSmsCode(String smsCode) {
		this.smsCode = smsCode;
	}
}
