// Stand-in for the checkout server's wallet services, served by CheckoutStubServer: the checkout
// intent (create, update, delete; before sign-in it holds only the cards added during sign-up),
// the wallet's cards (add, edit, delete, card BINs) and addresses
// (add, edit, delete; verified against its postcode table: a wrong city or state is answered with a
// suggestion, an unknown postcode with 422 unless the user overrides), the postcode look-up, and
// the campaign and logging calls. Everything is computed from its own store.
package com.pelvinex.stub.checkout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WalletEndpoints {
    /** The picture served as every card's art. */
    private static final String CARD_ART = "src/main/res/drawable/com_pelvinex_checkout_card_art_default.png";
    /** The wallet's cards and addresses by id, in the order they were added. */
    public final Map<String, JsonObject> cards = new LinkedHashMap<>();
    public final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    /** Open intents by id: the purchase they were created for, then the chosen card and address. */
    public final Map<String, JsonObject> intents = new LinkedHashMap<>();
    /** Postcode → {city, state, country} that the address verification and look-up know. */
    public final Map<String, String[]> postcodes = new LinkedHashMap<>();
    /** BIN prefixes of the cards that the card form treats as Elo cards. */
    public final List<String> eloBins = new ArrayList<>();
    /** Campaign events and log lines received. */
    public final List<String> logged = new ArrayList<>();
    /** Intents opened before sign-in (a sign-up in progress) and the cards added to them, by id. */
    private final List<String> signUpIntents = new ArrayList<>();
    private final List<String> signUpCards = new ArrayList<>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    public WalletEndpoints() {
        postcodes.put("94105", new String[] {"San Francisco", "CA", "US"});
        postcodes.put("10001", new String[] {"New York", "NY", "US"});
        postcodes.put("60601", new String[] {"Chicago", "IL", "US"});
        eloBins.add("506699");
        JsonObject home = address("Alex Doe", "1 Market Street", "San Francisco", "CA", "94105");
        home.addProperty("default", true);
        addresses.put(home.get("id").getAsString(), home);
        JsonObject card = card("4111111111111111", "My Visa", "12", "2030", home.get("id").getAsString());
        card.addProperty("default", true);
        cards.put(card.get("id").getAsString(), card);
    }

    /** A verified address of the store, not yet in the wallet. */
    public JsonObject address(String name, String line1, String city, String state, String postalCode) {
        JsonObject address = new JsonObject();
        address.addProperty("id", "address-" + nextId++);
        address.addProperty("personName", name);
        address.addProperty("line1", line1);
        address.addProperty("city", city);
        address.addProperty("stateProvinceCode", state);
        address.addProperty("postalCode", postalCode);
        address.addProperty("countryCode", "US");
        address.addProperty("phone", "4155550100");
        address.addProperty("verificationStatus", "VERIFIED");
        address.addProperty("billingAccepted", true);
        address.addProperty("default", false);
        return address;
    }

    /** A card of the store with its number's brand and last digits, not yet in the wallet. */
    public JsonObject card(String number, String nickName, String month, String year, String billingAddressId) {
        JsonObject card = new JsonObject();
        card.addProperty("id", "card-" + nextId++);
        card.addProperty("nickName", nickName);
        card.addProperty("lastFourDigits", number.substring(number.length() - 4));
        card.addProperty("binSixDigits", number.substring(0, 6));
        JsonObject type = new JsonObject();
        type.addProperty("cardBrand", number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTERCARD" : "DISCOVER");
        type.addProperty("cardType", "CREDIT");
        card.add("paymentType", type);
        JsonObject expiry = new JsonObject();
        expiry.addProperty("month", month);
        expiry.addProperty("year", year);
        card.add("expirationDate", expiry);
        card.addProperty("default", false);
        card.addProperty("expired", false);
        card.addProperty("verificationStatus", "VERIFIED");
        card.addProperty("billingAddressId", billingAddressId);
        return card;
    }

    /** Answers the wallet paths; false for any other path. */
    boolean handle(HttpExchange exchange, String path) throws IOException {
        String method = exchange.getRequestMethod();
        String[] parts = path.split("/");
        String id = parts[parts.length - 1];
        if (path.startsWith("/marketing/") || path.equals("/logging/logEvent")) {
            String body = CheckoutStubServer.body(exchange);
            logged.add(path + " " + body);
            if (path.equals("/marketing/v1/marketing/campaign")) {
                String guid = Integer.toHexString(body.hashCode());
                exchange.getResponseHeaders().add("Location", "/marketing/v1/marketing/campaign/" + guid);
                CheckoutStubServer.send(exchange, 201, new JsonObject());
            } else {
                CheckoutStubServer.send(exchange, 200, new JsonObject());
            }
        } else if (path.startsWith("/wallet-services-web/xo/intent/")) {
            intent(exchange, method, id);
        } else if (path.startsWith("/wallet-services-web/pi/account/ARMGUID/paymentinstrument")) {
            paymentInstrument(exchange, method, path.endsWith("paymentinstrument") ? null : id);
        } else if (path.startsWith("/wallet-services-web/account/ARMGUID/address")) {
            address(exchange, method, path.endsWith("address") ? null : id);
        } else if (path.startsWith("/cardart/")) {
            byte[] png = Files.readAllBytes(Paths.get(CARD_ART));
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        } else if (path.equals("/cardMetadataSvc/cardBins")) {
            JsonObject answer = new JsonObject();
            answer.add("eloBins", gson.toJsonTree(eloBins));
            CheckoutStubServer.send(exchange, 200, answer);
        } else if (path.equals("/metadata-services/addressLookup/addresses")) {
            Map<String, String> query = CheckoutStubServer.form(exchange.getRequestURI().getRawQuery());
            String[] place = postcodes.get(query.get("postal_code"));
            if (place == null) {
                CheckoutStubServer.send(exchange, 404, CheckoutStubServer.error(404, "NOT_FOUND", "unknown postcode"));
                return true;
            }
            JsonObject found = new JsonObject();
            found.addProperty("city", place[0]);
            found.addProperty("stateProvinceCode", place[1]);
            found.addProperty("postalCode", query.get("postal_code"));
            JsonArray list = new JsonArray();
            list.add(found);
            JsonObject answer = new JsonObject();
            answer.add("addresses", list);
            CheckoutStubServer.send(exchange, 200, answer);
        } else {
            return false;
        }
        return true;
    }

    /** Creates the intent for the purchase sent: the wallet, or an empty one for a user without cards. */
    void createIntent(HttpExchange exchange, JsonObject purchase, boolean empty) throws IOException {
        String intentId = "intent-" + nextId++;
        intents.put(intentId, purchase);
        // A wallet that is not the signed-in user's holds only the cards added during sign-up.
        JsonObject answer = wallet(intentId, "https://" + exchange.getRequestHeaders().getFirst("Host"),
                empty ? signUpCards : cards.keySet());
        if (empty) {
            signUpIntents.add(intentId);
            answer.add("shippingAddress", new JsonArray());
        }
        exchange.getResponseHeaders().add("v-token", "vtoken-" + intentId);
        CheckoutStubServer.send(exchange, 200, answer);
    }

    /** The intent as the wallet shows it: the cards with their billing addresses, the addresses. */
    private JsonObject wallet(String intentId, String base, Iterable<String> cardIds) {
        JsonArray cardList = new JsonArray();
        for (String cardId : cardIds) {
            JsonObject card = cards.get(cardId);
            JsonObject copy = card.deepCopy();
            JsonObject art = new JsonObject();
            String brand = card.getAsJsonObject("paymentType").get("cardBrand").getAsString();
            art.addProperty("imageUrl", base + "/cardart/" + brand.toLowerCase() + ".png");
            art.addProperty("brand", brand);
            JsonArray arts = new JsonArray();
            arts.add(art);
            JsonObject cardArts = new JsonObject();
            cardArts.add("cardArt", arts);
            copy.add("cardArts", cardArts);
            JsonObject billing = addresses.get(card.get("billingAddressId").getAsString());
            if (billing != null) {
                copy.add("billingAddress", billing);
            }
            cardList.add(copy);
        }
        JsonObject config = new JsonObject();
        config.addProperty("displayName", "Stub Store");
        JsonObject answer = new JsonObject();
        answer.addProperty("intentId", intentId);
        answer.add("paymentInstrument", cardList);
        answer.add("shippingAddress", gson.toJsonTree(addresses.values()));
        answer.add("merchantConfig", config);
        return answer;
    }

    /** PUT: the chosen card and address make the payment data; DELETE: the purchase is dropped. */
    private void intent(HttpExchange exchange, String method, String intentId) throws IOException {
        JsonObject purchase = intents.get(intentId);
        if (purchase == null) {
            CheckoutStubServer.send(exchange, 404, CheckoutStubServer.error(404, "NOT_FOUND", "no intent " + intentId));
            return;
        }
        if (method.equals("DELETE")) {
            intents.remove(intentId);
            CheckoutStubServer.send(exchange, 200, new JsonObject());
            return;
        }
        JsonObject update = json(exchange);
        JsonObject card = cards.get(CheckoutStubServer.text(update, "paymentInstrumentId"));
        JsonObject shipping = addresses.get(CheckoutStubServer.text(update, "shippingAddressId"));
        if (card == null) {
            CheckoutStubServer.send(exchange, 400, CheckoutStubServer.error(400, "1016", "no such card"));
            return;
        }
        purchase.addProperty("paymentInstrumentId", card.get("id").getAsString());
        JsonObject payment = new JsonObject();
        payment.addProperty("intentId", intentId);
        payment.addProperty("total", CheckoutStubServer.text(purchase, "total"));
        payment.addProperty("currency", CheckoutStubServer.text(purchase, "currencyCode"));
        payment.addProperty("lastFourDigits", card.get("lastFourDigits").getAsString());
        JsonObject partialCard = new JsonObject();
        partialCard.add("lastFourDigits", card.get("lastFourDigits"));
        partialCard.add("paymentType", card.get("paymentType"));
        JsonObject answer = new JsonObject();
        answer.addProperty("paymentMethodType", "CARD");
        answer.addProperty("threeDSRequired", false);
        answer.add("partialPaymentInstrument", partialCard);
        if (shipping != null) {
            purchase.addProperty("shippingAddressId", shipping.get("id").getAsString());
            JsonObject partialAddress = new JsonObject();
            partialAddress.add("countryCode", shipping.get("countryCode"));
            partialAddress.add("postalCode", shipping.get("postalCode"));
            answer.add("partialShippingAddress", partialAddress);
            payment.add("shippingAddress", shipping);
        }
        answer.addProperty("encPaymentData", Base64.getEncoder().encodeToString(payment.toString().getBytes(StandardCharsets.UTF_8)));
        answer.addProperty("encKey", Integer.toHexString(payment.toString().hashCode()));
        CheckoutStubServer.send(exchange, 200, answer);
    }

    /** POST adds a card whose number passes the Luhn check, PUT edits one, DELETE removes one. */
    private void paymentInstrument(HttpExchange exchange, String method, String cardId) throws IOException {
        JsonObject card = cardId == null ? null : cards.get(cardId);
        if (cardId != null && card == null) {
            CheckoutStubServer.send(exchange, 404, CheckoutStubServer.error(404, "NOT_FOUND", "no card " + cardId));
            return;
        }
        if (method.equals("DELETE")) {
            cards.remove(cardId);
            CheckoutStubServer.send(exchange, 200, new JsonObject());
            return;
        }
        JsonObject request = json(exchange);
        JsonObject given = request.getAsJsonObject("paymentInstrument");
        String billingAddressId = CheckoutStubServer.text(request, "billingAddressId");
        if (billingAddressId != null && !addresses.containsKey(billingAddressId)) {
            CheckoutStubServer.send(exchange, 400, CheckoutStubServer.error(400, "1015", "no billing address"));
            return;
        }
        if (card == null) {
            String number = CheckoutStubServer.text(given, "accountNumber");
            if (number == null || !luhn(number)) {
                CheckoutStubServer.send(exchange, 400, CheckoutStubServer.error(400, "1015", "invalid card number"));
                return;
            }
            for (JsonObject other : cards.values()) {
                if (number.endsWith(other.get("lastFourDigits").getAsString()) && number.startsWith(CheckoutStubServer.text(other, "binSixDigits"))) {
                    CheckoutStubServer.send(exchange, 409, CheckoutStubServer.error(409, "1027", "card already added"));
                    return;
                }
            }
            card = card(number, CheckoutStubServer.text(given, "nickName"), "", "", billingAddressId);
            cards.put(card.get("id").getAsString(), card);
            if (signUpIntents.contains(CheckoutStubServer.text(request, "intentId"))) {
                signUpCards.add(card.get("id").getAsString());
            }
        }
        for (String field : new String[] {"nickName", "nameOnCard", "expirationDate"}) {
            if (given.has(field)) {
                card.add(field, given.get(field));
            }
        }
        if (given.has("comboProcessMethodChanged") && given.get("comboProcessMethodChanged").getAsBoolean()) {
            card.add("paymentType", given.get("paymentType"));
        }
        if (billingAddressId != null) {
            card.addProperty("billingAddressId", billingAddressId);
        }
        makeDefault(cards, card, given);
        CheckoutStubServer.send(exchange, 200, new JsonObject());
    }

    /**
     * POST adds and PUT edits an address: a postcode it knows with the wrong city or state is
     * answered with the corrected suggestion, an unknown one with 422 unless the user overrides.
     */
    private void address(HttpExchange exchange, String method, String addressId) throws IOException {
        JsonObject stored = addressId == null ? null : addresses.get(addressId);
        if (addressId != null && stored == null) {
            CheckoutStubServer.send(exchange, 404, CheckoutStubServer.error(404, "NOT_FOUND", "no address " + addressId));
            return;
        }
        if (method.equals("DELETE")) {
            for (JsonObject card : cards.values()) {
                if (addressId.equals(CheckoutStubServer.text(card, "billingAddressId"))) {
                    CheckoutStubServer.send(exchange, 409, CheckoutStubServer.error(409, "1016", "billing address of a card"));
                    return;
                }
            }
            addresses.remove(addressId);
            CheckoutStubServer.send(exchange, 200, new JsonObject());
            return;
        }
        JsonObject request = json(exchange);
        JsonObject given = request.getAsJsonObject("address");
        boolean validate = !request.has("validate") || request.get("validate").getAsBoolean();
        String[] place = postcodes.get(CheckoutStubServer.text(given, "postalCode"));
        String status = "VERIFIED";
        if (place == null || !place[2].equals(CheckoutStubServer.text(given, "countryCode"))) {
            if (validate) {
                CheckoutStubServer.send(exchange, 422, CheckoutStubServer.error(422, "1015", "address not verified"));
                return;
            }
            status = "CONSUMER_OVERRIDE";
        } else if (validate && !(place[0].equalsIgnoreCase(CheckoutStubServer.text(given, "city")) && place[1].equals(CheckoutStubServer.text(given, "stateProvinceCode")))) {
            JsonObject suggestion = given.deepCopy();
            suggestion.addProperty("city", place[0]);
            suggestion.addProperty("stateProvinceCode", place[1]);
            JsonArray changed = new JsonArray();
            changed.add("city");
            changed.add("stateProvinceCode");
            suggestion.add("changed", changed);
            JsonArray list = new JsonArray();
            list.add(suggestion);
            JsonObject suggestions = new JsonObject();
            suggestions.add("address", list);
            JsonObject answer = new JsonObject();
            answer.add("address", given);
            answer.add("suggestions", suggestions);
            CheckoutStubServer.send(exchange, 200, answer);
            return;
        }
        if (stored == null) {
            stored = address("", "", "", "", "");
            addresses.put(stored.get("id").getAsString(), stored);
        }
        for (Map.Entry<String, JsonElement> field : given.entrySet()) {
            if (!field.getKey().equals("id") && !field.getKey().equals("default")) {
                stored.add(field.getKey(), field.getValue());
            }
        }
        stored.addProperty("verificationStatus", status);
        makeDefault(addresses, stored, given);
        JsonObject answer = new JsonObject();
        answer.add("address", stored);
        CheckoutStubServer.send(exchange, 200, answer);
    }

    /** A new default takes the flag from the others. */
    private static void makeDefault(Map<String, JsonObject> all, JsonObject item, JsonObject given) {
        if (given.has("default") && given.get("default").getAsBoolean()) {
            for (JsonObject other : all.values()) {
                other.addProperty("default", other == item);
            }
        }
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (digit < 0 || digit > 9) {
                return false;
            }
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return number.length() >= 13 && sum % 10 == 0;
    }

    private JsonObject json(HttpExchange exchange) throws IOException {
        String body = CheckoutStubServer.body(exchange);
        return body.startsWith("{") ? gson.fromJson(body, JsonObject.class) : new JsonObject();
    }

}
