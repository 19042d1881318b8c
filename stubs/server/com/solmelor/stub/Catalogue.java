/*
 * Builds a fixed in-memory set of two merchants, their outlets and four deals when constructed,
 * kept by id in insertion order; the merchant and deal helpers put each object into those maps as
 * they build it. Deal validity is counted from construction time, and each price gets an id made
 * of the deal id, "p" and its index. seedWallet expects that data and gives a user a store card of
 * merchant m1, dated visits and spendings, a custom card and a voucher code for deal d2. The store
 * card shares the merchant's own place list object. A spending of type 2 counts as one visit.
 */
package com.solmelor.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the merchants with their outlets and deals, and what a user holds
 * from them (store cards with rewards, visits, places and spendings). Field names are the JSON
 * keys that the app's models read, so these objects are sent as they are.
 */
public class Catalogue {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static class Place {
        public String placeName, placeAddress, soi, section, businessTiming, phoneNumber;
        public double latitude, longitude;
        public int visitCount;
    }

    public static class Price {
        public String _id, currency;
        public double actual_price, final_price;
        public int reward;
    }

    public static class Merchant {
        public String _id, name, desc, phoneNumber, categoryId, profileImage, coverImage;
        public int likeCount;
        public List<String> images = new ArrayList<>();
        public List<Place> places = new ArrayList<>();
    }

    public static class Deal {
        public String _id, merchantId, dealOffer, desc, banner, terms, country = "Thailand";
        public long validity;
        public List<Price> prices = new ArrayList<>();
    }

    public static class Visit {
        public String placeName;
        public long dated;
    }

    public static class Spending {
        public String itemName, placeName, name, dealName, currency;
        public double amount;
        public int reward, visitCount, spendingType;
        public long dated;
    }

    public static class Card {
        public String _id, merchantId, cardType, name, cardName, currency, image, back;
        public int reward;
        public long updated, expiry;
        public List<Price> rewards = new ArrayList<>();
        public List<Visit> visits = new ArrayList<>();
        public List<Place> places = new ArrayList<>();
        public List<Spending> spendings = new ArrayList<>();
    }

    public final Map<String, Merchant> merchants = new LinkedHashMap<>();
    public final Map<String, Deal> deals = new LinkedHashMap<>();

    public Catalogue() {
        Merchant coffee = merchant("m1", "Chatuchak Coffee", "1", "6621234567", "Roasted on site since 2010.",
                place("Chatuchak Coffee Mo Chit", "Kamphaeng Phet 2 Rd", "Soi 1", "Section 2", 13.7999, 100.5500, "6621234567"),
                place("Chatuchak Coffee Ari", "Phahonyothin Rd", "Soi Ari 4", "Section 1", 13.7796, 100.5446, "6621234568"));
        Merchant books = merchant("m2", "Lotus Books", "2", "6629876543", "New and used books, every language.",
                place("Lotus Books Siam", "Rama I Rd", "Soi Siam 3", "Section 5", 13.7456, 100.5340, "6629876543"));
        deal("d1", coffee, "Two lattes for one", "Buy one latte, get the second free.", 10, price("THB", 120, 60, 6), price("USD", 4, 2, 1));
        deal("d2", coffee, "Cake and coffee set", "Any cake with a coffee.", 20, price("THB", 180, 135, 9), price("USD", 6, 4.5, 2), price("EUR", 5, 4, 2));
        deal("d3", coffee, "Beans 20% off", "Every 250 g bag of beans.", 30, price("THB", 350, 280, 14));
        deal("d4", books, "Second book half price", "On all paperbacks.", 15, price("THB", 300, 150, 10));
    }

