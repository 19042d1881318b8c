/*
 * Holds one payment transaction result as string fields, built empty, from a JSON object, or from
 * a Parcel. The JSON constructor first runs the no-argument constructor, so every field starts as
 * an empty string and only keys present in the JSON overwrite it. writeToParcel and the Parcel
 * constructor share one fixed 34-slot field order, so adding, removing or moving a field means
 * changing both in step and resizing the array. Only ten fields have setters; the rest are fixed
 * once a constructor has filled them.
 */
package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class My2c2pResponse implements Parcelable {

	/**
	 * Public key-name constant; nothing in this class reads it.
	 */
	public static final String RESPONSE = "Response";

	private String version;
	private String timeStamp;
	private String merchantID;
	private String subMerchantID;
	private String respCode;
	private String pan;
	private String amount;
	private String uniqueTransactionCode;
	private String tranRef;
	private String approvalCode;
	private String refNumber;
	private String dateTime;
	private String eci;
	private String status;
	private String failReason;
	private String userDefined1;
	private String userDefined2;
	private String userDefined3;
	private String userDefined4;
	private String userDefined5;
	private String storeCardUniqueID;
	private String raw;
	private String recurringUniqueID;
	private String hashValue;
	private String ippPeriod;
	private String ippInterestType;
	private String ippInterestRate;
	private String ippMerchantAbsorbRate;
	private String paidChannel;
	private String paidAgent;
	private String paymentChannel;
	private String backendInvoice;
	private String issuerCountry;
	private String bankName;

	/**
	 * Assigns an empty string to all 34 fields. Objects built here or through the JSON constructor
	 * therefore never hold null, unless a setter is later passed null.
	 */
	public My2c2pResponse() {
		version = "";
		respCode = "";
		pan = "";
		amount = "";
		uniqueTransactionCode = "";
		tranRef = "";
		approvalCode = "";
		refNumber = "";
		dateTime = "";
		eci = "";
		status = "";
		failReason = "";
		userDefined1 = "";
		userDefined2 = "";
		userDefined3 = "";
		userDefined4 = "";
		userDefined5 = "";
		storeCardUniqueID = "";
		raw = "";
		timeStamp = "";
		recurringUniqueID = "";
		hashValue = "";
		merchantID = "";
		ippPeriod = "";
		ippInterestType = "";
		ippInterestRate = "";
		ippMerchantAbsorbRate = "";
		paidChannel = "";
		paidAgent = "";
		paymentChannel = "";
		backendInvoice = "";
		issuerCountry = "";
		bankName = "";
		subMerchantID = "";
	}

	/**
	 * Rebuilds an object from the string array written by writeToParcel. The slot index is the
	 * only link to a field, for example 0 is respCode, 17 is raw, 18 is version and 33 is
	 * subMerchantID. Entries written as null come back as null, not as empty strings.
	 */
	public My2c2pResponse (Parcel parcel){
		// Sized to the 34 entries writeToParcel writes; Android's readStringArray throws when the
		// parcelled array length differs from this length.
		String[] data = new String[34];
		parcel.readStringArray(data);
		this.respCode = data[0];
		this.pan = data[1];
		this.amount = data[2];
		this.uniqueTransactionCode = data[3];
		this.tranRef = data[4];
		this.approvalCode = data[5];
		this.refNumber = data[6];
		this.dateTime = data[7];
		this.eci = data[8];
		this.status = data[9];
		this.failReason = data[10];
		this.userDefined1 = data[11];
		this.userDefined2 = data[12];
		this.userDefined3 = data[13];
		this.userDefined4 = data[14];
		this.userDefined5 = data[15];
		this.storeCardUniqueID = data[16];
		// Slot 17 holds raw even though raw is declared late among the fields; the parcel order
		// follows writeToParcel, not declaration order.
		this.raw = data[17] ;
		this.version = data[18];
		this.timeStamp = data[19];
		this.recurringUniqueID = data[20];
		this.hashValue = data[21] ;
		this.merchantID = data[22];
		this.ippPeriod = data[23];
		this.ippInterestType = data[24];
		this.ippInterestRate = data[25];
		this.ippMerchantAbsorbRate = data[26];
		this.paidChannel = data[27];
		this.paidAgent = data[28];
		this.paymentChannel = data[29];
		this.backendInvoice = data[30];
		this.issuerCountry = data[31];
		this.bankName = data[32];
		// The last slot, 33, must stay subMerchantID to match the final entry written by
		// writeToParcel.
		this.subMerchantID = data[33];
	}

	@Override
	public int describeContents() {
		// Zero means the parcelled form carries no file descriptors; it is only strings.
		return 0;
	}

	/**
	 * Android's Parcelable mechanism looks up this public static field by the name CREATOR when it
	 * unparcels instances of this class.
	 */
	public static final Creator<My2c2pResponse> CREATOR = new ResponseCreator();

	/**
	 * Calling this() first gives every field an empty-string default, so a key absent from the
	 * JSON leaves "" rather than null. getString turns non-string values into text, so {"amt":
	 * 100} gives amount "100". A JSONException from any key aborts construction.
	 */
	public My2c2pResponse(JSONObject json) throws JSONException{
		this();
		// Each key is tested with has() before getString, because getString throws on a missing
		// key.
		if (json.has("version")) {
			this.version = json.getString("version");
		}
		if (json.has("timeStamp")) {
			this.timeStamp = json.getString("timeStamp");
		}
		if (json.has("respCode")) {
			this.respCode = json.getString("respCode");
		}
		if (json.has("merchantID")) {
			this.merchantID = json.getString("merchantID");
		}
		if (json.has("subMerchantID")) {
			this.subMerchantID = json.getString("subMerchantID");
		}
		if (json.has("pan")) {
			this.pan = json.getString("pan");
		}
		// The only key whose JSON name differs from its field: the JSON "amt" fills amount, so a
		// payload that uses "amount" leaves amount as "".
		if (json.has("amt")) {
			this.amount = json.getString("amt");
		}
		if (json.has("uniqueTransactionCode")) {
			this.uniqueTransactionCode = json.getString("uniqueTransactionCode");
		}
		if (json.has("tranRef")) {
			this.tranRef = json.getString("tranRef");
		}
		if (json.has("approvalCode")) {
			this.approvalCode = json.getString("approvalCode");
		}
		if (json.has("refNumber")) {
			this.refNumber = json.getString("refNumber");
		}
		if (json.has("dateTime")) {
			this.dateTime = json.getString("dateTime");
		}
		if (json.has("eci")) {
			this.eci = json.getString("eci");
		}
		if (json.has("status")) {
			this.status = json.getString("status");
		}
		if (json.has("failReason")) {
			this.failReason = json.getString("failReason");
		}
		if (json.has("userDefined1")) {
			this.userDefined1 = json.getString("userDefined1");
		}
		if (json.has("userDefined2")) {
			this.userDefined2 = json.getString("userDefined2");
		}
		if (json.has("userDefined3")) {
			this.userDefined3 = json.getString("userDefined3");
		}
		if (json.has("userDefined4")) {
			this.userDefined4 = json.getString("userDefined4");
		}
		if (json.has("userDefined5")) {
			this.userDefined5 = json.getString("userDefined5");
		}
		if (json.has("storeCardUniqueID")) {
			this.storeCardUniqueID = json.getString("storeCardUniqueID");
		}
		// hashValue is stored exactly as received; nothing in this class computes or checks it.
		if (json.has("hashValue")) {
			this.hashValue = json.getString("hashValue");
		}
		if (json.has("recurringUniqueID")) {
			this.recurringUniqueID = json.getString("recurringUniqueID");
		}
		// raw is taken from the JSON key "raw" like any other field; the constructor keeps it
		// apart from no other field.
		if (json.has("raw")) {
			this.raw = json.getString("raw");
		}
		if (json.has("ippPeriod")) {
			this.ippPeriod = json.getString("ippPeriod");
		}
		if (json.has("ippInterestType")) {
			this.ippInterestType = json.getString("ippInterestType");
		}
		if (json.has("ippInterestRate")) {
			this.ippInterestRate = json.getString("ippInterestRate");
		}
		if (json.has("ippMerchantAbsorbRate")) {
			this.ippMerchantAbsorbRate = json.getString("ippMerchantAbsorbRate");
		}
		if (json.has("paidChannel")) {
			this.paidChannel = json.getString("paidChannel");
		}
		if (json.has("paidAgent")) {
			this.paidAgent = json.getString("paidAgent");
		}
		if (json.has("paymentChannel")) {
			this.paymentChannel = json.getString("paymentChannel");
		}
		if (json.has("backendInvoice")) {
			this.backendInvoice = json.getString("backendInvoice");
		}
		if (json.has("issuerCountry")) {
			this.issuerCountry = json.getString("issuerCountry");
		}
		if (json.has("bankName")) {
			this.bankName = json.getString("bankName");
		}
	}

	/**
	 * Like every getter here, returns "" for a key the JSON lacked. It returns null only if a
	 * setter stored null, or if a parcel carried null in that slot.
	 */
	public String getVersion() {
		return version;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	/**
	 * MerchantID Returns the merchant identification
	 * 
	 * @return the merchant identification
	 */
	public String getMerchantID() {
		// Filled from the JSON key "merchantID" or from parcel slot 22.
		return merchantID;
	}

	/**
	 * SubMerchantID Returns the sub merchant identification
	 *
	 * @return the sub merchant identification
	 */
	public String getSubMerchantID() {
		// Filled from the JSON key "subMerchantID" or from the last parcel slot, 33.
		return subMerchantID;
	}

	/**
	 * Amount Returns the payment amount.
	 * 
	 * @return The payment amount.
	 */
	public String getAmount() {
		// Holds the text of the JSON "amt" value unchanged; no numeric parsing or formatting
		// happens here.
		return amount;
	}

	/**
	 * StoreCardUniqueID Returns a customer's unique stored card id.
	 * 
	 * @return a customer's unique stored card id.
	 */
	public String getStoreCardUniqueID() {
		return storeCardUniqueID;
	}

	public String getHashValue() {
		return hashValue;
	}

	/**
	 * UniqueTransactionCode Returns a merchant identification number for the transaction.
	 * 
	 * @return a merchant identification number for the transaction.
	 */
	public String getUniqueTransactionCode() {
		return uniqueTransactionCode;
	}

	/**
	 * RespCode Returns a response code describing the status of a transaction.
	 * 
	 * @return a response code describing the status of a transaction.
	 */
	public String getRespCode() {
		// Filled from the JSON key "respCode" or from parcel slot 0, the first entry written.
		return respCode;
	}

	/**
	 * Status Returns the status of the transaction
	 * 
	 * @return status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * FailReason if failed, then this field describes the reason for failure
	 * 
	 * @return FailReason
	 */
	public String getFailReason() {
		return failReason;
	}

	/**
	 * Pan Returns the card PAN.
	 * 
	 * @return the card PAN.
	 */
	public String getPan() {
		return pan;
	}

	/**
	 * TranRef the gateway's internal reference number
	 * 
	 * @return the gateway's internal reference number
	 */
	public String getTranRef() {
		return tranRef;
	}

	/**
	 * RecurringUniqueID Returns a customer's unique recurring id.
	 * 
	 * @return a customer's unique recurring id.
	 */
	public String getRecurringUniqueID() {
		return recurringUniqueID;
	}

	/**
	 * ApprovalCode Returns the bank approval code
	 * 
	 * @return the bank approval code
	 */
	public String getApprovalCode() {
		return approvalCode;
	}

	/**
	 * RefNumber Returns the reference number of the transaction
	 * 
	 * @return the reference number.
	 */
	public String getRefNumber() {
		return refNumber;
	}

	/**
	 * DateTime Returns the date and time of the transaction
	 * 
	 * @return the date and time of the transaction
	 */
	public String getDateTime() {
		return dateTime;
	}

	/**
	 * Eci e-commerce indicator
	 * 
	 * @return e-commerce indicator
	 */
	public String getEci() {
		return eci;
	}

	/**
	 * The five userDefined values travel in parcel slots 11 to 15, in ascending order.
	 */
	public String getUserDefined1() {
		return userDefined1;
	}

	public String getUserDefined2() {
		return userDefined2;
	}

	public String getUserDefined3() {
		return userDefined3;
	}

	public String getUserDefined4() {
		return userDefined4;
	}

	public String getUserDefined5() {
		return userDefined5;
	}


	public String getRaw() {
		return raw;
	}

	/**
	 * The four ipp fields occupy parcel slots 23 to 26 and are read from JSON keys of the same
	 * names.
	 */
	public String getIppPeriod() {
		return ippPeriod;
	}

	public String getIppInterestType() {
		return ippInterestType;
	}

	public String getIppInterestRate() {
		return ippInterestRate;
	}

	public String getIppMerchantAbsorbRate() {
		return ippMerchantAbsorbRate;
	}

	public String getPaidChannel() {
		return paidChannel;
	}

	public String getPaidAgent() {
		return paidAgent;
	}

	public String getPaymentChannel() {
		return paymentChannel;
	}

	public String getBackendInvoice() {
		return backendInvoice;
	}

	public String getIssuerCountry() {
		return issuerCountry;
	}

	/**
	 * bankName sits in parcel slot 32, just before subMerchantID.
	 */
	public String getBankName() {
		return bankName;
	}

	/**
	 * The ten setters are final, so a subclass cannot change how these fields are assigned. They
	 * accept null, which a later writeToParcel and unparcel keeps as null.
	 */
	public final void setVersion(String version) {
		this.version = version;
	}

	public final void setMerchantID(String merchantID) {
		this.merchantID = merchantID;
	}

	public final void setSubMerchantID(String subMerchantID) {
		this.subMerchantID = subMerchantID;
	}

	public final void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public final void setAmount(String amount) {
		this.amount = amount;
	}

	public final void setUniqueTransactionCode(String uniqueTransactionCode) {
		this.uniqueTransactionCode = uniqueTransactionCode;
	}

	public final void setStatus(String status) {
		this.status = status;
	}

	public final void setFailReason(String failReason) {
		this.failReason = failReason;
	}

	/**
	 * Replaces only raw; the other fields keep whatever the JSON or the parcel provided.
	 */
	public final void setRaw(String raw) {
		this.raw = raw;
	}

	/**
	 * paymentChannel is the last field with a setter; fields such as pan, tranRef and bankName can
	 * only be set by a constructor.
	 */
	public final void setPaymentChannel(String paymentChannel) {
		this.paymentChannel = paymentChannel;
	}

	/**
	 * Returns every one of the 34 fields as an indented "name = \"value\"" line after a leading
	 * newline. raw comes last with no trailing newline, and a null field prints as the word null
	 * inside the quotes.
	 */
	@Override
	public String toString() {
		return "\n" +
				"  version = \"" + version + "\"\n" +
				"  timeStamp = \"" + timeStamp + "\"\n" +
				"  merchantID = \"" + merchantID + "\"\n" +
				"  subMerchantID = \"" + subMerchantID + "\"\n" +
				"  respCode = \"" + respCode + "\"\n" +
				"  pan = \"" + pan + "\"\n" +
				"  amount = \"" + amount + "\"\n" +
				"  uniqueTransactionCode = \"" + uniqueTransactionCode + "\"\n" +
				"  tranRef = \"" + tranRef + "\"\n" +
				"  approvalCode = \"" + approvalCode + "\"\n" +
				"  refNumber = \"" + refNumber + "\"\n" +
				"  dateTime = \"" + dateTime + "\"\n" +
				"  eci = \"" + eci + "\"\n" +
				"  status = \"" + status + "\"\n" +
				"  failReason = \"" + failReason + "\"\n" +
				"  userDefined1 = \"" + userDefined1 + "\"\n" +
				"  userDefined2 = \"" + userDefined2 + "\"\n" +
				"  userDefined3 = \"" + userDefined3 + "\"\n" +
				"  userDefined4 = \"" + userDefined4 + "\"\n" +
				"  userDefined5 = \"" + userDefined5 + "\"\n" +
				"  storeCardUniqueID = \"" + storeCardUniqueID + "\"\n" +
				"  recurringUniqueID = \"" + recurringUniqueID + "\"\n" +
				"  hashValue = \"" + hashValue + "\"\n" +
				"  ippPeriod = \"" + ippPeriod + "\"\n" +
				"  ippInterestType = \"" + ippInterestType + "\"\n" +
				"  ippInterestRate = \"" + ippInterestRate + "\"\n" +
				"  ippMerchantAbsorbRate = \"" + ippMerchantAbsorbRate + "\"\n" +
				"  paidChannel = \"" + paidChannel + "\"\n" +
				"  paidAgent = \"" + paidAgent + "\"\n" +
				"  paymentChannel = \"" + paymentChannel + "\"\n" +
				"  backendInvoice = \"" + backendInvoice + "\"\n" +
				"  issuerCountry = \"" + issuerCountry + "\"\n" +
				"  bankName = \"" + bankName + "\"\n" +
				"  raw = \"" + raw + "\"";
	}

	/**
	 * Writes all 34 fields as one string array. The array order, not the field names, is the
	 * contract with the Parcel constructor, so both must list fields identically, for example
	 * respCode at index 0 and subMerchantID at index 33. The flags argument is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(new String[]{
				this.respCode,
				this.pan,
				this.amount,
				this.uniqueTransactionCode,
				this.tranRef,
				this.approvalCode,
				this.refNumber,
				this.dateTime,
				this.eci,
				this.status,
				this.failReason,
				this.userDefined1,
				this.userDefined2,
				this.userDefined3,
				this.userDefined4,
				this.userDefined5,
				this.storeCardUniqueID,
				this.raw,
				this.version,
				this.timeStamp,
				this.recurringUniqueID,
				this.hashValue,
				this.merchantID,
				this.ippPeriod,
				this.ippInterestType,
				this.ippInterestRate,
				this.ippMerchantAbsorbRate,
				this.paidChannel,
				this.paidAgent,
				this.paymentChannel,
				this.backendInvoice,
				this.issuerCountry,
				this.bankName,
				this.subMerchantID
		});
	}
}
