/*
 * Holds one logged purchase as three strings, its order ID, purchase data and signature, set and
 * read through plain accessors.
 */
package org.cocos2dx.tool;

/**
 * One purchase kept in the purchase log until it is verified.
 */
public class GooglePurchaseData {
	/**
	 * Each field starts as an empty string, so a getter returns null only after its setter was
	 * given null.
	 */
	private String purchaseOrderId = "";
	private String purchaseInfo = "";
	private String purchaseSignature = "";

	public String getPurchaseOrderId() {
		return purchaseOrderId;
	}

	public void setPurchaseOrderId(String orderId) {
		purchaseOrderId = orderId;
	}

	public String getPurchaseInfo() {
		return purchaseInfo;
	}

	public void setPurchaseInfo(String info) {
		purchaseInfo = info;
	}

	public String getPurchaseSignature() {
		return purchaseSignature;
	}

	public void setPurchaseSignature(String signature) {
		purchaseSignature = signature;
	}
}
