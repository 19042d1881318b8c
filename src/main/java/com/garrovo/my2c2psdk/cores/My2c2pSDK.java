/*
 * Holds the settings of one payment request as public, mutable fields and carries them between
 * Android components as a Parcelable. The String constructor gives each field a starting value.
 * copy builds a fresh instance from those defaults and then overwrites its fields from a source.
 * writeToParcel and the Parcel constructor write and read the fields in one fixed sequence:
 * strings, then ints, then doubles, then booleans as bytes. Four nested enums pair each constant
 * with a short code string, and toString renders one "name : value" line per field, hiding a few
 * values through mask.
 */
package com.garrovo.my2c2psdk.cores;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Callers set up a request by assigning the public fields directly after construction, so any
 * limits on their values come from the code that later reads them, not from this class.
 */
public class My2c2pSDK implements Parcelable {
    /**
     * The Parcel constructor and writeToParcel handle these strings in a different sequence from
     * this declaration; the parcel sequence, not this list, is the one that must stay in step
     * between the two.
     */
    public String version, merchantID, uniqueTransactionCode, desc, currencyCode,
            pan, cardExpireMonth, cardExpireYear, storedCardUniqueID,
            securityCode, panCountry, panBank, cardHolderName, cardHolderEmail,
            payCategoryID, userDefined1, userDefined2, userDefined3, userDefined4,
            userDefined5, interestType, invoicePrefix, chargeNextDate,
            promotion, secretKey, privateKey, request3DS, hashValue, agentName, statementDescriptor,
            channelCode, paymentExpiry, mobileNo, authHash, inquiryHashValue, productCode,
            installmentPeriodFilter, samsungPayServiceId, samsungPayMerchantName, subMerchantID;
    public double amount;
    /**
     * The String constructor starts these three ints at -1 rather than 0.
     */
    public int installmentPeriod, recurringInterval, recurringCount;
    public double recurringAmount;
    public double maxAccumulateAmt;

    /**
     * Set to false here and again in the String constructor; the Parcel constructor overwrites it
     * with the value read from the parcel.
     */
    public boolean paymentUI = false;
    public boolean storeCard, enableStoreCard, ippTransaction, recurring;
    public boolean allowAccumulate;
    // Agent Code;
    public String agentCode;

    public boolean productionMode, tokenizeWithoutAuthorization, useStoredCardOnly;

    /**
     * writeToParcel and toString call name() on these four enum fields, so each must hold a
     * constant, as the String constructor ensures, before either method runs.
     */
    public PaymentChannel paymentChannel;
    public PaymentOption paymentOption;
    public InstallmentType installmentType;
    public CardType cardType;

    public static final String PARAMS = "My2c2pSDK";
    public static final String PARAMS_BUNDLE = "My2c2pSDKBundle";

    /**
     * enum payment channel
     */
    public enum PaymentChannel {
        /**
         * Each constant carries a code that can differ from its name, e.g. MASTER_PASS has code
         * "MPASS" and ONE_TWO_THREE has "123"; getChannelName returns the code, while parceling
         * uses the constant name.
         */
        CREDIT_CARD("CREDIT_CARD"),
        MPU("MPU"),
        ALIPAY("ALIPAY"),
        UPOP("UPOP"),
        MASTER_PASS("MPASS"),
        ONE_TWO_THREE("123"),
        SAMSUNG_PAY("SSPAY");

        String channelName;

        PaymentChannel(String channelName) {
            this.channelName = channelName;
        }

        public final String getChannelName() {
            return channelName;
        }
    }

    /**
     * Payment Options
     */
    public enum PaymentOption {
        /**
         * Codes are single characters, one per constant (ALL is "A", LOAN is "O", SAMSUNG_PAY is
         * "S"); CREDIT_CARD here has code "C", while the separate PaymentChannel.CREDIT_CARD has
         * code "CREDIT_CARD".
         */
        ALL("A"),
        FULL("F"),
        INSTALLMENT("I"),
        CREDIT_CARD("C"),
        CREDIT_CARD_INSTALLMENT("B"),
        ONE_TWO_THREE("1"),
        MPU("M"),
        UPOP("U"),
        ALIPAY("L"),
        LOAN("O"),
        SAMSUNG_PAY("S");

