package com.solmelor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the backend stand-in: the dashboard's endpoints over the {@link Catalogue} and the
 * user — categories, merchants by category and keyword, deals by category, promos, likes (POST
 * toggles, GET lists the liked merchants or deals), the user's store cards and vouchers, the
 * offers redeemed with points (the points are debited, not enough points is refused) and their
 * history, and the user's own and withdraw QR images. Lists take a "keyword" and give each entry
 * the distance from the latitude/longitude sent.
 */
public class OffersApi {

    /** An offer bought with points; "isOnside" ones are redeemed at the shop. */
    public static class Offer {
        public String _id, dealOffer, banner, terms, dateFormate;
        public boolean isOnside;
        public float purchasePoints;
        public List<Catalogue.Place> places = new ArrayList<>();
    }

    private static final Gson GSON = new Gson();

    /** The merchants' categories, by the id the catalogue's merchants carry. */
    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static final List<Offer> OFFERS = new ArrayList<>();

    static {
        CATEGORIES.put("1", "Cafés");
        CATEGORIES.put("2", "Books");
        offer("o1", "Movie ticket for two", 500, false);
        offer("o2", "Free drink at Chatuchak Coffee", 200, true);
        offer("o3", "Weekend hotel stay", 5000, false);
    }

    public static void register(final BackendStub stub) {
        final Catalogue catalogue = stub.store().catalogue;
        // The demo user likes one merchant and one deal.
        Store.User demo = stub.store().findUser(Store.DEMO_NUMBER);
        demo.likes.add("m1");
        demo.likes.add("d1");

        stub.route("/api/categories", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                request.user();
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> category : CATEGORIES.entrySet()) {
                    if (matches(category.getValue(), request)) {
                        JsonObject json = new JsonObject();
                        json.addProperty("_id", category.getKey());
                        json.addProperty("name", category.getValue());
                        json.addProperty("image", "/images/categories/" + category.getKey() + ".png");
                        list.add(json);
                    }
                }
                return data(list);
            }
        });
        stub.route("/api/merchants", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String categoryId = request.param("categoryId");
                JsonArray list = new JsonArray();
                for (Catalogue.Merchant merchant : catalogue.merchants.values()) {
                    if ((categoryId.isEmpty() || categoryId.equals(merchant.categoryId)) && matches(merchant.name, request)) {
                        list.add(merchantJson(merchant, user, request));
                    }
                }
                return data(list);
            }
        });
        stub.route("/api/dealsByCate/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return data(deals(catalogue, request, request.pathTail("/api/dealsByCate/")));
            }
        });
        stub.route("/api/promos", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return data(deals(catalogue, request, ""));
            }
        });
        stub.route("/api/like", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                synchronized (user) {
                    if (request.method().equals("POST")) {
                        String id = request.required("id", "Nothing to like");
                        if (user.likes.remove(id)) {
                            return BackendStub.result(true, "Removed from your favourites");
                        }
                        if (!catalogue.merchants.containsKey(id) && !catalogue.deals.containsKey(id)) {
                            throw new StubException(404, "No such merchant or deal");
                        }
                        user.likes.add(id);
                        return BackendStub.result(true, "Added to your favourites");
                    }
                    JsonArray list = new JsonArray();
                    for (String id : user.likes) {
                        Catalogue.Merchant merchant = catalogue.merchants.get(id);
                        Catalogue.Deal deal = catalogue.deals.get(id);
                        if (request.param("type").equals("merchant") && merchant != null && matches(merchant.name, request)) {
                            list.add(merchantJson(merchant, user, request));
                        } else if (request.param("type").equals("deal") && deal != null && matches(deal.dealOffer, request)) {
                            list.add(dealJson(catalogue, deal, user, request));
                        }
                    }
                    return data(list);
                }
            }
        });
        stub.route("/api/storeCard", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return data(request.user().cards);
            }
        });
        stub.route("/api/vouchers", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                JsonArray list = new JsonArray();
                for (Map.Entry<String, String> voucher : user.vouchers.entrySet()) {
                    JsonObject json = dealJson(catalogue, catalogue.deals.get(voucher.getKey()), user, request);
                    json.addProperty("promoCode", voucher.getValue());
                    json.addProperty("qrImage", "/api/voucherQr/" + voucher.getValue());
                    list.add(json);
                }
                return data(list);
            }
        });
        stub.route("/api/redeemOffer", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                if (!request.method().equals("POST")) {
                    return data(OFFERS);
                }
                Offer offer = null;
                for (Offer each : OFFERS) {
                    offer = each._id.equals(request.param("offerId")) ? each : offer;
                }
                if (offer == null) {
                    throw new StubException(404, "No such offer");
                }
                synchronized (user) {
                    if (user.points < offer.purchasePoints) {
                        throw new StubException(400, "You do not have enough points for this offer");
                    }
                    user.points -= offer.purchasePoints;
                    Offer redeemed = GSON.fromJson(GSON.toJson(offer), Offer.class);
                    redeemed.dateFormate = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date());
                    user.redeemed.add(0, redeemed);
                }
                return BackendStub.result(true, "You redeemed " + offer.dealOffer + " for " + (int) offer.purchasePoints + " points");
            }
        });
        stub.route("/api/redeemOfferHistory", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                synchronized (user) {
                    return data(new ArrayList<>(user.redeemed));
                }
            }
        });
        // What the cashier scans: the user's card (by its id), or a withdrawal of an amount in a currency.
        stub.route("/api/cardQr/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return DetailsApi.qrPng(request.path());
            }
        });
        stub.route("/api/withdrawQR", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                return DetailsApi.qrPng(request.path() + " " + request.user().number + " "
                        + request.required("amount", "Please enter an amount") + " " + request.param("currency"));
            }
        });
    }

    /**
     * The deals of the category (every deal for ""), found by keyword.
     */
    private static JsonArray deals(Catalogue catalogue, StubRequest request, String categoryId) throws StubException {
        Store.User user = request.user();
        JsonArray list = new JsonArray();
        for (Catalogue.Deal deal : catalogue.deals.values()) {
            Catalogue.Merchant merchant = catalogue.merchants.get(deal.merchantId);
            if ((categoryId.isEmpty() || categoryId.equals(merchant.categoryId)) && matches(deal.dealOffer + " " + merchant.name, request)) {
                list.add(dealJson(catalogue, deal, user, request));
            }
        }
        return list;
    }

    /**
     * The deal as the app's PromoModel reads it, with whether the user likes it.
     */
    static JsonObject dealJson(Catalogue catalogue, Catalogue.Deal deal, Store.User user, StubRequest request) {
        JsonObject json = DetailsApi.dealJson(catalogue, deal, request);
        json.addProperty("like", user.likes.contains(deal._id));
        return json;
    }

    private static JsonObject merchantJson(Catalogue.Merchant merchant, Store.User user, StubRequest request) {
        JsonObject json = GSON.toJsonTree(merchant).getAsJsonObject();
        json.addProperty("like", user.likes.contains(merchant._id));
        json.addProperty("distance", DetailsApi.distance(merchant.places, request));
        return json;
    }

    private static boolean matches(String text, StubRequest request) {
        return text.toLowerCase(Locale.ROOT).contains(request.param("keyword").trim().toLowerCase(Locale.ROOT));
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = BackendStub.result(true, "");
        answer.put("data", data);
        return answer;
    }

    private static void offer(String id, String name, float points, boolean onSite) {
        Offer offer = new Offer();
        offer._id = id;
        offer.dealOffer = name;
        offer.banner = "/images/offers/" + id + ".png";
        offer.terms = "Valid for 30 days after redemption.";
        offer.purchasePoints = points;
        offer.isOnside = onSite;
        OFFERS.add(offer);
    }
}
