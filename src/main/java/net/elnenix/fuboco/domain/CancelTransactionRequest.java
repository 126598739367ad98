/*
 * Builds an hj.CancelTransactionRequest JSON body with the transaction id and, when set, a
 * message. The baseUrl argument is not read.
 */
package net.elnenix.fuboco.domain;

import android.util.Log;

public class CancelTransactionRequest extends AbstractRequest {

	private String message;

	private String txnId;

	public CancelTransactionRequest() {

	}

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String value) {
		this.txnId = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public String toJson() {
		return toJson(null);
	}

	public String toJson(String baseUrl) {
		String result = "{";
		result += "\"hj.CancelTransactionRequest\":{";
		result += "\"transactionId\":\"" + jsonText(getTxnId()) + "\"";

		if (getMessage() != null) {
			// Newlines become spaces before escaping, so a two-line message "late" / "sorry" is
			// sent as "late sorry".
			String escapedString = getMessage().replaceAll("\n", " ");
			result += ",";
			result += "\"message\":\"" + jsonText(escapedString) + "\"";
		}
		result += "}}";

		Log.d("CTR", "cancel json request :: " + result);

		return result;
	}
}
