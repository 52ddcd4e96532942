/*
 * Holds one bound payment card's fields, and its identity rests on bindid alone.
 */
package com.fentenix.interfaces.network.protocol.response;

public class PaySchemaBean {
	public String bindid;
	public String bankname;
	public String lastno;
	public String msisdn;
	public Integer ifentrustpay;
	public String cardtype;
	
	/**
	 * Two beans are equal when both bindid values are null or are equal strings; bankname, lastno
	 * and the other fields are ignored, so two beans with bindid "a" and different banknames are
	 * equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		PaySchemaBean other = (PaySchemaBean) obj;
		if (bindid == null) {
			if (other.bindid != null)
				return false;
		} else if (!bindid.equals(other.bindid))
			return false;
		return true;
	}

	/**
	 * Uses only bindid, matching equals; a null bindid gives 31 * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((bindid == null) ? 0 : bindid.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "PaySchemaBean [bindid=" + bindid + ", bankname=" + bankname
				+ ", lastno=" + lastno + ", msisdn=" + msisdn
				+ ", ifentrustpay=" + ifentrustpay + ", cardtype=" + cardtype
				+ "]";
	}
	
	
}
