package com.solmelor.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the detail endpoints — a deal by id and its related deals, the
 * deals of a merchant, a merchant by id, the places of a merchant or card, a store card by
 * merchant, voucher redemption (a new code), the user's spendings, and the deal and voucher QR
 * images. Answers are computed from the {@link Catalogue} and the user's cards: distances from
 * the latitude/longitude sent, visit counts from the user's visits.
 */
public class DetailsApi {

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    public static void register(final BackendStub stub) {
        final Catalogue catalogue = stub.store().catalogue;
        stub.route("/api/deals/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                request.user();
                return data(dealJson(catalogue, deal(catalogue, request.pathTail("/api/deals/")), request));
            }
        });
        stub.route("/api/deals", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String merchantId = request.param("merchantId");
                String keyword = request.param("keyword").toLowerCase(Locale.ROOT);
                JsonArray list = new JsonArray();
                for (Catalogue.Deal deal : catalogue.deals.values()) {
                    if ((merchantId.isEmpty() || merchantId.equals(deal.merchantId))
                            && deal.dealOffer.toLowerCase(Locale.ROOT).contains(keyword)) {
                        list.add(OffersApi.dealJson(catalogue, deal, user, request));
                    }
                }
                return data(list);
            }
        });
        stub.route("/api/threeDeal", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                request.user();
                Catalogue.Deal deal = deal(catalogue, request.param("id"));
                // The merchant's other deals first, then other merchants', three at most.
                List<Catalogue.Deal> related = new ArrayList<>();
                for (Catalogue.Deal other : catalogue.deals.values()) {
                    if (other != deal && other.merchantId.equals(deal.merchantId)) {
                        related.add(other);
                    }
                }
                for (Catalogue.Deal other : catalogue.deals.values()) {
                    if (other != deal && !related.contains(other)) {
                        related.add(other);
                    }
                }
                JsonArray list = new JsonArray();
                for (Catalogue.Deal other : related.subList(0, Math.min(3, related.size()))) {
                    list.add(dealJson(catalogue, other, request));
                }
                return data(list);
            }
        });
        stub.route("/api/merchants/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                Catalogue.Merchant merchant = merchant(catalogue, request.pathTail("/api/merchants/"));
                JsonObject json = GSON.toJsonTree(merchant).getAsJsonObject();
                json.addProperty("distance", distance(merchant.places, request));
                json.add("places", places(merchant.places, user));
                return data(json);
            }
        });
        stub.route("/api/placeByMerchant/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                return data(places(merchant(catalogue, request.pathTail("/api/placeByMerchant/")).places, user));
            }
        });
        stub.route("/api/placeByCard/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String cardId = request.pathTail("/api/placeByCard/");
                for (Catalogue.Card card : user.cards) {
                    if (card._id.equals(cardId)) {
                        return data(places(card.places, user));
                    }
                }
                throw new StubException(404, "No such card");
            }
        });
        stub.route("/api/storeCard/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String merchantId = request.pathTail("/api/storeCard/");
                for (Catalogue.Card card : user.cards) {
                    if (merchantId.equals(card.merchantId)) {
                        JsonObject json = GSON.toJsonTree(card).getAsJsonObject();
                        json.add("places", places(card.places, user));
                        return data(json);
                    }
                }
                throw new StubException(404, "You have no store card of this merchant");
            }
        });
        stub.route("/api/redeemVoucher", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                Catalogue.Deal deal = deal(catalogue, request.required("dealId", "Please choose a voucher"));
                if (!user.vouchers.containsKey(deal._id)) {
                    throw new StubException(400, "You have no voucher for this deal");
                }
                StringBuilder code = new StringBuilder();
                for (int i = 0; i < 8; i++) {
                    code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                }
                user.vouchers.put(deal._id, code.toString());
                JsonObject json = dealJson(catalogue, deal, request);
                json.addProperty("promoCode", code.toString());
                json.addProperty("qrImage", "/api/voucherQr/" + code);
                Map<String, Object> answer = BackendStub.result(true, "Your new voucher code");
                answer.put("data", json);
                return answer;
            }
        });
        stub.route("/api/spendings", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                List<Catalogue.Spending> spendings = new ArrayList<>();
                for (Catalogue.Card card : request.user().cards) {
                    spendings.addAll(card.spendings);
                }
                return data(GSON.toJsonTree(spendings));
            }
        });
        BackendStub.Handler qr = new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                // What the merchant's scanner reads: the deal or voucher, the user, quantity and currency.
                return qrPng(request.path() + " " + request.param("code") + " " + request.user().number
                        + " " + request.param("qty") + " " + request.param("currency"));
            }
        };
        stub.route("/images/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                // A picture of one colour, chosen by its path, so each picture looks different.
                BufferedImage image = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
                int colour = 0x404040 | (request.path().hashCode() & 0xBFBFBF);
                for (int x = 0; x < image.getWidth(); x++) {
                    for (int y = 0; y < image.getHeight(); y++) {
                        image.setRGB(x, y, colour);
                    }
                }
                return png(image);
            }
        });
        stub.route("/api/dealQr/*", qr);
        stub.route("/api/voucherQr", qr);
        stub.route("/api/voucherQr/*", qr);
    }

    /**
     * The deal as the app's PromoModel reads it, with its merchant's name, image and outlets, the
     * distance to the nearest outlet and the path of its QR image.
     */
    public static JsonObject dealJson(Catalogue catalogue, Catalogue.Deal deal, StubRequest request) {
        Catalogue.Merchant merchant = catalogue.merchants.get(deal.merchantId);
        JsonObject json = GSON.toJsonTree(deal).getAsJsonObject();
        json.addProperty("merchantName", merchant.name);
        json.addProperty("merchantImage", merchant.profileImage);
        json.addProperty("distance", distance(merchant.places, request));
        json.add("places", GSON.toJsonTree(merchant.places));
        json.addProperty("qrImage", "/api/dealQr/" + deal._id);
        return json;
    }

    /**
     * "1.2 km" to the nearest place, or "" when the request has no location (0, 0).
     */
    static String distance(List<Catalogue.Place> places, StubRequest request) {
        double latitude = parse(request.param("latitude")), longitude = parse(request.param("longitude"));
        if (places.isEmpty() || (latitude == 0 && longitude == 0)) {
            return "";
        }
        double nearest = Double.MAX_VALUE;
        for (Catalogue.Place place : places) {
            double dLat = Math.toRadians(place.latitude - latitude), dLng = Math.toRadians(place.longitude - longitude);
            double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(place.latitude)) * Math.pow(Math.sin(dLng / 2), 2);
            nearest = Math.min(nearest, 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        }
        return String.format(Locale.US, "%.1f km", nearest);
    }

    /**
     * The places with the number of the user's visits at each.
     */
    private static JsonArray places(List<Catalogue.Place> places, Store.User user) {
        JsonArray list = new JsonArray();
        for (Catalogue.Place place : places) {
            int visits = 0;
            for (Catalogue.Card card : user.cards) {
                for (Catalogue.Visit visit : card.visits) {
                    visits += visit.placeName.equals(place.placeName) ? 1 : 0;
                }
            }
            JsonObject json = GSON.toJsonTree(place).getAsJsonObject();
            json.addProperty("visitCount", visits);
            list.add(json);
        }
        return list;
    }

    private static Catalogue.Deal deal(Catalogue catalogue, String id) throws StubException {
        Catalogue.Deal deal = catalogue.deals.get(id);
        if (deal == null) {
            throw new StubException(404, "This deal is no longer available");
        }
        return deal;
    }

    private static Catalogue.Merchant merchant(Catalogue catalogue, String id) throws StubException {
        Catalogue.Merchant merchant = catalogue.merchants.get(id);
        if (merchant == null) {
            throw new StubException(404, "No such merchant");
        }
        return merchant;
    }

    private static Map<String, Object> data(Object data) {
        Map<String, Object> answer = BackendStub.result(true, "");
        answer.put("data", data);
        return answer;
    }

    private static double parse(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A PNG of the QR code of the text.
     */
    static BackendStub.Raw qrPng(String text) throws StubException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            return png(image);
        } catch (WriterException e) {
            throw new StubException(500, "Could not draw the QR code");
        }
    }

    private static BackendStub.Raw png(BufferedImage image) throws StubException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new BackendStub.Raw(200, "image/png", out.toByteArray());
        } catch (IOException e) {
            throw new StubException(500, "Could not draw the picture");
        }
    }
}
