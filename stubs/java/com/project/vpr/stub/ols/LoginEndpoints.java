/*
 * Stand-in for the truck layer's pass service and SMS check service (OlsLoginAPI, see OlsServer):
 * NaviPassInterface/base/ (a driver's face feature and car by phone, a car's passes, a pass line's
 * route) from the seed section "truck", and MsgCheckCode/base/, where the server makes a random
 * code per phone, keeps it for five minutes and checks it once. The "sent" messages are kept in
 * the record list OUTBOX (the stand-in for the phone). Replies are {status, msg, data}, 1000 = OK.
 */
package com.project.vpr.stub.ols;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** Passcode and login service. */
public final class LoginEndpoints {

    /** The record list of sent SMS codes: {telephone, code, time}. */
    public static final String OUTBOX = "sms.outbox";
    static final int OK = 1000;
    static final long CODE_LIFE_MS = 5 * 60 * 1000;

    static final class Truck {
        JsonObject[] drivers;
        JsonObject[] passes;
    }

    private LoginEndpoints() {
    }

    static void register(OlsServer server, final OlsStore store) {
        final String pass = "NaviPassInterface/base/";
        server.route(pass + "getSignatureByMobile", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                JsonObject d = driver(store, r.param("driverPhone", ""));
                if (d == null || !d.has("faceFeature")) {
                    return status(1004, "无此司机");
                }
                return status(OK, "").put("data", d.get("faceFeature"));
            }
        });
        server.route(pass + "getCarInfo", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                JsonObject d = driver(store, r.param("telePhone", ""));
                if (d == null) {
                    return status(1004, "无此车辆");
                }
                JsonObject car = d.deepCopy();
                car.remove("faceFeature");
                List<JsonObject> data = new ArrayList<>();
                data.add(car);
                return status(OK, "").put("data", data);
            }
        });
        // a car's passes; with a pass code, only that pass
        server.route(pass + "getPassInfo", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String code = r.param("passcode", "");
                List<JsonObject> data = new ArrayList<>();
                for (JsonObject p : passes(store)) {
                    if (p.get("carId").getAsString().equals(r.param("carId", ""))
                            && (code.isEmpty() || code.equals(p.get("AcceptanceBusinessId").getAsString()))) {
                        data.add(p);
                    }
                }
                return data.isEmpty() ? status(1004, "无此车辆") : status(OK, "").put("data", data);
            }
        });
        server.route(pass + "getRouteData", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                for (JsonObject p : passes(store)) {
                    if (p.get("AcceptanceBusinessId").getAsString().equals(r.param("AcceptanceBusinessId", ""))
                            && p.get("PassLineIndex").getAsString().equals(r.param("PassLineIndex", ""))) {
                        JsonObject route = new JsonObject();
                        for (String name : new String[] {"PassLineIndex", "RouteNodes", "ViaPoints", "AvoidPoints"}) {
                            route.add(name, p.get(name));
                        }
                        return status(OK, "").put("data", route);
                    }
                }
                return status(1004, "无此路线");
            }
        });
        final SecureRandom random = new SecureRandom();
        server.route("MsgCheckCode/base/GetMsgCheckCode", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String phone = r.param("telephone", "");
                if (!phone.matches("1\\d{10}")) {
                    return status(1001, "手机号码不正确");
                }
                JsonObject sms = new JsonObject();
                sms.addProperty("telephone", phone);
                sms.addProperty("code", String.valueOf(100000 + random.nextInt(900000)));
                sms.addProperty("time", System.currentTimeMillis());
                store.add(OUTBOX, sms);
                return status(OK, "验证码已发送");
            }
        });
        // the phone's last code, while fresh and unused
        server.route("MsgCheckCode/base/CheckMsgCheckCode", new OlsEndpoint() {
            @Override
            public OlsReply call(OlsRequest r) {
                String phone = r.param("telephone", "");
                synchronized (store) {
                    JsonObject last = null;
                    for (JsonObject sms : store.records(OUTBOX, JsonObject.class)) {
                        if (sms.get("telephone").getAsString().equals(phone)) {
                            last = sms;
                        }
                    }
                    if (last == null || last.has("used")
                            || last.get("time").getAsLong() + CODE_LIFE_MS < System.currentTimeMillis()) {
                        return status(1003, "验证码已失效，请重新获取");
                    }
                    if (!last.get("code").getAsString().equals(r.param("checkcode", ""))) {
                        return status(1002, "验证码不正确");
                    }
                    last.addProperty("used", true);
                }
                return status(OK, "验证通过");
            }
        });
    }

    private static OlsReply status(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return OlsReply.json(o);
    }

    private static JsonObject driver(OlsStore store, String phone) {
        Truck t = store.section("truck", Truck.class);
        for (JsonObject d : t == null || t.drivers == null ? new JsonObject[0] : t.drivers) {
            if (d.has("DriverPhone") && d.get("DriverPhone").getAsString().equals(phone)) {
                return d;
            }
        }
        return null;
    }

    private static JsonObject[] passes(OlsStore store) {
        Truck t = store.section("truck", Truck.class);
        return t == null || t.passes == null ? new JsonObject[0] : t.passes;
    }
}
