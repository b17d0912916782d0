package courierstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the courier tracking service that the app reaches through
 * {@code com.renberix.gamya.Interface.IAPIService} on every host it names (service, api, host, bookingapi
 * over http; tracking-service, booking-api, courier-api, deliveryapi over https), and for the app-store
 * details page that {@code GooglePlayStoreAppVersionNameLoader} reads (play.google.com).
 * <p>
 * It does the service's work on its own seed data ({@code stubs/server/seed.json}): every answer is computed
 * from that data and the request, and the calls that change things (bookings, deliveries, manifests,
 * runsheets, OTPs, courier sessions, error reports, POD images) change the data held in memory.
 * Requests are routed on the last path segment, since the callers' base URLs differ in host and prefix.
 * <p>
 * Binds 127.0.0.1:80 (http) and 127.0.0.1:443 (https, key from {@code target/stub-keystore.p12}).
 * Tests call {@link #start()} / {@link #stop()}; {@link #main} runs it on its own.
 */
public final class CourierServer {

    private static final String SEED = System.getProperty("courierstub.seed", "stubs/server/seed.json");
    private static final String KEYSTORE = System.getProperty("courierstub.keystore", "target/stub-keystore.p12");
    private static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    private static final String APP_ID = "com.renberix.truecare";
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", Locale.ENGLISH);
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    private static HttpServer http;
    private static HttpsServer https;
    private static JsonObject hosts;
    private static final List<JsonObject> bookings = new ArrayList<>();
    private static final List<JsonObject> errorReports = new ArrayList<>();
    private static final List<JsonObject> images = new ArrayList<>();
    private static final List<JsonObject> sessions = new ArrayList<>();
    private static final Map<String, String> otps = new HashMap<>();
    private static String storeVersion = "1.2.5";
    private static int sequence;

    private CourierServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("[courier-stub] serving on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
    }

    /** Loads the seed and starts both listeners; does nothing if they already run. */
    public static synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            load();
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            http.createContext("/", CourierServer::handle);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            https.createContext("/", CourierServer::handle);
            http.start();
            https.start();
        } catch (Exception e) {
            stop();
            throw new IllegalStateException("courier stub could not start", e);
        }
    }

    /** Stops both listeners and drops the state; the next start begins again from the seed. */
    public static void stop() {
        HttpServer plain;
        HttpsServer secure;
        // Stopped outside the lock: a request in flight holds it, and stop waits for that request.
        synchronized (CourierServer.class) {
            plain = http;
            secure = https;
            http = null;
            https = null;
        }
        if (plain != null) {
            plain.stop(0);
        }
        if (secure != null) {
            secure.stop(0);
        }
    }

    /* ---------- state a test may read or set ---------- */

    /** Sets the version the app-store page shows (the installed one, 1.2.5, unless a test sets another). */
    public static synchronized void setStoreVersion(String version) {
        storeVersion = version;
    }

    /** Booking requests accepted so far, as received. */
    public static synchronized List<JsonObject> bookings() {
        return copies(bookings);
    }

    /** A consignment's record (status, runsheet, manifest, delivery details), or null. */
    public static synchronized JsonObject consignment(String hostId, String consignmentNo) {
        JsonObject c = find(rows(hosts.getAsJsonObject(hostId), "consignments"), "ConsignmentNo", consignmentNo);
        return c == null ? null : c.deepCopy();
    }

    /** A consignment's status: Booked, InManifest, Received, Short, OnRunsheet, OutForDelivery, Delivered, Undelivered. */
    public static synchronized String consignmentStatus(String hostId, String consignmentNo) {
        JsonObject c = consignment(hostId, consignmentNo);
        return c == null ? null : s(c, "Status");
    }

    public static synchronized JsonObject manifest(String hostId, String manifestNo) {
        JsonObject m = find(rows(hosts.getAsJsonObject(hostId), "manifests"), "ManifestNo", manifestNo);
        return m == null ? null : m.deepCopy();
    }

    public static synchronized JsonObject runsheet(String hostId, String runsheetId) {
        JsonObject r = find(rows(hosts.getAsJsonObject(hostId), "runsheets"), "RunsheetId", runsheetId);
        return r == null ? null : r.deepCopy();
    }

    /** The OTP last sent by SMS for a consignment's delivery, or null. */
    public static synchronized String lastOtp(String consignmentNo) {
        return otps.get(consignmentNo);
    }

    public static synchronized List<JsonObject> errorReports() {
        return copies(errorReports);
    }

    /** Uploaded POD images: ConsignmentNo, Year, ImageType, FileName, Size. */
    public static synchronized List<JsonObject> images() {
        return copies(images);
    }

    public static synchronized List<JsonObject> sessions() {
        return copies(sessions);
    }

    /* ---------- HTTP ---------- */

    private static void load() throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
        LocalDate today = LocalDate.now();
        Matcher m = Pattern.compile("@(today|year)([+-]\\d+)?").matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            int n = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
            String v = m.group(1).equals("year") ? String.valueOf(today.getYear() + n)
                    : today.plusDays(n).atTime(10, 0).format(STAMP);
            m.appendReplacement(sb, v);
        }
        m.appendTail(sb);
        hosts = new JsonParser().parse(sb.toString()).getAsJsonObject().getAsJsonObject("hosts");
        bookings.clear();
        errorReports.clear();
        images.clear();
        sessions.clear();
        otps.clear();
        storeVersion = "1.2.5";
        sequence = 0;
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, KEYSTORE_PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int code = 200;
        String type = "application/json; charset=utf-8";
        String out;
        try {
            byte[] body = readAll(ex.getRequestBody());
            synchronized (CourierServer.class) {
                if (name.equals("details") && "GET".equals(ex.getRequestMethod())) {
                    String query = String.valueOf(ex.getRequestURI().getQuery());
                    type = "text/html; charset=utf-8";
                    // Only the id in APP_ID gets a page here, and any other id gets 404, even a
                    // published one, whereas Google Play serves a details page for every published
                    // app.
                    if (query.contains("id=" + APP_ID)) {
                        out = "<html><body><div itemprop=\"softwareVersion\">" + storeVersion + "</div></body></html>";
                    } else {
                        code = 404;
                        out = "<html><body>Not found</body></html>";
                    }
                } else {
                    String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    JsonObject req = ct.startsWith("multipart/") ? multipart(body, ct)
                            : body.length == 0 ? new JsonObject()
                            : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonElement res = route(name, req);
                    if (res == null && !name.equals("SendError")) {
                        code = 404;
                        out = "{\"Message\":\"No operation " + name + "\"}";
                    } else {
                        out = res == null ? "" : GSON.toJson(res);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = "{\"Message\":\"" + e + "\"}";
        }
        System.out.println("[courier-stub] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** Text parts become string members; a file part becomes FileName, Size and (kept aside) its bytes. */
    private static JsonObject multipart(byte[] body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject req = new JsonObject();
        for (String part : all.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                req.addProperty("FileName", file.group(1));
                req.addProperty("Size", value.length());
            } else {
                req.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return req;
    }

    /* ---------- the service ---------- */

    private static JsonElement route(String op, JsonObject r) {
        JsonObject h = hosts.getAsJsonObject(s(r, "HostId").isEmpty() ? s(r, "HostID") : s(r, "HostId"));
        switch (op) {
            case "GetUserDetails": return login(h, r);
            case "GetScreenOrSubObjectList": return screens(h, r);
            case "ChangePassword": return changePassword(h, r);
            case "SendError": errorReports.add(with(r, "ReceivedAt", now())); return null;
            case "GetProjectParameter": return parameter(h, r);
            case "GetDocType": return list(company(h, r) ? rows(h, "docTypes") : null, "Id", "Name");
            case "GetRelationships": return list(company(h, r) ? rows(h, "relationships") : null, "Id", "Name");
            case "GetUndeliveryReason": return list(company(h, r) ? rows(h, "undeliveryReasons") : null, "Id", "Name");
            case "GetIdProofDetails": return list(company(h, r) ? rows(h, "idProofs") : null, "IdProofId", "IdProofName");
            case "GetContentDetails": return list(rows(h, "contents"), "ContentId", "ContentName");
            case "GetCarrier": return list(company(h, r) ? rows(h, "carriers") : null, "CarrierId", "CarrierName", "ServiceId", "ServiceName");
            case "GetCurrentYears": return list(company(h, r) ? rows(h, "years") : null, "YearId", "Year");
            case "GetPaymentNames": return paymentNames(h, r);
            case "GetLocationInfo": return list(where(rows(h, "locations"), "CountryId", s(r, "CountryId")),
                    "LocationId", "LocationName", "LocationCode", "CountryId", "CountryName", "StateId", "StateName");
            case "GetCustomerInfoList": return list(company(h, r) ? where(where(rows(h, "customers"), "LocationId", s(r, "OriginLocId")),
                    "CustomerGroupId", s(r, "CatId")) : null, "CustomerId", "CustomerName", "CustomerGroupId", "CustomerGroupName", "CustomerType", "IsManualRate");
            case "GetRunsheetRoute": return list(company(h, r) ? where(rows(h, "routes"), "LocationId", s(r, "OriginLocId")) : null, "RouteId", "RouteName");
            case "GetRunsheetDeliveryStaff": return list(company(h, r) ? where(where(rows(h, "users"), "OrigLcnId", s(r, "OriginLocationId")),
                    "EmployeeType", "Delivery Staff") : null, "EmployeeId", "EmployeeName");
            case "GetCustomerDetails": return customerDetails(h, r);
            case "GetConsigneeCode": return list(where(where(rows(h, "consignees"), "CustomerId", s(r, "CustomerId")), "BranchId", s(r, "BranchId")),
                    "ConsigneeId", "ConsigneeCode");
            case "GetConsigneeDetails": return consigneeDetails(h, r);
            case "GetContractDetails": return contract(h, r);
            case "CheckIsSpecialCustomer": return specialCustomer(h, r);
            case "ValidatePincode": return pincode(h, r);
            case "GetRates": return rates(h, r);
            case "InsertBooking": return booking(h, r);
            case "GetPickupList": return pickups(h, r);
            case "GetReceiveManifestList": return manifestList(h, r);
            case "UpdateReceiveManifest": return receive(h, r);
            case "UpdateReceiveManifestForLess": return closeForLess(h, r);
            case "CloseManifest": return closeManifest(h, r);
            case "GetRunsheetConsignmentList": return runsheetConsignments(h, r);
            case "CreateRunsheet": return createRunsheet(h, r);
            case "CloseRunsheet": return closeRunsheet(h, r);
            case "SendRunsheetOTP": return sendOtp(h, r);
            case "ValidateRunsheetOTP": return validateOtp(h, r);
            case "ResendRunsheetOTP": return resendOtp(h, r);
            case "GetRunsheetList": return deliveryList(h, r);
            case "UpdateDeliveryStatus": return delivery(h, r);
            case "UploadPODImage": return podImage(r);
            case "GetDeliveryBoyDashBoard": return dashboard(h, r);
            case "InsertCourierSession": return startSession(h, r);
            case "UpdateUserTime": return updateSession(h, r);
            default: return null;
        }
    }

    private static JsonObject login(JsonObject h, JsonObject r) {
        JsonObject u = h == null ? null : find(rows(h, "users"), "MobileNo", s(r, "MobileNo"),
                "UserName", s(r, "UserName"), "Password", s(r, "Password"));
        if (u == null) {
            return error("ErrorMessage", "Invalid host id, mobile number, user name or password");
        }
        JsonObject res = pick(h.getAsJsonObject("company"), "CompanyId", "CompanyName", "AboutUs", "Address",
                "CompanyEmail", "MobileNo", "AltrMobileNo", "CompanyLogo", "CountryId");
        copy(u, res, "NoOfDays", "Userid", "UserName", "EmployeeId", "OrigLcnId", "RoleId", "EmployeeType");
        res.addProperty("LocationName", s(location(h, s(u, "OrigLcnId")), "LocationName"));
        res.addProperty("ErrorMessage", "");
        return ok(res);
    }

    /** Stores the user's new password and clears the due flag, so the next sign-in uses it. */
    private static JsonObject changePassword(JsonObject h, JsonObject r) {
        JsonObject u = h == null ? null : find(rows(h, "users"), "Userid", s(r, "UserId"));
        if (u == null) {
            return error("Message", "Unknown user " + s(r, "UserId"));
        }
        u.addProperty("Password", s(r, "NewPassword"));
        u.addProperty("NoOfDays", "30");
        return ok(obj("Message", "Password changed"));
    }

    private static JsonArray screens(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        JsonElement tabs = h == null ? null : h.getAsJsonObject("roles").get(s(r, "RoleId"));
        if (tabs != null) {
            for (JsonElement tab : tabs.getAsJsonArray()) {
                out.add(ok(obj("Tabid", tab.getAsString())));
            }
        }
        return out;
    }

    private static JsonObject parameter(JsonObject h, JsonObject r) {
        JsonElement v = h == null ? null : h.getAsJsonObject("parameters").get(s(r, "ParameterName"));
        if (v == null) {
            return error("ErrorMessage", "Parameter " + s(r, "ParameterName") + " is not defined");
        }
        return ok(obj("ParameterValue", v.getAsString(), "ErrorMessage", ""));
    }

    private static JsonArray paymentNames(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        List<String> types = java.util.Arrays.asList(s(r, "TypeIds").split(","));
        for (JsonObject p : rows(h, "paymentNames")) {
            if (types.contains(s(p, "TypeId"))) {
                JsonObject o = pick(p, "PaymentId", "PaymentName");
                o.addProperty("IsError", "false");
                out.add(o);
            }
        }
        return out;
    }

    /* ---------- booking ---------- */

    private static JsonObject customerDetails(JsonObject h, JsonObject r) {
        JsonObject c = company(h, r) ? find(rows(h, "customers"), "CustomerId", s(r, "CustomerId")) : null;
        if (c == null) {
            return error("ErrorMessage", "Customer " + s(r, "CustomerId") + " not found");
        }
        return ok(pick(c, "CustomerName", "Company", "Mobile", "Email", "Zip", "Country", "State", "City", "Address"));
    }

    private static JsonObject consigneeDetails(JsonObject h, JsonObject r) {
        JsonObject c = company(h, r) ? find(rows(h, "consignees"), "ConsigneeId", s(r, "ConsigneeId")) : null;
        if (c == null) {
            return error("Message", "Consignee " + s(r, "ConsigneeId") + " not found");
        }
        return ok(pick(c, "ConsigneeName", "ConsigneeMobile", "ConsigneeEmail", "ConsigneePincode", "ConsigneeAddress",
                "CountryId", "StateId", "LcnId", "ConsigneeCountry"));
    }

    // The app fills FromCity, ToCity and CustId with the customer, carrier and service ids.
    private static JsonArray contract(JsonObject h, JsonObject r) {
        return list(company(h, r) ? where(where(where(rows(h, "contracts"), "CustomerId", s(r, "FromCity")),
                "CarrierId", s(r, "ToCity")), "ServiceId", s(r, "CustId")) : null, "VolumetricWtCalcType", "VolumetricWtDenominator");
    }

    private static JsonObject specialCustomer(JsonObject h, JsonObject r) {
        for (JsonObject sc : company(h, r) ? rows(h, "specialCustomers") : new ArrayList<JsonObject>()) {
            if (s(sc, "CustomerId").equals(s(r, "CustomerId")) && s(sc, "CommodityId").equals(s(r, "CommodityId"))
                    && anyOr(sc, "CarrierId", r) && anyOr(sc, "ServiceId", r)) {
                return ok(new JsonObject());
            }
        }
        return error("Message", "Not a special customer for this commodity");
    }

    private static JsonArray pincode(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : where(rows(h, "pincodes"), "Pincode", s(r, "Pincode"))) {
            JsonObject l = location(h, s(p, "LocationId"));
            if (s(r, "LocationName").isEmpty() || s(r, "LocationName").equalsIgnoreCase(s(l, "LocationName"))) {
                out.add(obj("CountryName", s(l, "CountryName"), "CountryId", s(l, "CountryId"),
                        "State", s(l, "StateName"), "City", s(l, "LocationName")));
            }
        }
        return out;
    }

    private static JsonObject rates(JsonObject h, JsonObject r) {
        JsonObject from = company(h, r) ? location(h, s(r, "OriginId")) : null;
        JsonObject to = location(h, s(r, "DestinationId"));
        if (from == null || to == null) {
            return error("Message", "Unknown origin or destination");
        }
        String zone = s(from, "LocationId").equals(s(to, "LocationId")) ? "Local"
                : s(from, "StateId").equals(s(to, "StateId")) ? "State" : "National";
        JsonObject rate = null;
        for (JsonObject x : where(where(where(rows(h, "rates"), "CarrierId", s(r, "CarrierId")), "ServiceId", s(r, "ServiceId")), "Zone", zone)) {
            if (s(x, "CustomerId").equals(s(r, "CustomerId")) || (rate == null && s(x, "CustomerId").isEmpty())) {
                rate = x;
            }
        }
        if (rate == null) {
            return error("Message", "No rate for this carrier, service and route");
        }
        double volume = 0;
        JsonElement pieces = r.get("MultiplePieces");
        if (pieces != null && pieces.isJsonArray()) {
            for (JsonElement p : pieces.getAsJsonArray()) {
                volume += num(s(p.getAsJsonObject(), "Volume")) * num(s(p.getAsJsonObject(), "Count"));
            }
        }
        JsonObject contract = find(rows(h, "contracts"), "CustomerId", s(r, "CustomerId"), "CarrierId", s(r, "CarrierId"),
                "ServiceId", s(r, "ServiceId"));
        double denominator = num(contract != null ? s(contract, "VolumetricWtDenominator") : s(h.getAsJsonObject("parameters"), "VolumetricDenominator"));
        double volumetric = "1".equals(s(r, "DocTypeId")) || denominator <= 0 ? 0 : volume / denominator;
        double weight = Math.ceil(Math.max(num(s(r, "ActualWeight")), volumetric) * 2) / 2;
        double freight = Math.max(num(s(rate, "MinCharge")), weight * num(s(rate, "PerKg")));
        double fuel = freight * num(s(rate, "FuelPct")) / 100;
        double oda = num(s(to, "OdaCharge"));
        double sub = freight + fuel + oda;
        boolean intraState = !zone.equals("National");
        double half = intraState ? sub * 0.09 : 0;
        double igst = intraState ? 0 : sub * 0.18;
        return ok(obj("FreightRate", money(freight), "TopayCharges", money(0), "CodCharges", money(0), "FuelSurCharge", money(fuel),
                "ODACharges", money(oda), "SubTotal", money(sub), "CGST", money(half), "SGST", money(half), "IGST", money(igst),
                "GrandTotal", money(sub + 2 * half + igst), "ChargableWeight", money(weight)));
    }

    private static JsonObject booking(JsonObject h, JsonObject r) {
        String no = s(r, "ConsignmentNo");
        if (h != null && "5024".equals(s(r, "IsBookingStock")) && (no.isEmpty() || no.equals("0"))) {
            no = s(h, "nextConsignmentNo");
            h.addProperty("nextConsignmentNo", String.valueOf(Long.parseLong(no) + 1));
        }
        JsonObject res = obj("ConsignmentNo", no, "AckId", "");
        if (!company(h, r) || no.isEmpty() || no.equals("0")) {
            return error(res, "Message", "Booking refused: host, company or consignment number missing");
        }
        if (find(rows(h, "consignments"), "ConsignmentNo", no) != null) {
            return error(res, "Message", "Consignment " + no + " already exists");
        }
        JsonObject customer = find(rows(h, "customers"), "CustomerId", s(r, "CustomerId"));
        if (customer == null || location(h, s(r, "DestinationId")) == null) {
            return error(res, "Message", "Unknown customer or destination");
        }
        String origin = s(r, "OriginId").isEmpty() ? s(r, "OriginLocationId") : s(r, "OriginId");
        boolean toPay = num(s(r, "TopayCharges")) > 0;
        JsonObject c = obj("ConsignmentNo", no, "ConYear", s(r, "CurrentYear"), "RowId", String.valueOf(1000 + ++sequence),
                "CustomerId", s(r, "CustomerId"), "OriginId", origin, "DestinationId", s(r, "DestinationId"), "CurrLcnId", origin,
                "Status", "Booked", "StatusDate", s(r, "BookingDateTime"), "DateofBooking", s(r, "BookingDateTime"),
                "RunsheetId", "", "ManifestNo", "", "ConsigneeName", s(r, "ConsigneeName"), "ConsigneeAddress", s(r, "ConsigneeAddress"),
                "ConsigneePhoneNumber", s(r, "ConsigneeMobile"), "PCount", s(r, "NoOfPieces"), "IsCOD", "false", "COD", "0",
                "IsToPay", String.valueOf(toPay), "ToPayCharges", toPay ? s(r, "TopayCharges") : "0",
                "IsIdProofManditory", "0", "IsForwardingToAgent", "0", "GrandTotal", s(r, "GrandTotal"), "BookedBy", s(r, "UserId"));
        h.getAsJsonArray("consignments").add(c);
        bookings.add(r.deepCopy());
        JsonObject pickup = find(rows(h, "pickups"), "PickupNumber", s(r, "PickupNumber"), "Status", "Pending");
        if (pickup != null) {
            pickup.addProperty("Status", "Booked");
            pickup.addProperty("ConsignmentNo", no);
            pickup.addProperty("BookedDate", s(r, "BookingDateTime"));
        }
        res.addProperty("AckId", "ACK" + (5000 + sequence));
        res.addProperty("Message", "Consignment " + no + " booked successfully");
        return ok(res);
    }

    private static JsonArray pickups(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : company(h, r) ? where(where(rows(h, "pickups"), "AssignedUserId", s(r, "UserId")), "LocationId", s(r, "OriginLocId"))
                : new ArrayList<JsonObject>()) {
            if (s(p, "Status").equals("Pending")) {
                JsonObject o = p.deepCopy();
                o.remove("AssignedUserId");
                o.remove("LocationId");
                o.remove("Status");
                out.add(ok(o));
            }
        }
        return out;
    }

    /* ---------- manifests ---------- */

    private static JsonArray manifestList(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        for (JsonObject m : company(h, r) ? where(where(rows(h, "manifests"), "ToLocId", s(r, "OriginLocationId")),
                "ManifestConsignYear", s(r, "CurrentYear")) : new ArrayList<JsonObject>()) {
            if (s(m, "Status").equals("Open")) {
                for (JsonObject c : where(rows(h, "consignments"), "ManifestNo", s(m, "ManifestNo"))) {
                    if (s(c, "Status").equals("InManifest")) {
                        JsonObject o = pick(m, "ManifestNo", "ManifestDate", "FromLocationName", "ManifestConsignYear");
                        o.addProperty("ReceivedLocId", s(m, "ToLocId"));
                        o.addProperty("ConsigNo", s(c, "ConsignmentNo"));
                        out.add(ok(o));
                    }
                }
            }
        }
        return out;
    }

    /** An open manifest of this host and company addressed to the receiving location, or null. */
    private static JsonObject openManifest(JsonObject h, JsonObject r) {
        JsonObject m = company(h, r) ? find(rows(h, "manifests"), "ManifestNo", s(r, "ManifestNo"), "Status", "Open") : null;
        return m != null && s(m, "ToLocId").equals(s(r, "ReceivedLocId")) ? m : null;
    }

    private static JsonObject receive(JsonObject h, JsonObject r) {
        JsonObject res = obj("ConsigNo", s(r, "ConsignmentNo"), "Message", "");
        JsonObject m = openManifest(h, r);
        JsonObject c = m == null ? null : find(rows(h, "consignments"), "ConsignmentNo", s(r, "ConsignmentNo"),
                "ManifestNo", s(m, "ManifestNo"), "Status", "InManifest");
        if (c == null) {
            return error(res, "ErrorMessage", "Consignment " + s(r, "ConsignmentNo") + " is not pending in open manifest " + s(r, "ManifestNo"));
        }
        c.addProperty("Status", "Received");
        c.addProperty("CurrLcnId", s(r, "ReceivedLocId"));
        c.addProperty("StatusDate", s(r, "ManifestStatusTime"));
        res.addProperty("Message", "Consignment " + s(c, "ConsignmentNo") + " received");
        res.addProperty("ErrorMessage", "");
        return ok(res);
    }

    private static JsonObject closeForLess(JsonObject h, JsonObject r) {
        JsonObject m = openManifest(h, r);
        if (m == null) {
            return error("ErrorMessage", "No open manifest " + s(r, "ManifestNo") + " for this company and location");
        }
        int shortCount = 0;
        for (JsonObject c : where(rows(h, "consignments"), "ManifestNo", s(m, "ManifestNo"))) {
            if (s(c, "Status").equals("InManifest")) {
                c.addProperty("Status", "Short");
                c.addProperty("StatusDate", s(r, "ManifestStatusTime"));
                shortCount++;
            }
        }
        m.addProperty("ShortCount", shortCount);
        return ok(new JsonObject());
    }

    private static JsonObject closeManifest(JsonObject h, JsonObject r) {
        JsonObject m = openManifest(h, r);
        if (m == null) {
            return error("ErrorMessage", "No open manifest " + s(r, "ManifestNo") + " for this company and location");
        }
        int pending = where(where(rows(h, "consignments"), "ManifestNo", s(m, "ManifestNo")), "Status", "InManifest").size();
        if (pending > 0) {
            return error("ErrorMessage", pending + " consignment(s) of manifest " + s(m, "ManifestNo") + " are neither received nor marked short");
        }
        m.addProperty("Status", "Closed");
        m.addProperty("ClosedAt", now());
        return ok(obj("ErrorMessage", ""));
    }

    /* ---------- runsheets and delivery ---------- */

    private static JsonArray runsheetConsignments(JsonObject h, JsonObject r) {
        JsonArray out = new JsonArray();
        String loc = s(r, "LocationId");
        for (JsonObject c : company(h, r) ? where(where(rows(h, "consignments"), "CurrLcnId", loc), "DestinationId", loc) : new ArrayList<JsonObject>()) {
            if (s(c, "Status").matches("Booked|Received|Undelivered")) {
                JsonObject o = pick(c, "ConsignmentNo", "ConYear", "ConsigneeName", "PCount");
                o.addProperty("DestinationLocation", s(location(h, loc), "LocationName"));
                o.addProperty("SmsOtpForRunsheet", Boolean.parseBoolean(otpFlag(h, c)));
                out.add(o);
            }
        }
        return out;
    }

    /** Puts a consignment waiting at its destination on the open runsheet of the staff member and route, opening one if none. */
    private static JsonObject createRunsheet(JsonObject h, JsonObject r) {
        String loc = s(r, "OriginLocId");
        String staff = s(r, "DeliveryStaffEmployeeId");
        JsonObject res = obj("RunsheetId", "", "ErrorMessage", "");
        JsonObject c = h == null ? null : find(rows(h, "consignments"), "ConsignmentNo", s(r, "ConsignmentNo"), "CurrLcnId", loc, "DestinationId", loc);
        if (c == null || !s(c, "Status").matches("Booked|Received|Undelivered")) {
            return error(res, "ErrorMessage", "Consignment " + s(r, "ConsignmentNo") + " is not waiting for a runsheet at this location");
        }
        if (find(rows(h, "users"), "EmployeeId", staff) == null || find(rows(h, "routes"), "RouteId", s(r, "RouteId"), "LocationId", loc) == null) {
            return error(res, "ErrorMessage", "Unknown delivery staff or route");
        }
        JsonObject rs = find(rows(h, "runsheets"), "EmployeeId", staff, "RouteId", s(r, "RouteId"), "LocationId", loc, "Status", "Open");
        if (rs == null) {
            long id = 5000;
            for (JsonObject x : rows(h, "runsheets")) {
                id = Math.max(id, Long.parseLong(s(x, "RunsheetId")));
            }
            rs = obj("RunsheetId", String.valueOf(id + 1), "RunsheetYear", String.valueOf(LocalDate.now().getYear()), "RunsheetDate", now(),
                    "EmployeeId", staff, "RouteId", s(r, "RouteId"), "LocationId", loc, "Status", "Open", "CreatedBy", s(r, "UserId"));
            h.getAsJsonArray("runsheets").add(rs);
        }
        c.addProperty("RunsheetId", s(rs, "RunsheetId"));
        c.addProperty("Status", "OnRunsheet");
        c.addProperty("StatusDate", now());
        res.addProperty("RunsheetId", s(rs, "RunsheetId"));
        return ok(res);
    }

    private static JsonObject closeRunsheet(JsonObject h, JsonObject r) {
        JsonObject res = obj("RunsheetId", s(r, "RunsheetId"), "Message", "", "ErrorMessage", "");
        JsonObject rs = company(h, r) ? find(rows(h, "runsheets"), "RunsheetId", s(r, "RunsheetId")) : null;
        if (rs == null || !s(rs, "Status").equals("Open")) {
            return error(res, "ErrorMessage", "Runsheet " + s(r, "RunsheetId") + (rs == null ? " not found" : " is already closed"));
        }
        rs.addProperty("Status", "Closed");
        int n = 0;
        for (JsonObject c : where(where(rows(h, "consignments"), "RunsheetId", s(rs, "RunsheetId")), "Status", "OnRunsheet")) {
            c.addProperty("Status", "OutForDelivery");
            c.addProperty("StatusDate", now());
            n++;
        }
        res.addProperty("Message", "Runsheet " + s(rs, "RunsheetId") + " closed with " + n + " consignment(s) out for delivery");
        return ok(res);
    }

    private static JsonObject sendOtp(JsonObject h, JsonObject r) {
        JsonObject rs = company(h, r) ? find(rows(h, "runsheets"), "RunsheetId", s(r, "RunsheetId"), "Status", "Closed") : null;
        if (rs == null) {
            return error("ErrorMessage", "No closed runsheet " + s(r, "RunsheetId"));
        }
        for (JsonObject c : where(where(rows(h, "consignments"), "RunsheetId", s(rs, "RunsheetId")), "Status", "OutForDelivery")) {
            if (Boolean.parseBoolean(otpFlag(h, c))) {
                sms(h, c, String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000)));
            }
        }
        return ok(obj("ErrorMessage", ""));
    }

    private static JsonObject validateOtp(JsonObject h, JsonObject r) {
        String no = s(r, "ConsignmentNo");
        if (h == null || find(rows(h, "consignments"), "ConsignmentNo", no) == null || !otps.containsKey(no)) {
            return error("ErrorMessage", "No OTP has been sent for consignment " + no);
        }
        if (!otps.get(no).equals(s(r, "Otp"))) {
            return error("ErrorMessage", "Invalid OTP");
        }
        return ok(obj("ErrorMessage", ""));
    }

    private static JsonObject resendOtp(JsonObject h, JsonObject r) {
        JsonObject c = company(h, r) ? find(rows(h, "consignments"), "ConsignmentNo", s(r, "ConsignmentNo"),
                "RunsheetId", s(r, "RunsheetId"), "Status", "OutForDelivery") : null;
        if (c == null) {
            return error("ErrorMessage", "Consignment " + s(r, "ConsignmentNo") + " is not out for delivery on runsheet " + s(r, "RunsheetId"));
        }
        String otp = otps.get(s(c, "ConsignmentNo"));
        sms(h, c, otp != null ? otp : String.format(Locale.ROOT, "%04d", RANDOM.nextInt(10000)));
        return ok(obj("ErrorMessage", ""));
    }

    private static void sms(JsonObject h, JsonObject c, String otp) {
        otps.put(s(c, "ConsignmentNo"), otp);
        System.out.println("[courier-stub] SMS to " + s(c, "ConsigneePhoneNumber") + ": " + otp + " is the OTP for the delivery of consignment "
                + s(c, "ConsignmentNo") + " by " + s(h.getAsJsonObject("company"), "CompanyName") + ". Share it only with the delivery staff.");
    }

    private static String otpFlag(JsonObject h, JsonObject c) {
        return s(find(rows(h, "customers"), "CustomerId", s(c, "CustomerId")), "SmsOtpForRunsheet");
    }

    private static JsonArray deliveryList(JsonObject h, JsonObject r) {
        List<JsonObject> found = new ArrayList<>();
        LocalDate a = day(s(r, "FromDate"));
        LocalDate b = day(s(r, "ToDate"));
        List<JsonObject> sheets = company(h, r) ? where(where(where(where(rows(h, "runsheets"), "EmployeeId", s(r, "EmployeeId")),
                "LocationId", s(r, "OriginLocId")), "RunsheetId", s(r, "RunsheetId")), "RouteId", s(r, "RouteId")) : new ArrayList<JsonObject>();
        for (JsonObject rs : sheets) {
            LocalDate d = day(s(rs, "RunsheetDate"));
            if (a != null && b != null && d != null && (d.isBefore(min(a, b)) || d.isAfter(max(a, b)))) {
                continue;
            }
            for (JsonObject c : where(where(where(rows(h, "consignments"), "RunsheetId", s(rs, "RunsheetId")),
                    "CustomerId", s(r, "CustomerId")), "ConsignmentNo", s(r, "ConsignmentNo"))) {
                String filter = s(r, "FilterBy");
                if (s(c, "Status").equals("OutForDelivery") && !(filter.equals("1") && !s(c, "IsCOD").equals("true"))
                        && !(filter.equals("2") && !s(c, "IsToPay").equals("true"))) {
                    JsonObject o = pick(c, "RowId", "ConsignmentNo", "ConYear", "DateofBooking", "CustomerId", "ConsigneeName",
                            "ConsigneeAddress", "ConsigneePhoneNumber", "PCount", "IsIdProofManditory", "IsCOD", "IsToPay", "COD",
                            "ToPayCharges", "IsForwardingToAgent");
                    copy(rs, o, "RunsheetId", "RunsheetYear", "RunsheetDate");
                    o.addProperty("DestinationLocation", s(location(h, s(c, "DestinationId")), "LocationName"));
                    o.addProperty("SmsOtpForRunsheet", otpFlag(h, c).isEmpty() ? "false" : otpFlag(h, c));
                    o.addProperty("ManifestNumber", s(c, "ManifestNo").isEmpty() ? "0" : s(c, "ManifestNo"));
                    found.add(o);
                }
            }
        }
        String sortKey = s(r, "SortBy").equals("1") ? "CustomerId" : s(r, "SortBy").equals("2") ? "RunsheetId" : "ConsignmentNo";
        found.sort(Comparator.comparing(o -> s(o, sortKey)));
        JsonArray out = new JsonArray();
        found.forEach(out::add);
        return out;
    }

    private static JsonObject delivery(JsonObject h, JsonObject r) {
        String no = s(r, "ConsignmentNo");
        JsonObject c = h == null || !s(r, "CompanyID").equals(s(h.getAsJsonObject("company"), "CompanyId")) ? null
                : find(rows(h, "consignments"), "ConsignmentNo", no, "ConYear", s(r, "CurrentYear"));
        if (c == null || !s(c, "Status").equals("OutForDelivery")) {
            return error("Message", "Consignment " + no + (c == null ? " not found" : " is not out for delivery (" + s(c, "Status") + ")"));
        }
        String reason = s(r, "ReasonID");
        boolean delivered = reason.isEmpty() || reason.equals("0");
        JsonObject why = delivered ? null : find(rows(h, "undeliveryReasons"), "Id", reason);
        if (!delivered && why == null) {
            return error("Message", "Unknown undelivery reason " + reason);
        }
        c.addProperty("Status", delivered ? "Delivered" : "Undelivered");
        c.addProperty("StatusDate", s(r, "Date").isEmpty() ? now() : s(r, "Date"));
        copy(r, c, "Received_By", "RelationId", "MOC_ID", "MoneyReceiptNo", "IDProof", "IDProofNo", "Remarks2", "Latitude", "Longitude", "USER_ID");
        c.addProperty("UndeliveryReason", delivered ? "" : s(why, "Name"));
        return ok(obj("Message", "Consignment " + no + (delivered ? " delivered to " + s(r, "Received_By")
                : " marked undelivered: " + s(why, "Name"))));
    }

    private static JsonObject podImage(JsonObject r) {
        String no = s(r, "ConsignmentNo");
        for (Map.Entry<String, JsonElement> e : hosts.entrySet()) {
            JsonObject c = find(rows(e.getValue().getAsJsonObject(), "consignments"), "ConsignmentNo", no);
            if (c != null && (s(r, "Year").isEmpty() || s(r, "Year").equals(s(c, "ConYear")))) {
                images.add(pick(r, "ConsignmentNo", "Year", "ImageType", "FileName", "Size"));
                return ok(obj("Message", s(r, "ImageType") + " image uploaded for consignment " + no));
            }
        }
        return error("Message", "Consignment " + no + " not found");
    }

    private static JsonObject dashboard(JsonObject h, JsonObject r) {
        JsonObject u = company(h, r) ? find(rows(h, "users"), "EmployeeId", s(r, "EmployeeId")) : null;
        if (u == null) {
            return error("Message", "Employee " + s(r, "EmployeeId") + " not found");
        }
        LocalDate a = day(s(r, "FromDate"));
        LocalDate b = day(s(r, "ToDate"));
        Map<String, Integer> count = new LinkedHashMap<>();
        for (JsonObject rs : where(rows(h, "runsheets"), "EmployeeId", s(u, "EmployeeId"))) {
            for (JsonObject c : where(rows(h, "consignments"), "RunsheetId", s(rs, "RunsheetId"))) {
                LocalDate d = day(s(c, "StatusDate"));
                boolean inRange = a == null || b == null || d == null || !(d.isBefore(min(a, b)) || d.isAfter(max(a, b)));
                if (s(c, "Status").equals("OutForDelivery") || inRange) {
                    count.merge(s(c, "Status"), 1, Integer::sum);
                }
            }
        }
        List<JsonObject> mine = where(rows(h, "pickups"), "AssignedUserId", s(u, "Userid"));
        return ok(obj("PickupRequestNoCount", String.valueOf(where(mine, "Status", "Pending").size()),
                "PickupRequestConsignmentCount", String.valueOf(where(mine, "Status", "Booked").size()),
                "DeliveryToBePreparedCount", String.valueOf(count.getOrDefault("OutForDelivery", 0)),
                "DeliveredCount", String.valueOf(count.getOrDefault("Delivered", 0)),
                "UndeliveryCount", String.valueOf(count.getOrDefault("Undelivered", 0))));
    }

    private static JsonObject startSession(JsonObject h, JsonObject r) {
        if (!company(h, r) || find(rows(h, "users"), "Userid", s(r, "UserId")) == null) {
            return error("Message", "Unknown user " + s(r, "UserId"));
        }
        String id = String.valueOf(7000 + sessions.size() + 1);
        sessions.add(obj("SessionId", id, "HostId", s(r, "HostId"), "UserId", s(r, "UserId"), "ChannelId", s(r, "ChannelId"),
                "StartDateTime", s(r, "StartDateTime"), "LastUpdateDateTime", s(r, "LastUpdateDateTime")));
        return ok(obj("SessionId", id));
    }

    private static JsonObject updateSession(JsonObject h, JsonObject r) {
        JsonObject session = h == null ? null : find(sessions, "SessionId", s(r, "SessionId"), "UserId", s(r, "UserId"), "HostId", s(r, "HostId"));
        if (session == null) {
            return error("Message", "Unknown session " + s(r, "SessionId"));
        }
        session.addProperty("LastUpdateDateTime", now());
        return ok(new JsonObject());
    }

    /* ---------- the JSON store ---------- */

    private static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static List<JsonObject> rows(JsonObject h, String table) {
        List<JsonObject> out = new ArrayList<>();
        if (h != null && h.has(table)) {
            for (JsonElement e : h.getAsJsonArray(table)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** Rows whose key equals the asked value; an empty or "0" value asks for no filter. */
    private static List<JsonObject> where(List<JsonObject> rows, String key, String value) {
        if (value.isEmpty() || value.equals("0")) {
            return rows;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            if (s(o, key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The first row matching every key/value pair exactly. */
    private static JsonObject find(List<JsonObject> rows, String... pairs) {
        for (JsonObject o : rows) {
            boolean match = true;
            for (int i = 0; i < pairs.length && match; i += 2) {
                match = s(o, pairs[i]).equals(pairs[i + 1]);
            }
            if (match) {
                return o;
            }
        }
        return null;
    }

    private static boolean company(JsonObject h, JsonObject r) {
        return h != null && s(r, "CompanyId").equals(s(h.getAsJsonObject("company"), "CompanyId"))
                || h != null && !r.has("CompanyId");
    }

    private static boolean anyOr(JsonObject row, String key, JsonObject r) {
        return s(row, key).isEmpty() || s(row, key).equals(s(r, key));
    }

    private static JsonObject location(JsonObject h, String id) {
        return find(rows(h, "locations"), "LocationId", id);
    }

    private static JsonArray list(List<JsonObject> rows, String... keys) {
        JsonArray out = new JsonArray();
        if (rows != null) {
            for (JsonObject o : rows) {
                out.add(ok(pick(o, keys)));
            }
        }
        return out;
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        copy(from, o, keys);
        return o;
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) {
            to.addProperty(k, s(from, k));
        }
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    private static JsonObject with(JsonObject o, String key, String value) {
        JsonObject c = o.deepCopy();
        c.addProperty(key, value);
        return c;
    }

    private static JsonObject ok(JsonObject o) {
        o.addProperty("IsError", false);
        return o;
    }

    private static JsonObject error(String key, String message) {
        return error(new JsonObject(), key, message);
    }

    private static JsonObject error(JsonObject o, String key, String message) {
        o.addProperty("IsError", true);
        o.addProperty(key, message);
        return o;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String now() {
        return LocalDateTime.now().format(STAMP);
    }

    /** The date at the start of "MM/dd/yyyy…" or "yyyy-MM-dd…", or null. */
    private static LocalDate day(String v) {
        Matcher us = Pattern.compile("^(\\d{2})/(\\d{2})/(\\d{4})").matcher(v);
        if (us.find()) {
            return LocalDate.of(Integer.parseInt(us.group(3)), Integer.parseInt(us.group(1)), Integer.parseInt(us.group(2)));
        }
        Matcher iso = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})").matcher(v);
        return iso.find() ? LocalDate.of(Integer.parseInt(iso.group(1)), Integer.parseInt(iso.group(2)), Integer.parseInt(iso.group(3))) : null;
    }

    private static LocalDate min(LocalDate a, LocalDate b) {
        return a.isBefore(b) ? a : b;
    }

    private static LocalDate max(LocalDate a, LocalDate b) {
        return a.isAfter(b) ? a : b;
    }
}