        String optionName;

        PaymentOption(String optionName) {
            this.optionName = optionName;
        }

        public final String getOptionName() {
            return optionName;
        }
    }

    /**
     * enum installment type
     */
    public enum InstallmentType {
        /**
         * NORMAL maps to "N" and LOAN_CARD to "L", returned by getInstallmentTypeName.
         */
        NORMAL("N"),
        LOAN_CARD("L");

        String installmentName;

        InstallmentType(String installmentName) {
            this.installmentName = installmentName;
        }

        public final String getInstallmentTypeName() {
            return installmentName;
        }
    }

    /**
     * enum Card Type, open or closed loop.
     */
    public enum CardType {
        /**
         * OPEN_LOOP maps to "O" and CLOSED_LOOP to "C"; the String constructor picks OPEN_LOOP.
         */
        OPEN_LOOP("O"),
        CLOSED_LOOP("C");

        String cardTypeName;

        CardType(String cardTypeName) {
            this.cardTypeName = cardTypeName;
        }

        public final String getCardTypeName() {
            return cardTypeName;
        }
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. Parcel
     * reads are positional, so moving, adding or removing one read without the matching write
     * shifts every later value into the wrong field. The String constructor is not called here, so
     * no defaults apply.
     */
    protected My2c2pSDK(Parcel in) {
        version = in.readString();
        merchantID = in.readString();
        uniqueTransactionCode = in.readString();
        desc = in.readString();
        currencyCode = in.readString();
        pan = in.readString();
        cardExpireMonth = in.readString();
        cardExpireYear = in.readString();
        storedCardUniqueID = in.readString();
        securityCode = in.readString();
        panCountry = in.readString();
        panBank = in.readString();
        cardHolderName = in.readString();
        cardHolderEmail = in.readString();
        payCategoryID = in.readString();
        userDefined1 = in.readString();
        userDefined2 = in.readString();
        userDefined3 = in.readString();
        userDefined4 = in.readString();
        userDefined5 = in.readString();
        interestType = in.readString();
        invoicePrefix = in.readString();
        chargeNextDate = in.readString();
        promotion = in.readString();
        secretKey = in.readString();
        privateKey = in.readString();
        request3DS = in.readString();
        hashValue = in.readString();
        // The enum comes back from its constant name via valueOf, which throws
        // IllegalArgumentException on an unknown name and NullPointerException on null; e.g.
        // "MASTER_PASS" resolves, but the code "MPASS" would not.
        paymentChannel = PaymentChannel.valueOf(in.readString());
        agentName = in.readString();
        statementDescriptor = in.readString();
        agentCode = in.readString();
        channelCode = in.readString();
        paymentExpiry = in.readString();
        mobileNo = in.readString();
        authHash = in.readString();
        inquiryHashValue = in.readString();
        paymentOption = PaymentOption.valueOf(in.readString());
        productCode = in.readString();
        installmentPeriodFilter = in.readString();
        installmentType = InstallmentType.valueOf(in.readString());
        cardType = CardType.valueOf(in.readString());
        samsungPayServiceId = in.readString();
        samsungPayMerchantName = in.readString();
        subMerchantID = in.readString();
        // The ints, doubles and byte flags follow the strings in the same sequence writeToParcel
        // uses.
        installmentPeriod = in.readInt();
        recurringInterval = in.readInt();
        recurringCount = in.readInt();
        amount = in.readDouble();
        recurringAmount = in.readDouble();
        maxAccumulateAmt = in.readDouble();
        // Each boolean was stored as byte 1 or 0; any nonzero byte reads back as true.
        paymentUI = in.readByte() != 0;
        storeCard = in.readByte() != 0;
        enableStoreCard = in.readByte() != 0;
        ippTransaction = in.readByte() != 0;
        recurring = in.readByte() != 0;
        allowAccumulate = in.readByte() != 0;
        productionMode = in.readByte() != 0;
        tokenizeWithoutAuthorization = in.readByte() != 0;
        useStoredCardOnly = in.readByte() != 0;
    }

