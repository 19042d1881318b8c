/*
 * Captures marketing campaign parameters from a Base64 "VURL" value inside a URL, keeps them in
 * default SharedPreferences for three days, and reports checkout events for that campaign to the
 * marketing API. saveCampaignFromUrl stores the campaign id, expiry and a serialized event
 * template. createCampaign posts the campaign id, then stores the last path segment of the
 * response's Location header as "guid". trackOrQueueEvent sends an event at once when a guid
 * exists and otherwise queues its name; the queue is flushed once createCampaign obtains a guid,
 * on success or on a 409. All callers share one instance through getInstance, so the queue and the
 * remembered intent and payment instrument ids are common state.
 */
package com.pelvinex.internal;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.google.gson.Gson;
import com.pelvinex.checkout.vco.model.walletservices.external.common.ServiceResponse;
import com.pelvinex.checkout.vco.request.marketing.CampaignEventRequest;
import com.pelvinex.checkout.vco.request.marketing.NewCampaignRequest;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class CampaignManager extends SdkCore {
    private static CampaignManager instance;

    /**
     * Campaign name used when the URL carries neither cmpid nor any parameter whose name starts
     * with "ni".
     */
    private final String defaultCampaign = "ORGANIC";
    /**
     * Preference keys; several methods write the same literals directly ("guid", "exp_time",
     * "cmp_data"), so renaming a constant here does not move every read and write of that key.
     */
    private final String cmpidKey = "cmpid";
    private final String guidKey = "guid";
    private final String cmpDataKey = "cmp_data";
    private final String expTimeKey = "exp_time";

    // Campaign data point key values
    private final String niflowKey  = "niflow";
    private final String nicallerKey = "nicaller";
    private final String niptfKey = "niptf";
    private final String nicmpKey = "nicmp";
    private final String nichnKey = "nichn";
    private final String nicmpgKey ="nicmpg";
    private final String nisegKey = "niseg";
    private final String nisiteKey ="nisite";
    private final String niplcKey = "niplc";
    private final String localeKey = "locale";
    private final String countryKey = "country";
    private final String urlKey = "url";
    private final String redirectKey = "redirect";
    /**
     * Sent as channel and caller type on every template built by buildCampaignRequest.
     */
    private final String merchantChannel = "MERCHANT";
    private final String apiKeyType = "API_KEY";
    private final String adAgencyKey = "adAgency";
    /**
     * Preference key for a random UUID that links all events of one campaign; it is blanked by
     * clearCampaignData and regenerated on the next build.
     */
    private final String eventRelationshipKey = "eventRelelationshipID";
    private final String armGuidKey = "ARMGUID";
    private final String correlationIdKey = "correlationId";
    private final String paymentInstrumentGuidKey = "paymentInstrumentGuid";
    private final String intentIdKey = "intentId";
    private final String vurlKey = "VURL";

    private SharedPreferences prefs;
    private String paymentInstrumentId;
    /**
     * Last non-empty intent id given to trackOrQueueEvent; queued events are flushed with this
     * value, not with the id current when they were queued.
     */
    private String intentId;
    /**
     * Holds only event names, in arrival order, while no guid exists; elements are cast back to
     * String when flushed.
     */
    private ArrayList pendingEvents;
    /**
     * Parameters of the most recent campaign URL; null until saveCampaignFromUrl runs, and
     * buildCampaignRequest reads it.
     */
    private HashMap<String, String> campaignParams;
    /**
     * Minute-precision 12-hour format with AM/PM marker, in the default locale; the same instance
     * writes and compares expiry strings, so both ends agree.
     */
    private SimpleDateFormat dateFormat;

    public CampaignManager() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        pendingEvents = new ArrayList<String>();
        dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    }

    public static CampaignManager getInstance() {
        if (instance == null)
            instance = new CampaignManager();
        return instance;
    }

    /**
     * Does nothing when no cmpid is stored or a guid already exists, so repeated calls send at
     * most one create request per campaign until the guid is cleared.
     */
    public final void createCampaign() {
        // No campaign to create
        if ("".equals(prefs.getString(cmpidKey, "").toString()))
            return;

        // ARM GUID fetched from marketing API
        // Use this as identifier for existing ARM session
        if (!"".equals(prefs.getString(guidKey, "").toString()))
            return;

        // Clear expired campaign and return
        if (isExpired()) {
            // clearCampaignData blanks exp_time but not cmpid, and isExpired treats an empty
            // exp_time as expired, so every later call lands here until saveCampaignFromUrl stores
            // a new expiry.
            this.clearCampaignData();
            return;
        }

        // Send campaign to marketing API to create ARM session
        NewCampaignRequest campaignRequest = new NewCampaignRequest();
        campaignRequest.setCampaignName(prefs.getString(cmpidKey, "").toString());

        final ApiRequest apiRequest = new ApiRequest.RequestBuilder()
                .url("/marketing/v1/marketing/campaign")
                .method(HttpMethod.POST)
                .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
                .header("Accept", "application/json")
                .header("content-type","application/json; charset=UTF-8")
                .jsonBody(campaignRequest)
                .responseType(ServiceResponse.class)
                .build();

        // Captured so the anonymous handler can reach the queue and intentId fields.
        final CampaignManager campaignManager = this;
        apiRequest.execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public void onSuccess(ApiResponse<ServiceResponse> response) {
                super.onSuccess(response);
                if (response != null && response.getHeaders() != null &&
                    !response.getHeaders().isEmpty()) {

                    Map<String, List<String>> headers = response.getHeaders();
                    if (headers.containsKey("Location")) {
                        // Parse GUID from location headers
                        String[] armUriPaths = headers.get("Location").get(0).split("\\/");
                        prefs.edit().putString("guid", armUriPaths[armUriPaths.length - 1])
                             .apply();
                    }
                }

                if (prefs.getString(guidKey, "").isEmpty())
                    return;

                // Empty pending events queue
                while (!campaignManager.pendingEvents.isEmpty()) {
                    // Sends in FIFO order. If the campaign has expired, sendCampaignEvent calls
                    // clearCampaignData, which swaps in a new empty list, so this loop ends after
                    // that first call.
                    campaignManager.sendCampaignEvent((String)campaignManager.pendingEvents.remove(0),
                        campaignManager.intentId);
                }
            }

            @Override
            public void onFailure(ApiResponse<ServiceResponse> response) {
                super.onFailure(response);
                if (response != null && response.getHeaders() != null &&
                    !response.getHeaders().isEmpty()) {

                    Map<String, List<String>> headers = response.getHeaders();
                    if (headers.containsKey("Location")) {
                        String[] armUriPaths = headers.get("Location").get(0).split("\\/");
                        prefs.edit().putString("guid", armUriPaths[armUriPaths.length - 1])
                            .apply();
                    }
                }

                // On 409, process events from the queue
                if (response != null && response.getCode() == 409) {
                    if (prefs.getString(guidKey, "").isEmpty())
                        return;

                    // Empty pending events queue
                    while (!campaignManager.pendingEvents.isEmpty()) {
                        campaignManager.sendCampaignEvent(
                            (String) campaignManager.pendingEvents.remove(0),
                            campaignManager.intentId);
                    }
                }
        }});
    }

    /**
     * An empty exp_time counts as expired. The current time is formatted and reparsed so both
     * dates share minute precision; within the stored minute it is not yet expired because after
     * is strict. A stored value that fails to parse yields false.
     */
    private boolean isExpired() {
        try {
            String store = prefs.getString("exp_time", "");
            if ("".equals(store))
                return true;

            Date storedDate = dateFormat.parse(store);

            // Set current time to Calender
            Calendar now = Calendar.getInstance();
            now.setTime(new Date());
            String currentDateString = dateFormat.format(now.getTime());

            Date currentDate = dateFormat.parse(currentDateString);

            return currentDate.after(storedDate);
        }
        catch (ParseException e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * The cmpid and paymentInstrumentId survive; guid, expiry, template and relationship id are
     * blanked, and the queue is replaced rather than emptied.
     */
    public final void clearCampaignData() {
        prefs.edit().putString("guid", "").apply();
        prefs.edit().putString("exp_time", "").apply();
        prefs.edit().putString("cmp_data", "").apply();
        prefs.edit().putString("eventRelelationshipID", "").apply();
        intentId = "";
        pendingEvents = new ArrayList<String>();
    }

    /**
     * Does nothing once expired or without a guid. When cmp_data is empty, eventRequest stays null
     * and no flow, name or attributes are set.
     */
    public final void sendCampaignEvent(String eventName, String intentId) {
        if (isExpired()) {
            this.clearCampaignData();
            return;
        }

        // Missing ARM GUID, cannot send events to marketing API
        if ("".equals(prefs.getString("guid", "").toString()))
            return;

        CampaignEventRequest eventRequest = null;
        // The payment instrument comes from the field set by trackOrQueueEvent, while the intent
        // id comes from the parameter.
        String paymentInstrumentId = this.paymentInstrumentId;

        String storedEventRequest = prefs.getString("cmp_data", "");
        if (!"".equals(storedEventRequest)) {
            eventRequest = new Gson().fromJson(storedEventRequest, CampaignEventRequest.class);
            // The flow is chosen from the session view mode at send time, not when the campaign
            // was saved.
            if ("EXO".equals(SessionManager.getInstance().getViewMode()))
                eventRequest.setFlow("EXPRESS_CHECKOUT".toString());
            else
                eventRequest.setFlow("PAY_ENROLL".toString());
            eventRequest.setEventName(eventName.toString());

            String correlationId = SessionManager.getInstance().getCorrelationId();

            Attribute correlationIdAttribute = new Attribute();
            correlationIdAttribute.setAttributeKey(correlationIdKey);
            correlationIdAttribute.setAttributeValue(correlationId);

            ArrayList<Attribute> eventAttributes = new ArrayList<Attribute>();

            // Event-specific attribute first, correlation id always last; "SET_INTENT" gives
            // [intentId, correlationId], and any other unlisted name gives [correlationId] only.
            if (eventName.equals("ADD_PAYMENT_INSTRUMENT")) {
                Attribute instrumentIdAttribute = new Attribute();
                instrumentIdAttribute.setAttributeKey(paymentInstrumentGuidKey);
                instrumentIdAttribute.setAttributeValue(paymentInstrumentId);
                eventAttributes.add(instrumentIdAttribute);
            }
            else if (eventName.equals("SET_INTENT") || eventName.equals("UPDATE_INTENT")) {
                Attribute intentIdAttribute = new Attribute();
                intentIdAttribute.setAttributeKey(intentIdKey);
                intentIdAttribute.setAttributeValue(intentId);
                eventAttributes.add(intentIdAttribute);
            }
            eventAttributes.add(correlationIdAttribute);
            eventRequest.setCampaignEventAttributes(eventAttributes);
        }

        // Endpoint path embeds the guid obtained by createCampaign.
        String guid = prefs.getString("guid", "").toString();
        final ApiRequest apiRequest = new ApiRequest.RequestBuilder()
            .url(String.format("/marketing/v1/marketing/campaign/%s/events", guid))
            .method(HttpMethod.POST)
            .header("X-CORRELATION-ID", SessionManager.getInstance().getCorrelationId())
            .header("Accept", "application/json")
            .header("content-type","application/json; charset=UTF-8")
            .header("User-Agent", System.getProperty("http.agent"))
            .jsonBody(eventRequest)
            .responseType(ServiceResponse.class)
            .build();

        // Outcomes are left to the base handler; a failed event is not queued again.
        apiRequest.execute(new ResponseHandler2<ServiceResponse>() {
            @Override
            public void onSuccess(ApiResponse<ServiceResponse> response) {
                super.onSuccess(response);
            }

            @Override
            public void onFailure(ApiResponse<ServiceResponse> response) {
                super.onFailure(response);
            }
        });
    }

    /**
     * Empty ids do not overwrite the remembered ones, but a null argument throws on isEmpty. With
     * a guid the event goes out with the intentId argument as given, even when it is empty;
     * without one only the name is queued.
     */
    public final void trackOrQueueEvent(String eventName, String intentId, String paymentInstrumentId) {
        if (!intentId.isEmpty())
            this.intentId = intentId;
        if (!paymentInstrumentId.isEmpty())
            this.paymentInstrumentId = paymentInstrumentId;

        if (!prefs.getString(guidKey, "").toString().isEmpty()) // if ARM GUID exist
            sendCampaignEvent(eventName, intentId);
        else
            pendingEvents.add(eventName);
    }

    public final void saveCampaignFromUrl(String campaignURL) {
        // Consent defaults to true when the preference was never set.
        if (!PrefsStore.getInstance().getBoolean2("vco_cookie_policy_consent", true))
            return;

        if (campaignURL == null || campaignURL.isEmpty()) return;
        // Clearing happens before decoding, so a URL whose VURL cannot be decoded still wipes the
        // previous campaign's guid and template, though cmpid stays.
        clearCampaignData();

        String url = decodeVurl(campaignURL);
        if ("".equals(url)) return;

        // Pairs without "=" are skipped; "a=b=c" keeps only "b" for key "a", and a repeated key
        // keeps its last value.
        String[] params = url.split("\\&");
        campaignParams = new HashMap<String, String>();

        for (String param : params) {
            String[] pair = param.split("\\=");
            if (pair.length < 2)
                continue;
            String key = pair[0];
            String value = pair[1];
            campaignParams.put(key.toString(), value.toString());
        }

        // Use niflow/others if camp id is not provided
        // If cmpid/niflow is not available, set campaign as Organic
        // Campaign id is used to track the VCO session for marketing API
        String campaignName = "";
        String niflowData = "";
        // Values of "ni" parameters are joined in HashMap iteration order, not URL order, so
        // niflow=x and nicmp=y may give "xy" or "yx".
        for (Map.Entry<String, String> entry : campaignParams.entrySet()) {
            if (entry.getKey().equals(cmpidKey))
                campaignName = entry.getValue().toString();
            if (entry.getKey().toString().startsWith("ni"))
                niflowData += entry.getValue().toString();
        }

        if (campaignName.length() == 0) {
            if (niflowData.length() > 0)
                campaignName = niflowData;
            else
                campaignName = defaultCampaign;
        }

        // Must follow the parsing above, since buildCampaignRequest reads campaignParams.
        CampaignEventRequest camapignEventRequest = buildCampaignRequest();
        camapignEventRequest.setUrl(url);
        String cacheData = new Gson().toJson(camapignEventRequest);
        prefs.edit().putString(cmpidKey, campaignName).apply();

        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        // Three calendar days from now, written at minute precision.
        now.add(Calendar.DATE, 3); // Store 72 hour retention period
        String expirationDate = dateFormat.format(now.getTime());

        prefs.edit().putString(expTimeKey, expirationDate).apply();
        prefs.edit().putString(cmpDataKey, cacheData).apply();
    }

    /**
     * If the URL does not start with "VURL", it is cut from the first "VURL" up to the next "&";
     * with no "VURL" at all, substring throws and the catch returns "". The "VURL=" prefix is
     * removed, then the rest is URL-decoded and Base64-decoded as UTF-8. For
     * "x?a=1&VURL=abc%3D&b=2" the steps give "VURL=abc%3D", then "abc%3D", then "abc=" before
     * Base64 decoding. A URL that already starts with "VURL" keeps any later "&" parts.
     */
    private static String decodeVurl(String url) {
        try {
            final String prefix = "VURL";

            if (!url.startsWith(prefix)) {
                url = url.substring(url.indexOf(prefix));
                if (url.contains("&"))
                    url = url.substring(0, url.indexOf("&"));
            }

            if (url.contains(prefix + "="))
                url = url.replace(prefix + "=", "");

            url = URLDecoder.decode(url, "UTF-8");
            byte[] data = Base64.decode(url, Base64.DEFAULT);
            return new String(data, "UTF-8");
        }
        catch (Exception e) {
            e.getMessage();
        }
        return "";
    }

    /**
     * Each known key is mapped onto the template; a null value ends the scan, leaving the
     * remaining entries unmapped.
     */
    private CampaignEventRequest buildCampaignRequest() {
        CampaignEventRequest campaignRequest = new CampaignEventRequest();
        for (Map.Entry<String, String> entry : campaignParams.entrySet()) {
            if (entry.getValue() == null)
                break;

            if (entry.getKey().equals(countryKey))
                campaignRequest.setCountry(entry.getValue().toString());
            else if (entry.getKey().equals(localeKey))
                campaignRequest.setLanguageCode(entry.getValue().toString().split("\\-")[0].toString());
            else if (entry.getKey().equals(redirectKey))
                campaignRequest.setRedirectURL(entry.getValue().toString());
            else if (entry.getKey().equals(countryKey))
                campaignRequest.setCountry(entry.getValue().toString());
            else if (entry.getKey().equals(niflowKey))
                campaignRequest.setNiflow(entry.getValue().toString());
            else if (entry.getKey().equals(nicallerKey))
                campaignRequest.setNicaller(entry.getValue().toString());
            else if (entry.getKey().equals(niptfKey))
                campaignRequest.setNiptf(entry.getValue().toString());
            else if (entry.getKey().equals(nicmpKey))
                campaignRequest.setNicmp(entry.getValue().toString());
            else if (entry.getKey().equals(nichnKey))
                campaignRequest.setNichn(entry.getValue().toString());
            else if (entry.getKey().equals(nicmpgKey))
                campaignRequest.setNicmpg(entry.getValue().toString());
            else if (entry.getKey().equals(nisegKey))
                campaignRequest.setNiseg(entry.getValue().toString());
            else if (entry.getKey().equals(nisiteKey))
                campaignRequest.setNisite(entry.getValue().toString());
            else if (entry.getKey().equals(niplcKey))
                campaignRequest.setNiplc(entry.getValue().toString());
            else if (entry.getKey().equals(adAgencyKey))
                campaignRequest.setAdAgency(entry.getValue().toString());
        }

        // Because saveCampaignFromUrl clears first, each new campaign URL gets a fresh UUID, while
        // events of one campaign share it.
        if ("".equals(prefs.getString(eventRelationshipKey, "")))
            prefs.edit().putString(eventRelationshipKey, UUID.randomUUID().toString()).apply();

        campaignRequest.setEventsRelationshipId(prefs.getString(eventRelationshipKey, ""));
        campaignRequest.setChannel(merchantChannel);
        // Requires a profile in SessionManager; its API key identifies the caller.
        campaignRequest.setCaller(SessionManager.getInstance().getProfile().getApiKey());
        campaignRequest.setCallerType(apiKeyType);

        return campaignRequest;
    }
}
