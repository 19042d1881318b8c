package com.solmelor.stub;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the backend stand-in: the user's own endpoints — profile update (multipart, with an
 * optional picture) and the pictures it stores, change of PIN, referral code and its QR image,
 * feedback, favourite contacts, transactions and the default currency.
 */
public class ProfileApi {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    public static void register(final BackendStub stub) {
        // uploaded profile pictures by path
        final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
        stub.route("/api/users", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String email = request.param("email").trim();
                if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
                    throw new StubException(400, "Please enter a valid email address");
                }
                synchronized (user) {
                    Map<String, String> params = request.params();
                    if (params.containsKey("name")) user.name = params.get("name").trim();
                    if (params.containsKey("dob")) user.dob = params.get("dob");
                    if (params.containsKey("gender")) user.gender = params.get("gender");
                    if (params.containsKey("address")) user.address = params.get("address");
                    if (!email.isEmpty()) user.email = email;
                    byte[] image = request.file("image");
                    if (image != null && image.length > 0) {
                        user.image = "/uploads/" + user.cardId + "-" + (pictures.size() + 1) + ".jpg";
                        pictures.put(user.image, image);
                    }
                }
                return AccountApi.userJson(user, "Your profile has been updated");
            }
        });
        stub.route("/uploads/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                byte[] picture = pictures.get(request.path());
                if (picture == null) {
                    throw new StubException(404, "No such picture");
                }
                return new BackendStub.Raw(200, "image/jpeg", picture);
            }
        });
        stub.route("/api/changePassword", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String pin = request.param("password");
                if (!user.pin.equals(request.param("oldPassword"))) {
                    throw new StubException(400, "Your current PIN is wrong");
                }
                if (pin.length() < 6 || !pin.equals(request.param("confirmPassword"))) {
                    throw new StubException(400, "The new PIN must have 6 digits and match its confirmation");
                }
                if (pin.equals(user.pin)) {
                    throw new StubException(400, "The new PIN must differ from the current one");
                }
                user.pin = pin;
                return BackendStub.result(true, "Your PIN has been changed");
            }
        });
        stub.route("/api/referalCode", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                Map<String, Object> json = BackendStub.result(true, "Referral code");
                json.put("referralCode", user.referralCode);
                json.put("referalCodeQR", "/api/referralQr/" + user.referralCode);
                return json;
            }
        });
        stub.route("/api/referralQr/*", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                if (!request.pathTail("/api/referralQr/").equals(user.referralCode)) {
                    throw new StubException(404, "No such referral code");
                }
                return new BackendStub.Raw(200, "image/png", qrPng(user.referralCode, 240));
            }
        });
        stub.route("/api/feedback", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                user.feedback.add(request.required("message", "Please input a message"));
                return BackendStub.result(true, "Thank you for your feedback");
            }
        });
        stub.route("/api/addFavContact", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                Map<String, String> contact = new LinkedHashMap<>();
                contact.put("name", request.required("name", "Please enter a name"));
                contact.put("number", request.required("number", "Please enter a number"));
                String email = request.param("email").trim();
                if (!email.isEmpty() && !EMAIL.matcher(email).matches()) {
                    throw new StubException(400, "Please enter a valid email address");
                }
                contact.put("email", email);
                user.favouriteContacts.add(contact);
                return BackendStub.result(true, contact.get("name") + " is now a favourite contact");
            }
        });
        stub.route("/api/transaction", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                List<Map<String, Object>> transactions = new ArrayList<>(user.transactions);
                // newest first
                Collections.sort(transactions, new Comparator<Map<String, Object>>() {
                    @Override
                    public int compare(Map<String, Object> a, Map<String, Object> b) {
                        return Long.compare(((Number) b.get("dated")).longValue(), ((Number) a.get("dated")).longValue());
                    }
                });
                Map<String, Object> json = BackendStub.result(true, "Transactions");
                json.put("transaction", transactions);
                return json;
            }
        });
        stub.route("/api/setCurrency", new BackendStub.Handler() {
            @Override
            public Object handle(StubRequest request) throws StubException {
                Store.User user = request.user();
                String currency = request.required("currency", "Please choose a currency");
                if (!user.balances.containsKey(currency)) {
                    throw new StubException(400, "You have no balance in " + currency);
                }
                user.currencyCode = currency;
                return BackendStub.result(true, "Default currency is now " + currency);
            }
        });
    }

    /**
     * A PNG of the QR code of the text, black modules on white.
     */
    static byte[] qrPng(String text, int size) throws StubException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException | IOException e) {
            throw new StubException(500, "Cannot draw the QR code: " + e.getMessage());
        }
    }
}