    /**
     * Android looks up this public static CREATOR field when unparcelling; creating instances is
     * handed to My2c2pSDKCreator.
     */
    public static final Creator<My2c2pSDK> CREATOR = new My2c2pSDKCreator();

    @Override
    public int describeContents() {
        // 0 declares that the parceled data holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Writes the strings first, then three ints, three doubles and one byte per boolean; the
     * Parcel constructor reads them back in this same order, so both lists must change together.
     * Plain string fields may be null, but the four enum fields are written through name() and so
     * must be set.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeString(merchantID);
        dest.writeString(uniqueTransactionCode);
        dest.writeString(desc);
        dest.writeString(currencyCode);
        dest.writeString(pan);
        dest.writeString(cardExpireMonth);
        dest.writeString(cardExpireYear);
        dest.writeString(storedCardUniqueID);
        dest.writeString(securityCode);
        dest.writeString(panCountry);
        dest.writeString(panBank);
        dest.writeString(cardHolderName);
        dest.writeString(cardHolderEmail);
        dest.writeString(payCategoryID);
        dest.writeString(userDefined1);
        dest.writeString(userDefined2);
        dest.writeString(userDefined3);
        dest.writeString(userDefined4);
        dest.writeString(userDefined5);
        dest.writeString(interestType);
        dest.writeString(invoicePrefix);
        dest.writeString(chargeNextDate);
        dest.writeString(promotion);
        dest.writeString(secretKey);
        dest.writeString(privateKey);
        dest.writeString(request3DS);
        dest.writeString(hashValue);
        // Writes the constant name, e.g. "MASTER_PASS" rather than the code "MPASS", because the
        // reading side resolves it with valueOf.
        dest.writeString(paymentChannel.name());
        dest.writeString(agentName);
        dest.writeString(statementDescriptor);
        dest.writeString(agentCode);
        dest.writeString(channelCode);
        dest.writeString(paymentExpiry);
        dest.writeString(mobileNo);
        dest.writeString(authHash);
        dest.writeString(inquiryHashValue);
        dest.writeString(paymentOption.name());
        dest.writeString(productCode);
        dest.writeString(installmentPeriodFilter);
        dest.writeString(installmentType.name());
        dest.writeString(cardType.name());
        dest.writeString(samsungPayServiceId);
        dest.writeString(samsungPayMerchantName);
        dest.writeString(subMerchantID);
        dest.writeInt(installmentPeriod);
        dest.writeInt(recurringInterval);
        dest.writeInt(recurringCount);
        dest.writeDouble(amount);
        dest.writeDouble(recurringAmount);
        dest.writeDouble(maxAccumulateAmt);
        // true becomes byte 1 and false byte 0.
        dest.writeByte((byte) (paymentUI ? 1 : 0));
        dest.writeByte((byte) (storeCard ? 1 : 0));
        dest.writeByte((byte) (enableStoreCard ? 1 : 0));
        dest.writeByte((byte) (ippTransaction ? 1 : 0));
        dest.writeByte((byte) (recurring ? 1 : 0));
        dest.writeByte((byte) (allowAccumulate ? 1 : 0));
        dest.writeByte((byte) (productionMode ? 1 : 0));
        dest.writeByte((byte) (tokenizeWithoutAuthorization ? 1 : 0));
        dest.writeByte((byte) (useStoredCardOnly ? 1 : 0));
    }

    public static final double API_VERSION_9_1 = 9.1;
    public static final double API_VERSION_9_0 = 9.0;
    public static final double API_VERSION_8_6 = 8.6;
    public static final double API_VERSION_8_5 = 8.5;
    public static final double API_VERSION_8_4 = 8.4;
    public static final double API_VERSION_8_3 = 8.3;
    public static final double API_VERSION_8_2 = 8.2;
    public static final double API_VERSION_8_0 = 8.0;

    /**
     * The constructor turns this double into text with String.valueOf, so 9.1 becomes "9.1";
     * choosing API_VERSION_9_0 instead would give "9.0".
     */
    public static final double API_VERSION_DEFAULT = API_VERSION_9_1;