    /**
     * Gives the user a store card of the first merchant, with rewards, visits and spendings, and
     * a custom card of their own.
     */
    public void seedWallet(Store.User user) {
        long now = System.currentTimeMillis();
        Merchant coffee = merchants.get("m1");
        Card card = new Card();
        card._id = "c1";
        card.merchantId = coffee._id;
        card.cardType = "merchant";
        card.name = card.cardName = coffee.name;
        card.currency = "THB";
        card.reward = 120;
        card.updated = now - 200 * DAY;
        card.expiry = now + 530 * DAY;
        card.image = "/images/cards/c1.png";
        card.rewards.addAll(Arrays.asList(price("THB", 0, 0, 120), price("USD", 0, 0, 5)));
        card.places = coffee.places;
        card.visits.add(visit(coffee.places.get(0).placeName, now - 3 * DAY));
        card.visits.add(visit(coffee.places.get(1).placeName, now - DAY));
        card.spendings.add(spending("Latte", coffee.places.get(0), "THB", 120, 6, 0, now - 3 * DAY));
        card.spendings.add(spending("Cake and coffee set", coffee.places.get(1), "THB", 135, 9, 1, now - DAY));
        card.spendings.add(spending("Visit", coffee.places.get(1), "THB", 0, 0, 2, now - DAY));
        user.cards.add(card);

        Card custom = new Card();
        custom._id = "c2";
        custom.cardType = "custom";
        custom.name = custom.cardName = "Gym membership";
        custom.expiry = now + 365 * DAY;
        custom.image = "/images/cards/c2-front.png";
        custom.back = "/images/cards/c2-back.png";
        custom.places.add(place("City Gym", "Sukhumvit Rd", "Soi 11", "", 13.7440, 100.5560, "6625550101"));
        user.cards.add(custom);
        user.vouchers.put("d2", "CAKE7Q2M");
    }

    private Merchant merchant(String id, String name, String categoryId, String phoneNumber, String desc, Place... places) {
        Merchant merchant = new Merchant();
        merchant._id = id;
        merchant.name = name;
        merchant.categoryId = categoryId;
        merchant.phoneNumber = phoneNumber;
        merchant.desc = desc;
        merchant.profileImage = "/images/merchants/" + id + "-profile.png";
        merchant.coverImage = "/images/merchants/" + id + "-cover.png";
        merchant.images.addAll(Arrays.asList("/images/merchants/" + id + "-1.png", "/images/merchants/" + id + "-2.png"));
        merchant.places.addAll(Arrays.asList(places));
        merchants.put(id, merchant);
        return merchant;
    }

    private static Place place(String name, String address, String soi, String section, double latitude, double longitude, String phoneNumber) {
        Place place = new Place();
        place.placeName = name;
        place.placeAddress = address;
        place.soi = soi;
        place.section = section;
        place.businessTiming = "10:00 - 20:00";
        place.latitude = latitude;
        place.longitude = longitude;
        place.phoneNumber = phoneNumber;
        return place;
    }

    private void deal(String id, Merchant merchant, String offer, String desc, int days, Price... prices) {
        Deal deal = new Deal();
        deal._id = id;
        deal.merchantId = merchant._id;
        deal.dealOffer = offer;
        deal.desc = desc;
        deal.banner = "/images/deals/" + id + ".png";
        deal.terms = "Valid at every " + merchant.name + " outlet. One deal per visit.";
        deal.validity = System.currentTimeMillis() + days * DAY;
        deal.prices.addAll(Arrays.asList(prices));
        for (int i = 0; i < prices.length; i++) {
            prices[i]._id = id + "p" + i;
        }
        deals.put(id, deal);
    }

    private static Price price(String currency, double actual, double finalPrice, int reward) {
        Price price = new Price();
        price.currency = currency;
        price.actual_price = actual;
        price.final_price = finalPrice;
        price.reward = reward;
        return price;
    }

    private static Visit visit(String placeName, long dated) {
        Visit visit = new Visit();
        visit.placeName = placeName;
        visit.dated = dated;
        return visit;
    }

    private static Spending spending(String item, Place place, String currency, double amount, int reward, int type, long dated) {
        Spending spending = new Spending();
        spending.itemName = spending.dealName = item;
        spending.placeName = spending.name = place.placeName;
        spending.currency = currency;
        spending.amount = amount;
        spending.reward = reward;
        spending.visitCount = type == 2 ? 1 : 0;
        spending.spendingType = type;
        spending.dated = dated;
        return spending;
    }
}
