package com.solmelor.stub;

import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in: balances and top-ups — the balance list, the payment gateway
 * details of an amount (card gateway "tctp", bank card page "bbl"), and the recording of a paid
 * top-up, which adds to the user's balance and transactions and answers the receipt's payment.
 */
public class PaymentApi {

    static final double MAX_TOP_UP = 500;
    static final String MERCHANT_ID = "764764000001";
    /** HMAC key of the card gateway requests, known to the gateway and to this server. */
    private static final String SECRET_KEY = UUID.randomUUID().toString().replace("-", "");

    public static void register(final BackendStub stub) {
        final Store store = stub.store();
        stub.route("/api/balance", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return AccountApi.userJson(request.user(), "Balance");
            }
        });
        stub.route("/api/paymentGateway", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                request.user();
                double amount = amount(request);
                String currency = request.param("currency");
                String numeric = numericCode(currency);
                String orderRef = Long.toString(System.currentTimeMillis() % 100000000000L) + (int) (Math.random() * 10);
                String site = "http://" + request.header("Host") + "/payment/";
                Map<String, Object> tctp = new LinkedHashMap<>();
                tctp.put("merchantId", MERCHANT_ID);
                tctp.put("secretKey", SECRET_KEY);
                tctp.put("privateKey", "");
                tctp.put("uniqueTransactionCode", orderRef);
                tctp.put("desc", "Top up " + currency + " " + amount);
                tctp.put("amount", amount);
                tctp.put("currencyCode", numeric);
                Map<String, Object> bbl = new LinkedHashMap<>();
                bbl.put("merchantId", MERCHANT_ID);
                bbl.put("amount", amount);
                bbl.put("orderRef", orderRef);
                bbl.put("currCode", numeric);
                bbl.put("successUrl", site + "success?orderRef=" + orderRef);
                bbl.put("failUrl", site + "fail?orderRef=" + orderRef);
                bbl.put("cancelUrl", site + "cancel?orderRef=" + orderRef);
                bbl.put("payType", "N");
                bbl.put("lang", "E");
                bbl.put("remark", "Top up");
                Map<String, Object> json = BackendStub.result(true, "Payment gateways");
                json.put("tctp", tctp);
                json.put("bbl", bbl);
                return json;
            }
        });
        stub.route("/api/topUp", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                double amount = amount(request);
                String currency = request.param("currency");
                numericCode(currency);
                String type = request.required("transactionType", "Unknown payment type");
                String transactionId = request.required("transactionId", "The payment has no transaction id");
                long time = System.currentTimeMillis();
                synchronized (store) {
                    double[] balance = user.balances.get(currency);
                    if (balance == null) {
                        balance = new double[]{0, 0};
                        user.balances.put(currency, balance);
                    }
                    balance[0] += amount;
                    Map<String, Object> transaction = new LinkedHashMap<>();
                    transaction.put("dated", time);
                    transaction.put("text", "Top up (" + type + ")");
                    transaction.put("currency", currency);
                    transaction.put("amount", amount);
                    user.transactions.add(transaction);
                }
                Map<String, Object> payment = new LinkedHashMap<>();
                payment.put("currency", currency);
                payment.put("transactionType", type);
                payment.put("transactionId", transactionId);
                payment.put("time", time);
                payment.put("amount", amount);
                payment.put("rebate", 0);
                Map<String, Object> json = BackendStub.result(true, "Your balance has been topped up");
                json.put("payment", payment);
                return json;
            }
        });
    }

    private static double amount(StubRequest request) throws StubException {
        double amount;
        try {
            amount = Double.parseDouble(request.param("amount"));
        } catch (NumberFormatException e) {
            throw new StubException(400, "Please enter a valid amount");
        }
        if (amount <= 0 || amount > MAX_TOP_UP) {
            throw new StubException(400, "The amount must be above 0 and at most " + (int) MAX_TOP_UP);
        }
        return amount;
    }

    /**
     * The ISO 4217 numeric code of the currency, zero-padded to three digits.
     */
    private static String numericCode(String currency) throws StubException {
        try {
            return String.format("%03d", Currency.getInstance(currency).getNumericCode());
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new StubException(400, "Unknown currency: " + currency);
        }
    }
}