    /**
     * Creates a request with default values
     *
     * @param privateKey private key
     */
    public My2c2pSDK(String privateKey) {
        // Every string field starts as "" rather than null, so writeString and the text built in
        // toString always get a value for these fields.
        this.version = String.valueOf(API_VERSION_DEFAULT);
        this.merchantID = "";
        this.uniqueTransactionCode = "";
        this.desc = "";
        this.amount = 0.00;
        this.currencyCode = "";
        this.pan = "";
        this.cardExpireMonth = "";
        this.cardExpireYear = "";
        this.storedCardUniqueID = "";
        this.securityCode = "";
        this.panCountry = "";
        this.panBank = "";
        this.cardHolderName = "";
        this.cardHolderEmail = "";
        this.payCategoryID = "";
        this.userDefined1 = "";
        this.userDefined2 = "";
        this.userDefined3 = "";
        this.userDefined4 = "";
        this.userDefined5 = "";
        this.storeCard = false;
        this.ippTransaction = false;
        // installmentPeriod, recurringInterval and recurringCount all start at -1, while the
        // double amounts start at 0.00.
        this.installmentPeriod = -1;
        this.interestType = "";
        this.recurring = false;
        this.invoicePrefix = "";
        this.recurringAmount = 0.00;
        this.allowAccumulate = false;
        this.maxAccumulateAmt = 0.00;
        this.recurringInterval = -1;
        this.recurringCount = -1;
        this.chargeNextDate = "";
        this.promotion = "";
        this.hashValue = "";
        // Apart from version and the caller's privateKey, request3DS is the only string field here
        // given a nonempty default.
        this.request3DS = "Y";

        // Set SDK Payment Channel
        this.paymentChannel = PaymentChannel.CREDIT_CARD;
        this.agentName = "";
        this.statementDescriptor = "";

        // The key is stored as passed, with no check; a null key stays null.
        this.privateKey = privateKey;
        this.secretKey = "";

        this.enableStoreCard = false;
        this.productionMode = false;

        this.paymentUI = false;

        // Agent Code;
        this.agentCode = "";
        this.channelCode = "";
        this.paymentExpiry = "";
        this.mobileNo = "";
        this.authHash = "";

        this.tokenizeWithoutAuthorization = false;
        this.inquiryHashValue = "";
        // Enum defaults are ALL, NORMAL and OPEN_LOOP, alongside CREDIT_CARD for the channel set
        // above.
        this.paymentOption = PaymentOption.ALL;
        this.productCode = "";
        this.installmentPeriodFilter = "";
        this.installmentType = InstallmentType.NORMAL;
        this.cardType = CardType.OPEN_LOOP;
        this.useStoredCardOnly = false;
        this.samsungPayServiceId = "";
        this.samsungPayMerchantName = "";
        this.subMerchantID = "";
    }

    /**
     * Returns a new instance holding the values of the given one
     *
     * @param sdk source SDK
     */
    public static My2c2pSDK copy(My2c2pSDK sdk) {
        // Starting from the String constructor gives every field a default first, so a field left
        // out of the assignments below would keep its default instead of the source's value. A
        // null sdk throws NullPointerException here when sdk.privateKey is read.
        My2c2pSDK newSDK = new My2c2pSDK(sdk.privateKey);
        newSDK.version = sdk.version;
        newSDK.merchantID = sdk.merchantID;
        newSDK.subMerchantID = sdk.subMerchantID;
        newSDK.uniqueTransactionCode = sdk.uniqueTransactionCode;
        newSDK.desc = sdk.desc;
        newSDK.currencyCode = sdk.currencyCode;
        newSDK.pan = sdk.pan;
        newSDK.cardExpireMonth = sdk.cardExpireMonth;
        newSDK.cardExpireYear = sdk.cardExpireYear;
        newSDK.storedCardUniqueID = sdk.storedCardUniqueID;
        newSDK.securityCode = sdk.securityCode;
        newSDK.panCountry = sdk.panCountry;
        newSDK.panBank = sdk.panBank;
        newSDK.cardHolderName = sdk.cardHolderName;
        newSDK.cardHolderEmail = sdk.cardHolderEmail;
        newSDK.payCategoryID = sdk.payCategoryID;
        newSDK.userDefined1 = sdk.userDefined1;
        newSDK.userDefined2 = sdk.userDefined2;
        newSDK.userDefined3 = sdk.userDefined3;
        newSDK.userDefined4 = sdk.userDefined4;
        newSDK.userDefined5 = sdk.userDefined5;
        newSDK.interestType = sdk.interestType;
        newSDK.invoicePrefix = sdk.invoicePrefix;
        newSDK.chargeNextDate = sdk.chargeNextDate;
        newSDK.promotion = sdk.promotion;
        newSDK.secretKey = sdk.secretKey;
        newSDK.privateKey = sdk.privateKey;
        newSDK.request3DS = sdk.request3DS;
        newSDK.hashValue = sdk.hashValue;
        newSDK.installmentPeriod = sdk.installmentPeriod;
        newSDK.recurringInterval = sdk.recurringInterval;
        newSDK.recurringCount = sdk.recurringCount;
        newSDK.amount = sdk.amount;
        newSDK.recurringAmount = sdk.recurringAmount;
        newSDK.maxAccumulateAmt = sdk.maxAccumulateAmt;
        newSDK.paymentUI = sdk.paymentUI;
        newSDK.storeCard = sdk.storeCard;
        newSDK.enableStoreCard = sdk.enableStoreCard;
        newSDK.ippTransaction = sdk.ippTransaction;
        newSDK.recurring = sdk.recurring;
        newSDK.allowAccumulate = sdk.allowAccumulate;
        newSDK.productionMode = sdk.productionMode;
        newSDK.paymentChannel = sdk.paymentChannel;
        newSDK.paymentOption = sdk.paymentOption;
        newSDK.agentName = sdk.agentName;
        newSDK.statementDescriptor = sdk.statementDescriptor;
        newSDK.agentCode = sdk.agentCode;
        newSDK.channelCode = sdk.channelCode;
        newSDK.paymentExpiry = sdk.paymentExpiry;
        newSDK.mobileNo = sdk.mobileNo;
        newSDK.authHash = sdk.authHash;
        newSDK.tokenizeWithoutAuthorization = sdk.tokenizeWithoutAuthorization;
        newSDK.inquiryHashValue = sdk.inquiryHashValue;
        newSDK.productCode = sdk.productCode;
        newSDK.installmentPeriodFilter = sdk.installmentPeriodFilter;
        newSDK.installmentType = sdk.installmentType;
        newSDK.cardType = sdk.cardType;
        newSDK.useStoredCardOnly = sdk.useStoredCardOnly;
        newSDK.samsungPayMerchantName = sdk.samsungPayMerchantName;
        newSDK.samsungPayServiceId = sdk.samsungPayServiceId;

        // The copy is shallow: String and enum references are shared, and since both types are
        // immutable, reassigning a field on one instance leaves the other unchanged.
        return newSDK;
    }

    // Hides sensitive values in toString output
    private static String mask(String value) {
        // Returns null or "" unchanged and any other value as four asterisks whatever its length,
        // so a 16-character value and a 3-character one print the same.
        return value == null || value.isEmpty() ? value : "****";
    }

    @Override
    public String toString() {
        // Each field becomes one "name : value" line ending in '\n'; StringBuilder prints a null
        // String field as "null".
        StringBuilder sb = new StringBuilder();

        sb.append("version : ").append(this.version).append('\n');
        sb.append("merchantID : ").append(this.merchantID).append('\n');
        sb.append("subMerchantID : ").append(this.subMerchantID).append('\n');
        sb.append("uniqueTransactionCode : ").append(this.uniqueTransactionCode).append('\n');
        sb.append("desc : ").append(this.desc).append('\n');
        sb.append("currencyCode : ").append(this.currencyCode).append('\n');
        // The card number, security code and secret key pass through mask; the other fields,
        // privateKey among them, appear as they are and are not masked.
        sb.append("pan : ").append(mask(this.pan)).append('\n');
        sb.append("cardExpireMonth : ").append(this.cardExpireMonth).append('\n');
        sb.append("cardExpireYear : ").append(this.cardExpireYear).append('\n');
        sb.append("storedCardUniqueID : ").append(this.storedCardUniqueID).append('\n');
        sb.append("securityCode : ").append(mask(this.securityCode)).append('\n');
        sb.append("panCountry : ").append(this.panCountry).append('\n');
        sb.append("panBank : ").append(this.panBank).append('\n');
        sb.append("cardHolderName : ").append(this.cardHolderName).append('\n');
        sb.append("cardHolderEmail : ").append(this.cardHolderEmail).append('\n');
        sb.append("payCategoryID : ").append(this.payCategoryID).append('\n');
        sb.append("userDefined1 : ").append(this.userDefined1).append('\n');
        sb.append("userDefined2 : ").append(this.userDefined2).append('\n');
        sb.append("userDefined3 : ").append(this.userDefined3).append('\n');
        sb.append("userDefined4 : ").append(this.userDefined4).append('\n');
        sb.append("userDefined5 : ").append(this.userDefined5).append('\n');
        sb.append("chargeNextDate : ").append(this.chargeNextDate).append('\n');
        sb.append("promotion : ").append(this.promotion).append('\n');
        sb.append("secretKey : ").append(mask(this.secretKey)).append('\n');
        sb.append("request3DS : ").append(this.request3DS).append('\n');
        // Doubles and booleans use Java's default text, so the default amount prints as "0.0" and
        // an unset flag as "false".
        sb.append("amount : ").append(this.amount).append('\n');
        // name() on the enum fields needs them non-null, as in writeToParcel.
        sb.append("cardType : ").append(this.cardType.name()).append('\n');

        sb.append("useStoredCardOnly : ").append(this.useStoredCardOnly).append('\n');
        sb.append("recurring : ").append(this.recurring).append('\n');
        sb.append("invoicePrefix : ").append(this.invoicePrefix).append('\n');
        sb.append("recurringInterval : ").append(this.recurringInterval).append('\n');
        sb.append("recurringCount : ").append(this.recurringCount).append('\n');
        sb.append("recurringAmount : ").append(this.recurringAmount).append('\n');
        sb.append("allowAccumulate : ").append(this.allowAccumulate).append('\n');
        sb.append("maxAccumulateAmt : ").append(this.maxAccumulateAmt).append('\n');
        sb.append("ippTransaction : ").append(this.ippTransaction).append('\n');
        sb.append("installmentPeriod : ").append(this.installmentPeriod).append('\n');
        sb.append("interestType : ").append(this.interestType).append('\n');
        sb.append("productCode : ").append(this.productCode).append('\n');
        sb.append("installmentPeriodFilter : ").append(this.installmentPeriodFilter).append('\n');
        sb.append("installmentType : ").append(this.installmentType.name()).append('\n');

        sb.append("paymentUI : ").append(this.paymentUI).append('\n');
        sb.append("storeCard : ").append(this.storeCard).append('\n');
        sb.append("enableStoreCard : ").append(this.enableStoreCard).append('\n');
        sb.append("productionMode : ").append(this.productionMode).append('\n');
        // The enum constant name is printed, e.g. "MASTER_PASS", not its short code.
        sb.append("paymentChannel : ").append(this.paymentChannel.name()).append('\n');

        sb.append("statementDescriptor : ").append(this.statementDescriptor).append('\n');
        sb.append("agentCode : ").append(this.agentCode).append('\n');
        sb.append("channelCode : ").append(this.channelCode).append('\n');
        sb.append("paymentExpiry : ").append(this.paymentExpiry).append('\n');
        sb.append("mobileNo : ").append(this.mobileNo).append('\n');
        sb.append("tokenizeWithoutAuthorization : ").append(this.tokenizeWithoutAuthorization).append('\n');
        sb.append("paymentOption : ").append(this.paymentOption.name()).append('\n');

        sb.append("samsungPayServiceId : ").append(this.samsungPayServiceId).append('\n');
        sb.append("samsungPayMerchantName : ").append(this.samsungPayMerchantName).append('\n');

        return sb.toString();
    }
}
